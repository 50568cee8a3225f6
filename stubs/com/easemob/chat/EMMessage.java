// Stand-in for the EaseMob (Huanxin) chat SDK (not served): a chat message.
package com.easemob.chat;

public class EMMessage {

	private final long mMsgTime = System.currentTimeMillis();

	public long getMsgTime() {
		return mMsgTime;
	}
}
