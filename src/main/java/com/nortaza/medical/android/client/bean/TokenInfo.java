/*
 * Serializable user id and token pair; toString prints only the token and leaves user_id out.
 */
package com.nortaza.medical.android.client.bean;

import java.io.Serializable;

public class TokenInfo implements Serializable {
    public long user_id;

    public String user_token;

    @Override
    public String toString() {
        return "TokenInfo{" +
                "user_token='" + user_token + '\'' +
                '}';
    }
}
