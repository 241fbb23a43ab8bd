/*
 * Plain bean for a notebook post: title, content, images, and a source and destination
 * description, each with a getter and a setter.
 */
package com.elnoren.mobile.forward;

import com.fanzhou.common.ImageItem;

import java.util.List;

/**
 * 发表到笔记本的表单参数；sourceInfo 与 destinationInfo 以 Gson 转成 JSON 提交。
 */
public class FormParams4Notebook {
    private String title;
    private String content;
    /**
     * Images may be null; nothing here supplies a default list.
     */
    private List<ImageItem> images;
    /**
     * Both info fields are typed as Object, so any value Gson can serialize fits here and is sent
     * as JSON.
     */
    private Object sourceInfo;
    private Object destinationInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public Object getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(Object sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public Object getDestinationInfo() {
        return destinationInfo;
    }

    public void setDestinationInfo(Object destinationInfo) {
        this.destinationInfo = destinationInfo;
    }
}
