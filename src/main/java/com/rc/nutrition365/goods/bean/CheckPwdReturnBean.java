/*
 * Holds the reply to a password check: BaseBean carries a payload of type DataBean, the overrides
 * read and write the inherited data field directly, and the payload holds one int, err_num.
 */
package com.rc.nutrition365.goods.bean;

import com.rc.nutrition365.account.bean.BaseBean;

public class CheckPwdReturnBean extends BaseBean<CheckPwdReturnBean.DataBean> {

    @Override
    public DataBean getData() {
        return data;
    }

    @Override
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean{

        private int err_num;

        public int getErr_num() {
            return err_num;
        }

        public void setErr_num(int err_num) {
            this.err_num = err_num;
        }
    }
}
