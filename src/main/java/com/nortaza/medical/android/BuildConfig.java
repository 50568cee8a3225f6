package com.nortaza.medical.android;

public final class BuildConfig {
	/** 测试服务器开关，发布版为 false */
	public static final boolean isTest = false;
}
