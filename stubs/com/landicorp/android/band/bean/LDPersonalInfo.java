// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band.
package com.landicorp.android.band.bean;

import java.io.Serializable;

public class LDPersonalInfo implements Serializable {
    private int sex;
    private int age;
    private int height;
    private int weight;

    public LDPersonalInfo(int sex, int age, int height, int weight) {
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
    }
}
