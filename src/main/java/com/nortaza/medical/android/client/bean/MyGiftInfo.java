/*
 * Holds a reward's numeric id and title in public fields, which the setters simply overwrite.
 */
package com.nortaza.medical.android.client.bean;

public class MyGiftInfo {
    public int reward_id;
    public String reward_title;

    public void setReward_id(int reward_id) {
        this.reward_id = reward_id;
    }

    public void setReward_title(String reward_title) {
        this.reward_title = reward_title;
    }
}
