/*
 * Gson model of the training list reply: an "obj" array of entries with id, title, time, address,
 * state and page address.
 */
package com.meishu.artificer.httpbean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 培训列表
 */
public class TrainsBean {
    private List<ObjBean> obj;

    /**
     * Fields are filled only where their names equal the JSON keys.
     */
    public static TrainsBean objectFromData(String str) {
        return new Gson().fromJson(str, TrainsBean.class);
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String id;
        private String title;
        private String time;
        private String address;
        private String state;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getAddress() {
            return address;
        }

        public String getState() {
            return state;
        }

        /**
         * This is the only setter, so a listed entry's state can be changed in place and redrawn
         * without reparsing the list.
         */
        public void setState(String state) {
            this.state = state;
        }

        public String getUrl() {
            return url;
        }
    }
}
