package com.nortaza.medical.android.view;

/**
 * Called by SharePopupWindow when the user chooses to share.
 */
public interface ShareListener {
	void share(String name);
}
