/*
 * Runs commands against a band controller on a dedicated background looper thread and reports each
 * outcome to a ResultCallback as JSON text. Callers attach a controller first, which starts the
 * thread and builds the CommandHandler on its looper, then post commands with sendCommand. Each
 * message carries an integer command in what and an optional ExecutorData parcelable under
 * dataKey. CommandHandler checks the connection, seeds a JSONObject with the command code and
 * dispatches to one handler; that handler reads its parameters through parseData, calls the
 * controller and fills the result, msg and data fields before notifyResult sends them. Heart-rate
 * polling and firmware update can report several results for one command.
 */
package com.elnoren.mobile.webapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fanzhou.common.GsonHolder;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;
import com.landicorp.android.band.LDBandControllerProxy;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Being a HandlerThread, this object is itself the worker thread; every handle method below runs
 * on it, except code in the update listener and in HeartRateTask.
 */
public class RunCmdHandler extends HandlerThread {
    /**
     * Set only by attachController; read by the handlers and by the HeartRateTask loop.
     */
    private LDBandControllerProxy bandController;
    /**
     * Null until attachController and again after quit; sendCommand drops commands while it is
     * null.
     */
    private CommandHandler commandHandler;
    /**
     * The most recently started polling task; it is replaced on each successful start command and
     * is not cleared on stop.
     */
    private HeartRateTask heartRateTask;
    /**
     * Receives every result; while it is null, results are built but discarded.
     */
    private ResultCallback callback;

    /**
     * JSON field names shared by every payload; cmd echoes the message's what value.
     */
    public final static String cmdKey="cmd";
    public static final String msgKey="msg";
    public static final String resultKey="result";
    public static final String dataKey="data";

    /**
     * Values written under resultKey; msg is written only together with failureCode.
     */
    public final static int successCode=1;
    public final static int failureCode=0;
    private static final String tag="RunCmdHandler";

    public RunCmdHandler(String name) {
        super(name);
    }

    public RunCmdHandler(String name, int priority) {
        super(name, priority);
    }

    /**
     * Order matters: start() must run before getLooper(), because a HandlerThread that is not
     * alive has no looper to return, and the handler needs that looper to run on this thread.
     */
    public void attachController(LDBandControllerProxy bandController){
        this.bandController = bandController;
        start();
        commandHandler = new CommandHandler(getLooper());
    }

    /**
     * The command is silently dropped before attachController or after quit. A null executorData
     * still gets posted; parseData then reports it as a failure for commands that need parameters.
     */
    public void sendCommand(int command, ExecutorData executorData){
        if (commandHandler != null) {
            Message message = Message.obtain();
            message.what = command;
            Bundle bundle = new Bundle();
            bundle.putParcelable(RunCmdHandler.dataKey, executorData);
            message.setData(bundle);
            commandHandler.sendMessage(message);
        }
    }

    /**
     * Reads the alarm id from ExecutorData and serializes the returned record with the shared Gson
     * instance into the data field.
     */
    private void handleGetAlarmClock(Bundle bundle, JSONObject json) throws JSONException {
        ExecutorData executorData = parseData(bundle, json);
        // A null here means parseData has already sent a failure, so the handler only returns;
        // this pattern repeats in every handler that calls parseData.
        if (executorData == null) {
            return;
        }
        if (executorData.getLdAlarmIdEnum() == null) {
            putFailure(json, "没有拿到参数");
            notifyResult(json);
            return;
        }
        LDAlarmClockRecord alarmClock = bandController.getAlarmClock(executorData.getLdAlarmIdEnum());
        if (alarmClock == null) {
            putFailure(json, "没有拿到数据");
            notifyResult(json);
            return;
        }
        putSuccess(json);
        putData(json, GsonHolder.getGson().toJson(alarmClock));
        notifyResult(json);
    }

    /**
     * Both the alarm id and the record are required; if either is missing, nothing is sent to the
     * band.
     */
    private void handleSetAlarmClock(Bundle bundle, JSONObject json) throws JSONException {
        ExecutorData executorData = parseData(bundle, json);
        if (executorData == null) {
            return;
        }
        if (executorData.getLdAlarmClockRecord() == null || executorData.getLdAlarmIdEnum() == null) {
            putFailure(json, "没有拿到参数");
            notifyResult(json);
            return;
        }
        bandController.setAlarmClock(executorData.getLdAlarmIdEnum(), executorData.getLdAlarmClockRecord());
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * Takes no parameters; a null switch object from the controller is the only failure case.
     */
    private void handleGetRemind(JSONObject json) throws JSONException {
        LDReminderSwitch reminderSwitch = bandController.getRemind();
        if (reminderSwitch == null) {
            putFailure(json, "没有拿到参数");
            notifyResult(json);
            return;
        }
        putSuccess(json);
        putData(json,GsonHolder.getGson().toJson(reminderSwitch));
        notifyResult(json);
    }

    /**
     * Forwards the reminder switch from ExecutorData unchanged; success is reported once the
     * controller call returns without throwing.
     */
    private void handleSetRemind(Bundle bundle, JSONObject json) throws JSONException {
        ExecutorData executorData = parseData(bundle, json);
        if (executorData == null) {
            return;
        }
        if (executorData.getLdReminderSwitch() == null) {
            putFailure(json, "没有拿到参数");
            notifyResult(json);
            return;
        }
        bandController.setRemind(executorData.getLdReminderSwitch());
        putSuccess(json);
        notifyResult(json);
    }


    /**
     * Serializes the display option switch into data; a null from the controller is reported as a
     * failure.
     */
    private void handleGetDisplaySwitch(JSONObject json) throws JSONException {
        LDDisplayOptionSwitch displayOptionSwitch = bandController.getDisplayOptionSwitch();
        if (displayOptionSwitch == null) {
            putFailure(json, "没有拿到参数");
            notifyResult(json);
            return;
        }
        putSuccess(json);
        putData(json, GsonHolder.getGson().toJson(displayOptionSwitch));
        notifyResult(json);
    }

    /**
     * The broad catch also turns controller exceptions into the same failure message. If
     * putFailure itself throws, the JSONException goes on to CommandHandler's generic handler.
     */
    private void handleSetDisplaySwitch(Bundle bundle, JSONObject json) throws JSONException{
        try {
            ExecutorData executorData = parseData(bundle, json);
            if (executorData == null) {
                return;
            }
            LDDisplayOptionSwitch displayOptionSwitch = executorData.getDisplayOptionSwitch();
            if (displayOptionSwitch == null) {
                putFailure(json, "没有拿到参数");
                notifyResult(json);
                return;
            }
            bandController.setDisplayOptionSwitch(displayOptionSwitch);
            putSuccess(json);
            notifyResult(json);
        }catch (Exception e){
            putFailure(json,"没有拿到参数");
            notifyResult(json);
            e.printStackTrace();
        }
    }

    /**
     * Can produce several results for one command: an immediate one when updateFirmware returns,
     * then one per listener event. Every listener result carries the serialized UpdateResult in
     * data, with status 1 for progress, 2 for error and 3 for complete.
     */
    private void handleUpdateFirmware(Bundle bundle, final JSONObject json) {
        try{
            ExecutorData executorData = parseData(bundle, json);
            if (executorData == null) {
                return;
            }
            // A missing download entry is reported like an empty filename.
            String filename = executorData.getDownloadDate() == null ? null : executorData.getDownloadDate().name;
            String address = executorData.getAddress();
            // Both a download file name and a device address must be non-empty before the update
            // is attempted.
            if (StringUtils.isEmpty(filename) ||StringUtils.isEmpty(address) ) {
                putFailure(json, "地址为空");
                notifyResult(json);
                return;
            }
            Log.i(tag, "updateDate: filename:" + filename);
            Log.i(tag, "updateDate: address:" + address);
            // Shared by all three listener callbacks, so an error or completion payload keeps the
            // last progress value that was reported.
            final UpdateResult updateResult = new UpdateResult();
            // The file name is taken relative to the firmware directory constant; for example,
            // name x.bin becomes that directory followed directly by x.bin.
            bandController.updateFirmware(address, LakalaBandManager.FIRMWARE_DIR + filename, new LDUpdateFirmwareListener() {
                @Override
                public void updateProgress(int progress) {
                    Log.i(tag, "updateDate: status:1\t progress:" + progress);
                    updateResult.progress =progress;
                    updateResult.status = 1;
                    try {
                        // The callbacks write into the same json object as the initial reply, so
                        // each later payload also keeps cmd and any fields set earlier.
                        json.put(dataKey, GsonHolder.getGson().toJson(updateResult));
                        putSuccess(json);
                        notifyResult(json);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void updateError(int error) {
                    updateResult.status = 2;
                    Log.i(tag, "updateDate: status:2");
                    try {
                        json.put(dataKey, GsonHolder.getGson().toJson(updateResult));
                        putFailure(json, "更新出错");
                        notifyResult(json);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void updateComplete() {
                    updateResult.status = 3;
                    Log.i(tag, "updateDate: status:3");
                    try {
                        json.put(dataKey, GsonHolder.getGson().toJson(updateResult));
                        putSuccess(json);
                        notifyResult(json);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            });
            // Reports success as soon as updateFirmware returns. This payload has no data field
            // unless a listener callback has already run.
            putSuccess(json);
            notifyResult(json);
        }catch (JSONException e){
            try {
                putFailure(json,"更新出错");
                notifyResult(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

    }

    /**
     * Stops the polling loop first, so no more readings are posted, then asks the controller to
     * stop. The reply follows the controller's boolean result.
     */
    private void handleStopHeartRate(JSONObject json) throws JSONException {
        if (heartRateTask != null) {
            // Calling this again on a task that has already stopped only sets the flag again.
            heartRateTask.onCancelled();
        }
        if (bandController.stopRealTimeHeartRate()) {
            putSuccess(json);
            notifyResult(json);
        } else {
            putFailure(json, "操作失败");
            notifyResult(json);
        }
    }


    /**
     * Returns false before attachController, because there is no controller yet to ask.
     */
    public boolean isBandConnected(){
        if(bandController!=null){
            return bandController.isDeviceConnect();
        }
        return false;
    }


    /**
     * The reply is sent before any polling task starts, so the success payload comes ahead of the
     * first streamed reading.
     */
    private void handleStartHeartRate(JSONObject json) throws JSONException {
        if (bandController.startRealTimeHeartRate()) {
            putSuccess(json);
            notifyResult(json);
        } else {
            putFailure(json, "操作失败");
            notifyResult(json);
            return;
        }
        // A new polling task starts only when startRealTimeHeartRate succeeded, and an earlier
        // task is stopped before its reference is overwritten.
        if (heartRateTask != null) {
            heartRateTask.onCancelled();
        }
        // A fresh task is needed each time because an AsyncTask instance can be executed only
        // once.
        heartRateTask = new HeartRateTask();
        heartRateTask.execute();
    }

    /**
     * Success is reported without checking anything, because the controller call returns no status
     * here.
     */
    private void handleCancelCommand(JSONObject json) throws JSONException {
        bandController.cancelCommand();
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * Reports success unconditionally once restoreFactorySettings returns.
     */
    private void handleRestoreFactory(JSONObject json) throws JSONException {
        bandController.restoreFactorySettings();
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * The reply follows the boolean returned by bindBand.
     */
    private void handleBindBand(JSONObject json) throws JSONException {
        if (bandController.bindBand()) {
            putSuccess(json);
            notifyResult(json);
        } else {
            putFailure(json, "操作失败");
            notifyResult(json);
        }
    }

    /**
     * Reports success unconditionally once findBand returns.
     */
    private void handleFindBand(JSONObject json) throws JSONException {
        bandController.findBand();
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * The reply follows the boolean returned by clearHeartRateRecord.
     */
    private void handleClearHeartRate(JSONObject json) throws JSONException {
        if (bandController.clearHeartRateRecord()) {
            putSuccess(json);
            notifyResult(json);
        } else {
            putFailure(json, "操作失败");
            notifyResult(json);
        }
    }

    /**
     * An empty list is treated the same as null, so a band with no stored records gets a failure
     * reply. The list is serialized into data directly, which has the same effect as putData.
     */
    private void handleGetLocalHeartRate(JSONObject json) throws JSONException {
        List<LDHeartRateRecord> recordsList = bandController.getLocalHeartRateRecord();
        if (recordsList == null || recordsList.isEmpty()) {
            putFailure(json,"获取参数出错");
            notifyResult(json);
            return;
        }
        Gson gson=new Gson();
        json.put(dataKey, gson.toJson(recordsList));
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * The reading goes into a top-level heartRate field, not into data.
     */
    private void handleGetHeartRate(JSONObject json) throws JSONException {
        json.put("heartRate", bandController.getHeartRate());
        putSuccess(json);
        notifyResult(json);
    }


    /**
     * Each day string is parsed with Integer.parseInt and mapped to a day enum; for example,
     * ["1","3"] becomes fromValue(1) and fromValue(3). A non-numeric entry throws, and the error
     * is reported through CommandHandler's generic failure.
     */
    private void handleDelSportRecord(JSONObject json, Bundle bundle) throws JSONException {
        ExecutorData executorData = parseData(bundle, json);
        if (executorData == null) {
            return;
        }
        List<String> delDays = executorData.getDays();
        if (delDays == null || delDays.isEmpty()) {
            putFailure(json, "参数解析出错");
            notifyResult(json);
            return;
        }
        List<LDSportDayEnum> daysEnum = new ArrayList<>();
        for (String day : delDays){
            daysEnum.add(LDSportDayEnum.fromValue(Integer.parseInt(day)));
        }
        bandController.delSportRecord(daysEnum);
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * Works like handleDelSportRecord but maps the days to sleep-day enums and calls
     * delSleepRecord.
     */
    private void handleDelSleepRecord(JSONObject json, Bundle bundle) throws JSONException {
        ExecutorData executorData = parseData(bundle, json);
        if (executorData == null) {
            return;
        }
        List<String> delDays = executorData.getDays();
        if (delDays == null || delDays.isEmpty()) {
            putFailure(json, "参数解析出错");
            notifyResult(json);
            return;
        }
        List<LDSleepDayEnum> daysEnum = new ArrayList<>();
        for (String day : delDays){
            daysEnum.add(LDSleepDayEnum.fromValue(Integer.parseInt(day)));
        }
        bandController.delSleepRecord(daysEnum);
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * The integer day from ExecutorData must map to a known enum value; a null mapping fails
     * before the controller is asked.
     */
    private void handleGetSleepRecord(JSONObject json, Bundle bundle) throws JSONException {
        ExecutorData executorData = parseData(bundle, json);
        if (executorData == null) {
            return;
        }
        LDSleepDayEnum day = LDSleepDayEnum.fromValue(executorData.getDay());
        if (day == null) {
            putFailure(json, "参数解析失败");
            notifyResult(json);
            return;
        }
        LDSleepRecord sleepRecord = bandController.getSleepRecord(day);
        if (sleepRecord == null) {
            putFailure(json, "获取数据为空");
            notifyResult(json);
            return;
        }
        Gson gson=new Gson();
        putData(json, gson.toJson(sleepRecord));
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * Works like handleGetSleepRecord with sport-day enums and getSportRecord.
     */
    private void handleGetSportRecord(JSONObject json, Bundle bundle) throws JSONException {
        ExecutorData executorData = parseData(bundle, json);
        if (executorData == null) {
            return;
        }
        LDSportDayEnum day = LDSportDayEnum.fromValue(executorData.getDay());
        if (day == null) {
            putFailure(json, "参数解析失败");
            notifyResult(json);
            return;
        }
        LDSportRecord sportRecord = bandController.getSportRecord(day);
        if (sportRecord == null) {
            putFailure(json, "获取数据为空");
            notifyResult(json);
            return;
        }
        Gson gson=new Gson();
        putData(json, gson.toJson(sportRecord));
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * Stores JSON text as a string value, so clients have to parse twice; for example, the payload
     * {"cmd":73,"result":1,"data":"{...}"} holds its record as escaped text.
     */
    private void putData(JSONObject json, String dataJson) throws JSONException {
        json.put(RunCmdHandler.dataKey,dataJson);
    }

    /**
     * Serializes the simple sport summary into data; a null from the controller is a failure.
     */
    private void handleGetSimpleSport(JSONObject json) throws JSONException {
        LDSimpleSportData simpleSportData = bandController.getSimpleSportData();
        if (simpleSportData == null) {
            putFailure(json, "没取到数据");
            notifyResult(json);
            return;
        }
        Gson gson=new Gson();
        putData(json, gson.toJson(simpleSportData));
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * Converts each enum to its integer value before serializing; for example, two valid days give
     * data such as "[1,2]". An empty list counts as failure.
     */
    private void handleGetSleepTags(JSONObject json) throws JSONException {
        List<LDSleepDayEnum> days = bandController.getEffectiveSleepTagIndexs();
        if (days == null || days.isEmpty()) {
            putFailure(json, "没取到数据");
            notifyResult(json);
            return;
        }
        List<Integer> tags = new ArrayList<>();
        for (LDSleepDayEnum day : days){
            tags.add(day.value());
        }
        Gson gson=new Gson();
        putData(json, gson.toJson(tags));
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * Works like handleGetSleepTags, but over the sport-day indexes.
     */
    private void handleGetSportTags(JSONObject json) throws JSONException {
        List<LDSportDayEnum> days = bandController.getEffectiveSportTagIndexs();
        if (days == null || days.isEmpty()) {
            putFailure(json, "没取到数据");
            notifyResult(json);
            return;
        }
        List<Integer> tags = new ArrayList<>();
        for (LDSportDayEnum day : days){
            tags.add(day.value());
        }
        Gson gson=new Gson();
        putData(json, gson.toJson(tags));
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * The goal is written to a top-level field under the key sportGloas, spelled as it stands, not
     * into data.
     */
    private void handleGetSportGoals(JSONObject json) throws JSONException {
        json.put("sportGloas",bandController.getSportGoals());
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * Passes ExecutorData's sport goal value to the controller as it is, with no further check.
     */
    private void handleSetSportGoals(Bundle bundle, JSONObject json) throws JSONException {
        ExecutorData executorData =  parseData(bundle, json);
        if ( executorData == null) {
            return;
        }
        bandController.setSportGoals(executorData.getSportGloas());
        putSuccess(json);
        notifyResult(json);
    }


    private void handleGetPersonalInfo(JSONObject json) throws JSONException {
        LDPersonalInfo personalInfo = bandController.getPersonalInfo();
        if (personalInfo == null) {
            putFailure(json, "没有取到数据");
            notifyResult(json);
            return;
        }
        Gson gson=new Gson();
        putData(json,gson.toJson(personalInfo));
        putSuccess(json);
        notifyResult(json);
    }

    /**
     * JSON errors are caught here and only logged, so if one occurs no reply is sent for this
     * command.
     */
    private void handleSetPersonalInfo(Bundle bundle, JSONObject json) {
        try {
            ExecutorData executorData = parseData(bundle, json);
            if (executorData == null) {
                return;
            }
            LDPersonalInfo ldPersonalInfo = executorData.getLdPersonalInfo();
            if (ldPersonalInfo == null) {
                putFailure(json, "参数传递出错");
                notifyResult(json);
                return;
            }
            bandController.setPersonalInfo(ldPersonalInfo);
            putSuccess(json);
            notifyResult(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private ExecutorData parseData(Bundle bundle, JSONObject json) throws JSONException {
        if(bundle==null) {
            putFailure(json,"参数传递出错");
            notifyResult(json);
            return null;
        }
        ExecutorData executorData = bundle.getParcelable(dataKey);
        if(executorData==null){
            putFailure(json,"参数传递出错");
            notifyResult(json);
            return null;
        }
        return executorData;
    }

    /**
     * Syncs the band clock to the phone's current time, taken from new Date(), and always replies
     * with success.
     */
    private void handleSetSysTime(JSONObject json) {
        bandController.setSysTime(new Date());
        try {
            putSuccess(json);
            notifyResult(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches every exception and only logs it. An exception here therefore sends no reply at all
     * and does not fall through to CommandHandler's generic failure.
     */
    private void handleGetDeviceInfo(JSONObject json){
        try{
            LDDeviceInfo deviceInfo = bandController.getDeviceInfo();
            if(deviceInfo!=null){
                Gson gson=new Gson();
                putSuccess(json);
                putData(json,gson.toJson(deviceInfo));
                notifyResult(json);
            }else{
                putFailure(json, "没有取到数据");
                notifyResult(json);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The level is sent as a top-level battery field. As in handleGetDeviceInfo, an exception is
     * only logged and produces no reply.
     */
    private void handleGetBattery(JSONObject json){
        try{
            int battery = bandController.getBattery();
            putSuccess(json);
            json.put("battery", battery);
            notifyResult(json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Overwrites any earlier result value in the same object.
     */
    private void putSuccess(JSONObject json) throws JSONException {
        json.put(resultKey, successCode);
    }

    /**
     * Sets both fields; a later putSuccess changes result but leaves msg in place.
     */
    private void putFailure(JSONObject json, String msg) throws JSONException {
        json.put(resultKey, failureCode);
        json.put(msgKey, msg);
    }

    /**
     * Serializes the whole object at call time and runs on the caller's thread: the command
     * thread, the polling task's background thread or the update listener's thread.
     */
    private void notifyResult(JSONObject json){
        if(callback!=null){
            callback.onResult(json.toString());
        }
    }

    /**
     * Checked before each message; it is false while no controller is attached.
     */
    private boolean isControllerConnected(){
        return bandController!=null&&bandController.isDeviceConnect();
    }

    /**
     * Only delegates to HandlerThread.start; attachController relies on it having run before
     * getLooper.
     */
    @Override
    public synchronized void start() {
        super.start();

    }

    /**
     * Clears the handler first so sendCommand stops posting. Looper.quit then discards any
     * messages still queued.
     */
    @Override
    public boolean quit() {
        commandHandler = null;
        return super.quit();
    }

    /**
     * Can be replaced at any time; later results go to the new callback.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * onResult receives JSON text. onDisconnected is called instead, with no JSON, when a command
     * arrives while the controller is missing or disconnected.
     */
    public interface ResultCallback{
        void onResult(String result);

        void onDisconnected();
    }

    /**
     * Bound to the worker thread's looper, so commands run one at a time in the order they were
     * posted.
     */
    private class CommandHandler extends Handler{

        /**
         * Binds to the looper of the thread that constructs it; the Handler base class requires
         * that thread to have a looper.
         */
        public CommandHandler() {
        }

        public CommandHandler(Looper looper) {
            super(looper);
        }

        /**
         * The connection is checked for each message, so a command that arrives while disconnected
         * is dropped after onDisconnected. cmd is written first, so every reply, failures
         * included, carries the command code.
         */
        @Override
        public void handleMessage(Message msg) {
            if (!isControllerConnected()) {
                if (callback != null) {
                    callback.onDisconnected();
                }
                return;
            }
            JSONObject json=new JSONObject();
            try {
                Bundle bundle = msg.getData();
                json.put(cmdKey,msg.what);

                // A code that matches no case produces no reply.
                switch (msg.what){
                    case 40960:
                        handleGetBattery(json);
                        break;
                    case 40961:
                        handleGetDeviceInfo(json);
                        break;
                    case 40962:
                        handleSetSysTime(json);
                        break;
                    case 40963:
                        handleFindBand(json);
                        break;
                    case 40964:
                        handleBindBand(json);
                        break;
                    case 40965:
                        handleRestoreFactory(json);
                        break;
                    case 65285:
                        handleCancelCommand(json);
                        break;
                    case 82:
                        handleGetHeartRate(json);
                        break;
                    case 84:
                        handleGetLocalHeartRate(json);
                        break;
                    case 85:
                        handleClearHeartRate(json);
                        break;
                    case 83:
                        handleStartHeartRate(json);
                        break;
                    case 86:
                        handleStopHeartRate(json);
                        break;
                    case 72:
                        handleGetSportRecord(json, bundle);
                        break;
                    case 73:
                        handleGetSleepRecord(json, bundle);
                        break;
                    case 80:
                        handleDelSportRecord(json, bundle);
                        break;
                    case 81:
                        handleDelSleepRecord(json, bundle);
                        break;
                    case 71:
                        handleGetSimpleSport(json);
                        break;
                    case 70:
                        handleGetSleepTags(json);
                        break;
                    case 69:
                        handleGetSportTags(json);
                        break;
                    case 68:
                        handleGetSportGoals(json);
                        break;
                    case 67:
                        handleSetSportGoals(bundle, json);
                        break;
                    case 66:
                        handleGetPersonalInfo(json);
                        break;
                    case 65:
                        handleSetPersonalInfo(bundle, json);
                        break;
                    case 40966:
                        handleUpdateFirmware(bundle, json);
                        break;
                    case 40967:
                        handleSetDisplaySwitch(bundle, json);
                        break;
                    case 40968:
                        handleGetDisplaySwitch(json);
                        break;
                    case 40969:
                        handleSetRemind(bundle, json);
                        break;
                    case 40970:
                        handleGetRemind(json);
                        break;
                    case 40971:
                        handleSetAlarmClock(bundle, json);
                        break;
                    case 40972:
                        handleGetAlarmClock(bundle, json);
                        break;
                }
            } catch (Exception e) {
                try {
                    putFailure(json, "未知异常");
                    notifyResult(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新结果实体类
     */
    public static class UpdateResult implements Parcelable {
        /**
         * 更新进度
         */
        public int progress;
        /**
         * 返回码：<br>
         * 1:更新中<br>
         * 2:更新出错<br>
         * 3:更新完成
         */
        public int status;

        /**
         * Used by the firmware listener, which updates the fields in place as events arrive.
         */
        public UpdateResult() {
        }

        /**
         * 从 Parcel 读取结果实体
         */
        protected UpdateResult(Parcel source) {
            // Fields must be read in the same order writeToParcel writes them, progress first and
            // then status; changing one method requires changing the other.
            this.progress = source.readInt();
            this.status = source.readInt();
        }

        @Override
        public int describeContents() {
            // Returns 0 because the object holds only two ints and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.progress);
            dest.writeInt(this.status);
        }

        /**
         * Parcelable requires this static CREATOR so the framework can rebuild instances and
         * arrays from a Parcel.
         */
        public static final Creator<UpdateResult> CREATOR = new Creator<UpdateResult>() {
            @Override
            public UpdateResult createFromParcel(Parcel source) {
                return new UpdateResult(source);
            }

            @Override
            public UpdateResult[] newArray(int size) {
                return new UpdateResult[size];
            }
        };
    }

    // Polls the band's heart rate repeatedly and reports each reading until cancelled
    private class HeartRateTask extends AsyncTask<Void, Void, Void>{
        /**
         * Written by the command thread and read by the background loop, hence volatile.
         */
        private volatile boolean cancelled=false;
        /**
         * Each reading is reported under command code 83, the same code the start command uses, so
         * clients receive streamed readings as replies to that command.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Spins with no sleep between reads, so each pass calls getHeartRate and posts a
            // result at once. The loop ends only once cancelled is set, which happens only through
            // onCancelled from handleStopHeartRate or a later handleStartHeartRate.
            while (!cancelled){
                // While no controller is set, the loop keeps spinning without reading, until it is
                // cancelled.
                if(bandController!=null){
                    try{
                        JSONObject json=new JSONObject();
                        int heartRate = bandController.getHeartRate();
                        json.put(cmdKey, 83);
                        json.put("heartRate",heartRate);
                        putSuccess(json);
                        notifyResult(json);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Setting the flag lets the loop exit after the pass in progress, which may still post one
         * more reading.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancelled=true;
        }
    }
}
