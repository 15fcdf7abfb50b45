/*
 * Gson model of the signed-in worker's profile. Identity fields such as id, token and phone are
 * read-only after parsing. Profile and status fields have setters, so a held copy can be updated
 * in place.
 */
package com.meishu.artificer.httpbean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 登录的匠师信息，SaveManager 以 "user" 保存。
 */
public class User implements Serializable {
    /**
     * All values, counts and percentages included, are strings as the JSON gives them; a key
     * missing from the reply leaves its field null.
     */
    private String id;
    private String token;
    private String phone;
    private String name;
    private String url;
    private String state;
    private String work_state;
    private String tech_type;
    private String tech_level;
    private String order_count;
    private String estimate_good_percent;
    private String score;
    private String bind_phone;
    private String withdrawals_pwd;

    /**
     * Each call builds a new User, so setters on one copy never change another.
     */
    public static User objectFromData(String str) {
        return new Gson().fromJson(str, User.class);
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters change only this object; nothing here sends or stores the change.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getWork_state() {
        return work_state;
    }

    public void setWork_state(String work_state) {
        this.work_state = work_state;
    }

    public String getTech_type() {
        return tech_type;
    }

    public void setTech_type(String tech_type) {
        this.tech_type = tech_type;
    }

    public String getTech_level() {
        return tech_level;
    }

    public void setTech_level(String tech_level) {
        this.tech_level = tech_level;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getEstimate_good_percent() {
        return estimate_good_percent;
    }

    public void setEstimate_good_percent(String estimate_good_percent) {
        this.estimate_good_percent = estimate_good_percent;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public void setWithdrawals_pwd(String withdrawals_pwd) {
        this.withdrawals_pwd = withdrawals_pwd;
    }
}
