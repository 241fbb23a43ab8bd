/*
 * Holds the account's invite codes; list stays null until it is set or filled from a server
 * answer.
 */
package com.elnoren.mobile.study.home;

import java.util.List;

public class InviteCodeData {
    private List<InviteCode> list;

    public List<InviteCode> getList() {
        return list;
    }

    public void setList(List<InviteCode> list) {
        this.list = list;
    }
}
