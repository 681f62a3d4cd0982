/*
 * Reward summary in which total is a double while each entry's fee is text, so matching the
 * entries against the total means parsing every fee first.
 */
package com.rc.nutrition365.nutrition365.bean;

import java.util.List;

/**
 * 充值奖励：累计奖励和每笔奖励。
 */
public class IncomeBean {

    private double total;
    private List<IncomesBean> incomes;

    public double getTotal() {
        return total;
    }

    public List<IncomesBean> getIncomes() {
        return incomes;
    }

    public static class IncomesBean {
        private String fee;
        private String typeName;
        private String incomeTime;// yyyy-MM-dd

        public String getFee() {
            return fee;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getIncomeTime() {
            return incomeTime;
        }
    }
}
