/*
 * Gson model of the verification status reply: state, reason, the submitted name, card number and
 * skill type, plus a list of pictures, each with an order value and an address.
 */
package com.meishu.artificer.httpbean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 认证信息
 */
public class VerificationBean {
    private String state;
    private String reason;
    private String name;
    private String card_no;
    private String tech_type;
    /**
     * Left null when the reply has no "picture" key, so check it before iterating.
     */
    private List<PictureBean> picture;

    public static VerificationBean objectFromData(String str) {
        return new Gson().fromJson(str, VerificationBean.class);
    }

    public String getState() {
        return state;
    }

    public String getReason() {
        return reason;
    }

    public String getName() {
        return name;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getTech_type() {
        return tech_type;
    }

    public List<PictureBean> getPicture() {
        return picture;
    }

    public static class PictureBean {
        /**
         * Kept as the string from the JSON; nothing here sorts the list by it.
         */
        private String order;
        private String url;

        public String getOrder() {
            return order;
        }

        public String getUrl() {
            return url;
        }
    }
}
