/*
 * Plain data holder for one recommended app entry, with public string fields for its id, name,
 * icon link, flags, introduction and link; toString prints every field in quotes.
 */
package com.nortaza.medical.android.client.more.model;

public class ApprecommendInfo {
    public String id;
    public String name;
    public String iconUrl;
    public String useFlag;
    public String introduction;
    public String url;
    public String recommendFlag;

    @Override
    public String toString() {
        return "ApprecommendInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", useFlag='" + useFlag + '\'' +
                ", introduction='" + introduction + '\'' +
                ", url='" + url + '\'' +
                ", recommendFlag='" + recommendFlag + '\'' +
                '}';
    }
}
