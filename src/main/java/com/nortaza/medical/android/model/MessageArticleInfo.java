/*
 * Serializable public-field holder for an article: a numeric id plus text fields. toString prints
 * every field with the strings in quotes, so long content appears there in full.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class MessageArticleInfo implements Serializable{

    public int id;
    public String author;
    public String content;
    public String content_img;
    public String summary;
    public String title;
    public String title_img;
    /**
     * Kept as the received text; nothing here parses or checks its format.
     */
    public String releaseDate;
    public String url;
    public String focusImg;

    @Override
    public String toString() {
        return "MessageArticleInfo{" +
                "id=" + id +
                ", author='" + author + '\'' +
                ", content='" + content + '\'' +
                ", content_img='" + content_img + '\'' +
                ", summary='" + summary + '\'' +
                ", title='" + title + '\'' +
                ", title_img='" + title_img + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", url='" + url + '\'' +
                ", focusImg='" + focusImg + '\'' +
                '}';
    }
}
