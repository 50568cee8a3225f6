// Stand-in for the EaseMob (Huanxin) chat SDK (not served): the messages with one user, in order.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();

	public synchronized EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(mMessages);
	}

	synchronized void addMessage(EMMessage message) {
		mMessages.add(message);
	}
}
