/*
 * Holds five text values that describe one rule item: a rule id and title, an item id, content and
 * a count. The constructor sets all five at once, and each can then be read or replaced through
 * its own getter and setter. toString prints all five on one line.
 */
package com.rc.nutrition365.auxiliary.base;

public class Toobtainintegral {

        private String ruleNameId;
        private String ruleNameTitle;
        private String itemId;
        private String content;
        /**
         * The count is kept as text, so callers must parse it before any arithmetic. Like every
         * other field, it accepts null.
         */
        private String count;

        public Toobtainintegral(String rulenameId, String ruleNameTitle, String id, String content, String count) {
            this.ruleNameId = rulenameId;
            this.ruleNameTitle = ruleNameTitle;
            this.itemId = id;
            this.content = content;
            this.count = count;
        }

        public String getRuleNameId() {
            return ruleNameId;
        }

        public void setRuleNameId(String ruleNameId) {
            this.ruleNameId = ruleNameId;
        }

        public String getRuleNameTitle() {
            return ruleNameTitle;
        }

        public void setRuleNameTitle(String ruleNameTitle) {
            this.ruleNameTitle = ruleNameTitle;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        @Override
        public String toString() {
            // The labels use rulename_id, rulename_title and id rather than the field names, so
            // the printed keys do not match the getter names.
            return "Toobtainintegral{" +
                    "rulename_id='" + ruleNameId + '\'' +
                    ", rulename_title='" + ruleNameTitle + '\'' +
                    ", id='" + itemId + '\'' +
                    ", content='" + content + '\'' +
                    ", count='" + count + '\'' +
                    '}';
        }

}
