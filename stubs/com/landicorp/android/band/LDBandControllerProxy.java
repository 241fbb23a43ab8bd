// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band
// whose state the calls read and change. The setters marked "for tests" stand for what the real band measures.
package com.landicorp.android.band;

import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.band.bean.LDAlarmClockRecord;
import com.landicorp.android.band.bean.LDDeviceInfo;
import com.landicorp.android.band.bean.LDDisplayOptionSwitch;
import com.landicorp.android.band.bean.LDHeartRateRecord;
import com.landicorp.android.band.bean.LDPersonalInfo;
import com.landicorp.android.band.bean.LDReminderSwitch;
import com.landicorp.android.band.bean.LDSimpleSportData;
import com.landicorp.android.band.bean.LDSleepDayEnum;
import com.landicorp.android.band.bean.LDSleepRecord;
import com.landicorp.android.band.bean.LDSportDayEnum;
import com.landicorp.android.band.bean.LDSportRecord;
import com.landicorp.android.band.interfaces.LDUpdateFirmwareListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class LDBandControllerProxy {
    /** updateError codes: band not connected or another address, unusable firmware file, cancelled. */
    private static final int ERROR_DEVICE = 1;
    private static final int ERROR_FILE = 2;
    private static final int ERROR_CANCELLED = 3;

    private final LDDeviceInfo deviceInfo;
    private volatile boolean connected;
    private volatile int battery;
    private int heartRate;
    private boolean freshHeartRate;
    private boolean measuring;
    private volatile boolean updating;
    private boolean bound;
    private Date sysTime;
    private final List<LDHeartRateRecord> heartRateRecords = new ArrayList<>();
    private final Map<LDSportDayEnum, LDSportRecord> sportRecords = new EnumMap<>(LDSportDayEnum.class);
    private final Map<LDSleepDayEnum, LDSleepRecord> sleepRecords = new EnumMap<>(LDSleepDayEnum.class);
    private final Map<LDAlarmClockRecord.LDAlarmIdEnum, LDAlarmClockRecord> alarmClocks =
            new EnumMap<>(LDAlarmClockRecord.LDAlarmIdEnum.class);
    private LDReminderSwitch remind;
    private LDDisplayOptionSwitch displayOptionSwitch;
    private LDPersonalInfo personalInfo;
    private int sportGoals;

    public LDBandControllerProxy(LDDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        restoreFactorySettings();
    }

    // ---- for tests: what the real band connects to and measures ----
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /** A new reading of the band's sensor. */
    public synchronized void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
        freshHeartRate = true;
        notifyAll();
    }

    public synchronized void addHeartRateRecord(LDHeartRateRecord record) {
        heartRateRecords.add(record);
    }

    public synchronized void putSportRecord(LDSportDayEnum day, LDSportRecord record) {
        sportRecords.put(day, record);
    }

    public synchronized void putSleepRecord(LDSleepDayEnum day, LDSleepRecord record) {
        sleepRecords.put(day, record);
    }

    public synchronized boolean isBound() {
        return bound;
    }

    public synchronized Date getSysTime() {
        return sysTime;
    }

    // ---- the SDK calls ----
    public boolean isDeviceConnect() {
        return connected;
    }

    public int getBattery() {
        return battery;
    }

    public synchronized LDDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public synchronized void setSysTime(Date date) {
        sysTime = date;
    }

    /** The real band vibrates; nothing in its state changes. */
    public void findBand() {
    }

    public synchronized boolean bindBand() {
        bound = connected;
        return bound;
    }

    /** Clears records and settings and unbinds; the connection stays. */
    public synchronized void restoreFactorySettings() {
        bound = false;
        heartRateRecords.clear();
        sportRecords.clear();
        sleepRecords.clear();
        alarmClocks.clear();
        remind = new LDReminderSwitch(false, false, false);
        displayOptionSwitch = new LDDisplayOptionSwitch(true, true, true, true, true);
        personalInfo = null;
        sportGoals = 10000;
    }

    /** Stops a firmware update in progress. */
    public void cancelCommand() {
        updating = false;
    }

    /** The latest reading; during a real-time measurement it waits for the band's next one. */
    public synchronized int getHeartRate() {
        while (measuring && !freshHeartRate) {
            try {
                wait();
            } catch (InterruptedException e) {
                break;
            }
        }
        freshHeartRate = false;
        return heartRate;
    }

    public synchronized boolean startRealTimeHeartRate() {
        measuring = connected;
        return measuring;
    }

    /** False when no real-time measurement was running. Wakes a reader waiting for the next reading. */
    public synchronized boolean stopRealTimeHeartRate() {
        boolean wasMeasuring = measuring;
        measuring = false;
        notifyAll();
        return connected && wasMeasuring;
    }

    public synchronized List<LDHeartRateRecord> getLocalHeartRateRecord() {
        return new ArrayList<>(heartRateRecords);
    }

    public synchronized boolean clearHeartRateRecord() {
        heartRateRecords.clear();
        return connected;
    }

    public synchronized LDSportRecord getSportRecord(LDSportDayEnum day) {
        return sportRecords.get(day);
    }

    public synchronized LDSleepRecord getSleepRecord(LDSleepDayEnum day) {
        return sleepRecords.get(day);
    }

    /** Null entries (unknown days) are skipped. */
    public synchronized void delSportRecord(List<LDSportDayEnum> days) {
        sportRecords.keySet().removeAll(days);
    }

    public synchronized void delSleepRecord(List<LDSleepDayEnum> days) {
        sleepRecords.keySet().removeAll(days);
    }

    /** The days that hold a record, today first. */
    public synchronized List<LDSportDayEnum> getEffectiveSportTagIndexs() {
        return new ArrayList<>(sportRecords.keySet());
    }

    public synchronized List<LDSleepDayEnum> getEffectiveSleepTagIndexs() {
        return new ArrayList<>(sleepRecords.keySet());
    }

    /** Today's totals (zero without a record for today) and the step goal. */
    public synchronized LDSimpleSportData getSimpleSportData() {
        LDSportRecord today = sportRecords.get(LDSportDayEnum.TODAY);
        return today == null ? new LDSimpleSportData(0, 0, 0, sportGoals)
                : new LDSimpleSportData(today.getSteps(), today.getDistance(), today.getCalories(), sportGoals);
    }

    public synchronized int getSportGoals() {
        return sportGoals;
    }

    public synchronized void setSportGoals(int sportGoals) {
        this.sportGoals = sportGoals;
    }

    public synchronized LDPersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public synchronized void setPersonalInfo(LDPersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    public synchronized LDReminderSwitch getRemind() {
        return remind;
    }

    public synchronized void setRemind(LDReminderSwitch remind) {
        this.remind = remind;
    }

    public synchronized LDDisplayOptionSwitch getDisplayOptionSwitch() {
        return displayOptionSwitch;
    }

    public synchronized void setDisplayOptionSwitch(LDDisplayOptionSwitch displayOptionSwitch) {
        this.displayOptionSwitch = displayOptionSwitch;
    }

    public synchronized LDAlarmClockRecord getAlarmClock(LDAlarmClockRecord.LDAlarmIdEnum id) {
        return alarmClocks.get(id);
    }

    public synchronized void setAlarmClock(LDAlarmClockRecord.LDAlarmIdEnum id, LDAlarmClockRecord record) {
        alarmClocks.put(id, record);
    }

    /**
     * Sends the file to the band at address in ten steps, one per message on the caller's looper (the main
     * looper when the caller has none), so every callback comes after this returns and cancelCommand can
     * stop it between steps. On completion the band's firmware version becomes the file's name.
     */
    public void updateFirmware(String address, String filePath, final LDUpdateFirmwareListener listener) {
        final File file = new File(filePath);
        final int error = !connected || !address.equalsIgnoreCase(deviceInfo.getAddress()) ? ERROR_DEVICE
                : !file.isFile() || !file.canRead() || file.length() == 0 ? ERROR_FILE : 0;
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        updating = true;
        handler.post(new Runnable() {
            private long sent;

            @Override
            public void run() {
                if (error != 0 || !updating || !connected) {
                    updating = false;
                    listener.updateError(error != 0 ? error : connected ? ERROR_CANCELLED : ERROR_DEVICE);
                    return;
                }
                long length = file.length();
                sent = Math.min(length, sent + (length + 9) / 10);
                listener.updateProgress((int) (sent * 100 / length));
                if (sent < length) {
                    handler.post(this);
                    return;
                }
                updating = false;
                synchronized (LDBandControllerProxy.this) {
                    deviceInfo.setFirmwareVersion(file.getName());
                }
                listener.updateComplete();
            }
        });
    }
}
