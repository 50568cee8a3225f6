/*
 * Public-field holder whose toString reports only mSize, hSize and lSize, leaving ids, title, url
 * and content out.
 */
package com.nortaza.medical.android.model;

/**
 * 启动页信息
 */
@SuppressWarnings("unused")
public class LoadingImageInfo {
    public int qid;
    public int main_type;
    public int sub_type;
    public String title;
    public String url;
    public String mSize;
    public String hSize;
    public String lSize;
    public String content;
    public String custom_content;

    @Override
    public String toString() {
        return "LoadingImageInfo{" +
                "mSize='" + mSize + '\'' +
                ", hSize='" + hSize + '\'' +
                ", lSize='" + lSize + '\'' +
                '}';
    }
}
