package com.nortaza.medical.android.net.base;

/**
 * Answer of an ApiLoadTask: the object the request parsed, or null on failure.
 */
public interface ResultCallback {
	void execute(boolean success, Object result);
}
