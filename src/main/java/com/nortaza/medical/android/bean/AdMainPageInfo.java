/*
 * Serializable holder for one advertisement. It stores a content text, a title, a link, a
 * custom-content string, and three image paths each for Android and iOS. Each field is read and
 * written only through its own plain getter and setter, with no checks or derived values.
 */
package com.nortaza.medical.android.bean;

import java.io.Serializable;

/**
 * Every field stays null until its setter is called. The getters return the stored value
 * unchanged.
 */
public class AdMainPageInfo implements Serializable{
    //广告内容
    private String content;
    //广告标题
    private String title;
    //安卓图片1
    private String arn1Path;
    //安卓图片2
    private String arn2Path;
    //安卓图片3
    private String arn3Path;
    //iOS图片1
    private String ios1Path;
    //iOS图片2
    private String ios2Path;
    //iOS图片3
    private String ios3Path;
    //链接 URL
    private String url;
    //自定义内容
    private String custom_content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArn1Path() {
        return arn1Path;
    }

    public void setArn1Path(String arn1Path) {
        this.arn1Path = arn1Path;
    }

    public String getIos2Path() {
        return ios2Path;
    }

    public void setIos2Path(String ios2Path) {
        this.ios2Path = ios2Path;
    }

    public String getIos1Path() {
        return ios1Path;
    }

    public void setIos1Path(String ios1Path) {
        this.ios1Path = ios1Path;
    }

    public String getArn3Path() {
        return arn3Path;
    }

    public void setArn3Path(String arn3Path) {
        this.arn3Path = arn3Path;
    }

    public String getIos3Path() {
        return ios3Path;
    }

    public void setIos3Path(String ios3Path) {
        this.ios3Path = ios3Path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getArn2Path() {
        return arn2Path;
    }

    public void setArn2Path(String arn2Path) {
        this.arn2Path = arn2Path;
    }

    /**
     * The accessor names keep the underscore, so a binder that maps keys by setter name, such as
     * the fastjson calls in PJSONBean, uses the key custom_content.
     */
    public String getCustom_content() {
        return custom_content;
    }

    public void setCustom_content(String custom_content) {
        this.custom_content = custom_content;
    }
}
