package com.elnoren.mobile.notify.bean;

import android.os.Parcelable;

/**
 * One selected receiver: its type code (1 person, 2 group, 3 department, 4 chat group, 5 class)
 * and the object of that type.
 */
public class SelReceiverInfo {
    private int type;
    /**
     * Any Parcelable is accepted. Nothing here checks that it agrees with type.
     */
    private Parcelable obj;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Parcelable getObj() {
        return obj;
    }

    public void setObj(Parcelable obj) {
        this.obj = obj;
    }
}
