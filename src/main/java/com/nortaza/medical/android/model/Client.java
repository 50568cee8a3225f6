/*
 * Holder for one client identifier string, which toString includes in quotes.
 */
package com.nortaza.medical.android.model;

/**
 * 用户id
 */
public class Client {
    public String uuid_client_id;

    @Override
    public String toString() {
        return "Client{" +
                "uuid_client_id='" + uuid_client_id + '\'' +
                '}';
    }
}
