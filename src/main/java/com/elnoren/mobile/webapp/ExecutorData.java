/*
 * Carries the parameters of one band command across a Parcel. writeToParcel and the Parcel
 * constructor handle the same ten fields in the same order: four band values and the DownloadDate
 * as Serializable, then address, days, day and sportGloas, and last ldPersonalInfo. A Parcel has
 * no field names and is read back by position. Any field added or moved must therefore change both
 * methods alike.
 */
package com.elnoren.mobile.webapp;

import android.os.Parcel;
import android.os.Parcelable;

import com.landicorp.android.band.bean.LDAlarmClockRecord;
import com.landicorp.android.band.bean.LDDisplayOptionSwitch;
import com.landicorp.android.band.bean.LDPersonalInfo;
import com.landicorp.android.band.bean.LDReminderSwitch;

import java.io.Serializable;
import java.util.List;

/**
 * The parameters of one band command for {@link RunCmdHandler#sendCommand}. The band beans travel as
 * Serializable inside the parcel.
 */
public class ExecutorData implements Parcelable {
    /**
     * An enum, and Java enums are Serializable, so it takes the same writeSerializable path as the
     * beans.
     */
    private LDAlarmClockRecord.LDAlarmIdEnum ldAlarmIdEnum;
    private LDAlarmClockRecord ldAlarmClockRecord;
    private LDReminderSwitch ldReminderSwitch;
    private LDDisplayOptionSwitch displayOptionSwitch;
    /**
     * Serializable, so it travels through writeSerializable like the band beans.
     */
    private DownloadDate downloadDate;
    private String address;
    private List<String> days;
    private int day;
    private int sportGloas;
    private LDPersonalInfo ldPersonalInfo;

    /** The firmware file to send to the band: name is the file's name in LakalaBandManager.FIRMWARE_DIR. */
    public static class DownloadDate implements Serializable {
        public String name;

        public DownloadDate(String name) {
            this.name = name;
        }
    }

    public ExecutorData() {
    }

    /**
     * Reads in exactly writeToParcel's order. If one side's order changes, reads fail or values
     * land in the wrong field.
     */
    protected ExecutorData(Parcel in) {
        ldAlarmIdEnum = (LDAlarmClockRecord.LDAlarmIdEnum) in.readSerializable();
        ldAlarmClockRecord = (LDAlarmClockRecord) in.readSerializable();
        ldReminderSwitch = (LDReminderSwitch) in.readSerializable();
        displayOptionSwitch = (LDDisplayOptionSwitch) in.readSerializable();
        downloadDate = (DownloadDate) in.readSerializable();
        address = in.readString();
        // A null list written by writeStringList comes back as null, not as an empty list.
        days = in.createStringArrayList();
        // day and sportGloas are both ints, so swapping them on one side only would go unnoticed
        // and exchange their values.
        day = in.readInt();
        sportGloas = in.readInt();
        ldPersonalInfo = (LDPersonalInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are allowed: writeSerializable writes a null marker, and readSerializable
        // returns null for it.
        dest.writeSerializable(ldAlarmIdEnum);
        dest.writeSerializable(ldAlarmClockRecord);
        dest.writeSerializable(ldReminderSwitch);
        dest.writeSerializable(displayOptionSwitch);
        dest.writeSerializable(downloadDate);
        dest.writeString(address);
        dest.writeStringList(days);
        dest.writeInt(day);
        dest.writeInt(sportGloas);
        dest.writeSerializable(ldPersonalInfo);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this Creator by the name CREATOR when it rebuilds the object from a Parcel.
     */
    public static final Creator<ExecutorData> CREATOR = new Creator<ExecutorData>() {
        @Override
        public ExecutorData createFromParcel(Parcel in) {
            return new ExecutorData(in);
        }

        @Override
        public ExecutorData[] newArray(int size) {
            return new ExecutorData[size];
        }
    };

    public LDAlarmClockRecord.LDAlarmIdEnum getLdAlarmIdEnum() {
        return ldAlarmIdEnum;
    }

    public void setLdAlarmIdEnum(LDAlarmClockRecord.LDAlarmIdEnum ldAlarmIdEnum) {
        this.ldAlarmIdEnum = ldAlarmIdEnum;
    }

    public LDAlarmClockRecord getLdAlarmClockRecord() {
        return ldAlarmClockRecord;
    }

    public void setLdAlarmClockRecord(LDAlarmClockRecord ldAlarmClockRecord) {
        this.ldAlarmClockRecord = ldAlarmClockRecord;
    }

    public LDReminderSwitch getLdReminderSwitch() {
        return ldReminderSwitch;
    }

    public void setLdReminderSwitch(LDReminderSwitch ldReminderSwitch) {
        this.ldReminderSwitch = ldReminderSwitch;
    }

    public LDDisplayOptionSwitch getDisplayOptionSwitch() {
        return displayOptionSwitch;
    }

    public void setDisplayOptionSwitch(LDDisplayOptionSwitch displayOptionSwitch) {
        this.displayOptionSwitch = displayOptionSwitch;
    }

    public DownloadDate getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(DownloadDate downloadDate) {
        this.downloadDate = downloadDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getDays() {
        return days;
    }

    public void setDays(List<String> days) {
        this.days = days;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSportGloas() {
        return sportGloas;
    }

    public void setSportGloas(int sportGloas) {
        this.sportGloas = sportGloas;
    }

    public LDPersonalInfo getLdPersonalInfo() {
        return ldPersonalInfo;
    }

    public void setLdPersonalInfo(LDPersonalInfo ldPersonalInfo) {
        this.ldPersonalInfo = ldPersonalInfo;
    }
}
