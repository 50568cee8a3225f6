// Stand-in for the EaseMob (Huanxin) chat SDK (not served): the text of a message.
package com.easemob.chat;

public class TextMessageBody {

	private final String mMessage;

	public TextMessageBody(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
