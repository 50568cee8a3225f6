/*
 * Builds the regist4askp registration request from the profile fields passed to the constructor,
 * sending gender and a fixed client type as decimal strings.
 */
package com.nortaza.medical.android.client.ask.register.http;

import android.text.TextUtils;

import com.nortaza.medical.android.BaseConfig;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class Regist4askpRequest extends NortazaMedicalRequest{
	
	private String province_id;
	private String nick_name;
	private String phone;
	private String mail;
	private String photo;
	private int gender;
	private String password;
	private String client_id;
	private String registecode;
	/**
	 * Never set by the constructor, so every registration sends clientType "1".
	 */
	private int clientType = 1;

	/**
	 * Argument order differs from field order: nick_name, gender, phone, photo, province_id, mail,
	 * password, client_id.
	 */
	public Regist4askpRequest(String nick_name, int gender, String phone, String photo,
			String province_id, String mail, String password,
			String client_id) {
		super(Constans.FunctionTagTable.regist4askp);
		this.photo = photo;
		this.nick_name = nick_name;
		this.phone = phone;
		this.province_id = province_id;
		this.mail = mail;
		this.password = password;
		this.client_id = client_id;
		this.gender = gender;
	}
	
	@Override
	public void addParamsInSubclass() {
		safePutParams("nick_name", nick_name);
		safePutParams("phone", phone);
		safePutParams("photo", photo);
		safePutParams("gender", String.valueOf(gender));
		safePutParams("province_id", province_id);
		safePutParams("mail", mail);
		safePutParams("password", password);
		safePutParams("clientType", String.valueOf(clientType));
		safePutParams("client_id", client_id);
        // The channel is added as "registecode" only when BaseConfig.channel is non-empty;
        // otherwise that parameter is left out.
        if (!TextUtils.isEmpty(BaseConfig.channel)) {
            safePutParams("registecode", BaseConfig.channel);
        }
	}
}
