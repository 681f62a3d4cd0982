/*
 * Holds a daily topic's text and id as strings, readable only.
 */
package com.rc.nutrition365.home.bean;

/**
 * 每日话题。
 */
public class Topic {

    private String topic;
    private String topicId;

    public String getTopic() {
        return topic;
    }

    public String getTopicId() {
        return topicId;
    }
}
