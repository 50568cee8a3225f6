/*
 * Serializable holder for a login result, with profile fields and a nested province object of type
 * province_id.
 */
package com.nortaza.medical.android.client.bean;

import java.io.Serializable;

public class TokenInfoLogin implements Serializable {
    public long user_id;
    public String usertoken;
    public String nick_name;
    public String mail;
    public String phone;
    public String user_type;

    public province_id province_id;


    public String gender;
    public String client_id;
    public String photo;
    public String entryDateTime;

    @Override
    public String toString() {
        // user_id is left out of the text, and the province part comes from province_id's own
        // toString, or prints null when unset.
        return "TokenInfoLogin{" +
                "usertoken='" + usertoken + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", mail='" + mail + '\'' +
                ", phone='" + phone + '\'' +
                ", user_type='" + user_type + '\'' +
                ", province_id=" + province_id +
                ", gender='" + gender + '\'' +
                ", client_id='" + client_id + '\'' +
                ", photo='" + photo + '\'' +
                ", entryDateTime='" + entryDateTime + '\'' +
                '}';
    }
}
