/*
 * Serializable holder for an asking user's profile and payment fields, which are public so callers
 * assign them directly.
 */
package com.nortaza.medical.android.client.bean;

import java.io.Serializable;

public class AskUserInfo implements Serializable {

    public long ask_userId;
    public String ask_userName;
    public String ask_province;
    public int ask_cityCode;
    public int ask_sex;
    public String ask_phone;
    public String ask_date;

    public int ask_money;

    public String client_id;
    public String ask_photo;


    @Override
    public String toString() {
        // The text leaves out ask_userId, so two records that differ only by id print the same;
        // null strings print as null inside the quotes.
        return "AskUserInfo{" +
                "ask_userName='" + ask_userName + '\'' +
                ", ask_province='" + ask_province + '\'' +
                ", ask_cityCode=" + ask_cityCode +
                ", ask_sex=" + ask_sex +
                ", ask_phone='" + ask_phone + '\'' +
                ", ask_date='" + ask_date + '\'' +
                ", ask_money=" + ask_money +
                ", ask_photo='" + ask_photo + '\'' +
                ", client_id='" + client_id + '\'' +
                '}';
    }
}
