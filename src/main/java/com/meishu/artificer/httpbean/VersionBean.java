/*
 * Gson model of the latest-version reply: an int result code plus an object with the version
 * string and up_state.
 */
package com.meishu.artificer.httpbean;

import com.google.gson.Gson;

/**
 * 最新版本
 */
public class VersionBean {
    /**
     * An absent "res" key leaves the int default 0.
     */
    private int res;
    private ObjBean obj;

    public static VersionBean objectFromData(String str) {
        return new Gson().fromJson(str, VersionBean.class);
    }

    public int getRes() {
        return res;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String version;
        private String up_state;

        public String getVersion() {
            return version;
        }

        public String getUp_state() {
            return up_state;
        }
    }
}
