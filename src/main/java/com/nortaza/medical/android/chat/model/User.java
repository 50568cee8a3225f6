package com.nortaza.medical.android.chat.model;

/**
 * 环信好友，DemoHXSDKHelper的好友列表以环信id为键
 */
public class User {
}
