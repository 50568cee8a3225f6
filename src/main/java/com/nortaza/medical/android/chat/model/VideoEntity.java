/*
 * Plain data holder for one video file's id, title, size, duration and path.
 */
package com.nortaza.medical.android.chat.model;

/**
 * 视频文件的封装类
 */
public class VideoEntity {

    public int ID;

    /**
     * 该视频的名称
     */
    public String title;

    /**
     * 视频文件的大小
     */
    public int size;
    /**
     * 视频播放时长
     */
    public int duration;

    /**
     * 视频文件的路径
     */
    public String filePath;

}
