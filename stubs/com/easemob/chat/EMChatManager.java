// Stand-in for the EaseMob (Huanxin) chat SDK (not served): keeps accounts and conversations
// (one per user name) in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, String> mAccounts = new HashMap<String, String>();
	private final Map<String, EMConversation> mConversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Throws -1015 when the user name is taken. */
	public synchronized void createAccountOnServer(String userName, String password) throws EaseMobException {
		if (mAccounts.containsKey(userName))
			throw new EaseMobException(-1015, "user already exists: " + userName);
		mAccounts.put(userName, password);
	}

	public synchronized EMConversation getConversation(String userName) {
		EMConversation conversation = mConversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation();
			mConversations.put(userName, conversation);
		}
		return conversation;
	}

	/** Puts the message into the conversation with its receiver. */
	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}
}
