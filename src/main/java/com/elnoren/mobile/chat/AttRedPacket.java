/*
 * Holds a red packet's id, readable through getId; nothing here assigns it.
 */
package com.elnoren.mobile.chat;

/**
 * 附件中的红包（Attachment 的 att_red_packet）。
 */
public class AttRedPacket {
    private String id;

    public String getId() {
        return id;
    }
}
