/*
 * Public-field holder for a name, an info string and an int id, all three printed by toString.
 */
package com.nortaza.medical.android.model;

/**
 * Description:消息信息
 */
@SuppressWarnings("ALL")
public class MessageInfo {

    public String name, info;
    public int id;

    @Override
    public String toString() {
        return "MessageInfo{" +
                "name='" + name + '\'' +
                ", info='" + info + '\'' +
                ", id=" + id +
                '}';
    }
}
