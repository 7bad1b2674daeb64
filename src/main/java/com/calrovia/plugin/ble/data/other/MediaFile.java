/*
 * Holds a single file path for audio or video files. The field is protected so subclasses can set
 * it directly.
 */
package com.calrovia.plugin.ble.data.other;

/**
 * 与android文件系统相关的参数
 */
public class MediaFile {

    /**
     * 音视频文件路径
     */
    protected String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "MediaFile [filePath=" + filePath + "]";
    }

}
