package com.nortaza.medical.android.qa.bean;

/**
 * 我发布的或参与的一个问题(querymyquestion)：问题列表的一项，只带其中部分字段
 */
public class MyQAListBean extends QAListBean {
}
