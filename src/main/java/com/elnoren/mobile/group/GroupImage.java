/*
 * Serializable holder of one logo image field, so Group can write it with writeSerializable.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * 群标志图片（JSON 的 logo_img）。
 */
public class GroupImage implements Serializable {
    private String litimg;

    public String getLitimg() {
        return litimg;
    }
}
