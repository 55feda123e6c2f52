/*
 * Holds one server response as a state code, a message and JSON data, with chained setters. A
 * nested runtime exception carries a whole ResultBean, so a failed result can be thrown and the
 * catcher can read its state, message and data.
 */
package com.valrerel.framework.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 接口返回结果: state, msg, data
 */
public class ResultBean {
    private int state;
    private String msg;
    private JSONObject data;

    public int getState() {
        return state;
    }

    public ResultBean setState(int state) {
        this.state = state;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public JSONObject getData() {
        return data;
    }

    public ResultBean setData(JSONObject data) {
        this.data = data;
        return this;
    }

    /**
     * 携带结果的异常
     */
    public static class ResultException extends RuntimeException {
        private ResultBean mResultBean;

        public ResultException(ResultBean resultBean) {
            // The bean's message becomes the exception message, so resultBean must not be null
            // here.
            super(resultBean.getMsg());
            mResultBean = resultBean;
        }

        public ResultBean getResultBean() {
            return mResultBean;
        }
    }
}
