package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * Sends a feedback with the writer's contact, for the given child.
 */
public class CreateFeedBackRequest extends NortazaMedicalRequest {
	public String client_id;
	public String contact;
	public String content;

	public CreateFeedBackRequest() {
		super(Constans.FunctionTagTable.createFeedBack);
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("client_id", client_id);
		safePutParams("contact", contact);
		safePutParams("content", content);
	}
}
