// Stand-in for the EaseMob (Huanxin) chat SDK (not served): a chat message with a text body, sent to
// one user.
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	private final long mMsgTime = System.currentTimeMillis();
	private TextMessageBody mBody;
	private String mTo;

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(TextMessageBody body) {
		mBody = body;
	}

	public TextMessageBody getBody() {
		return mBody;
	}

	public void setReceipt(String userName) {
		mTo = userName;
	}

	public String getTo() {
		return mTo;
	}

	public long getMsgTime() {
		return mMsgTime;
	}
}
