/*
 * Gson model of the message list reply: an "obj" array of entries, each with a title and a page
 * address.
 */
package com.meishu.artificer.httpbean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 消息列表
 */
public class MessageBean {
    private List<ObjBean> obj;

    /**
     * Builds a new Gson on each call; fields are filled only where their names equal the JSON
     * keys.
     */
    public static MessageBean objectFromData(String str) {
        return new Gson().fromJson(str, MessageBean.class);
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
