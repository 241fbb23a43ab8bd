/*
 * Sends band commands to RunCmdHandler and checks the JSON replies it produces against an
 * in-memory band controller. The handler runs commands on its own thread, whose looper is paused
 * in setup so each command runs only when the test idles it; replies and disconnects arrive
 * through a callback into thread-safe lists. The run helper sends one command, drains the looper
 * and picks the last reply tagged with that command. Tests cover reads and writes of device state,
 * heart rate polling, sport and sleep records, goals, personal info, firmware updates, display and
 * reminder switches, alarms, missing parameters and a disconnected or stopped handler.
 */
package com.elnoren.mobile.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elnoren.mobile.TestServer;
import com.landicorp.android.band.LDBandControllerProxy;
import com.landicorp.android.band.bean.LDAlarmClockRecord;
import com.landicorp.android.band.bean.LDDeviceInfo;
import com.landicorp.android.band.bean.LDDisplayOptionSwitch;
import com.landicorp.android.band.bean.LDHeartRateRecord;
import com.landicorp.android.band.bean.LDPersonalInfo;
import com.landicorp.android.band.bean.LDReminderSwitch;
import com.landicorp.android.band.bean.LDSleepDayEnum;
import com.landicorp.android.band.bean.LDSleepRecord;
import com.landicorp.android.band.bean.LDSportDayEnum;
import com.landicorp.android.band.bean.LDSportRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Band commands answered by RunCmdHandler on its own thread, against the in-memory band. */
@RunWith(RobolectricTestRunner.class)
public class RunCmdHandlerTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    /**
     * The band starts out with this device name, address and version; each test sets the rest of
     * its state on it directly.
     */
    private final LDBandControllerProxy band = new LDBandControllerProxy(new LDDeviceInfo("B1", ADDRESS, "1.0"));
    private final RunCmdHandler handler = new RunCmdHandler("band");
    /**
     * Copy-on-write lists, because replies come from the command thread and the polling pool while
     * the test thread reads them.
     */
    private final List<JSONObject> replies = new CopyOnWriteArrayList<>();
    private final List<String> disconnects = new CopyOnWriteArrayList<>();

    @Before
    public void attach() {
        band.setConnected(true);
        handler.attachController(band);
        handler.setCallback(new RunCmdHandler.ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    replies.add(new JSONObject(result));
                } catch (Exception e) {
                    // A reply that isn't valid JSON fails the test from inside the callback.
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onDisconnected() {
                disconnects.add("band");
            }
        });
        // The command thread runs only when the test drives it.
        shadowOf(handler.getLooper()).pause();
    }

    @After
    public void quit() {
        // Stops the command thread after every test so threads don't pile up across the run.
        handler.quit();
    }

    /** Sends the command, runs the command thread until it is idle, and gives the last reply to it. */
    private JSONObject run(int cmd, ExecutorData data) {
        // Clearing first means the search below only sees replies to this command.
        replies.clear();
        handler.sendCommand(cmd, data);
        shadowOf(handler.getLooper()).idle();
        // Searching from the end returns the final reply for this command, since some commands
        // send several, such as progress before completion.
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i).optInt("cmd") == cmd) {
                return replies.get(i);
            }
        }
        // A command that produced no reply at all fails here.
        throw new AssertionError("no reply to " + cmd);
    }

    private static ExecutorData day(int day) {
        ExecutorData data = new ExecutorData();
        data.setDay(day);
        return data;
    }

    private static ExecutorData days(String... days) {
        ExecutorData data = new ExecutorData();
        data.setDays(Arrays.asList(days));
        return data;
    }

    private static ExecutorData firmware(String address, String name) {
        ExecutorData data = new ExecutorData();
        data.setAddress(address);
        // A null name leaves downloadDate null, which the missing-parameter test relies on.
        data.setDownloadDate(name == null ? null : new ExecutorData.DownloadDate(name));
        return data;
    }

    @Test
    public void deviceCommands() throws Exception {
        band.setBattery(80);
        // Command 40960 replies with result 1 and the band's battery level, set to 80 just above.
        JSONObject battery = run(40960, null);
        assertEquals(1, battery.getInt("result"));
        assertEquals(80, battery.getInt("battery"));
        // The reply to 40961 contains the band's address.
        assertTrue(run(40961, null).getString("data").contains(ADDRESS));
        assertEquals(1, run(40962, null).getInt("result"));
        assertNotNull(band.getSysTime());
        assertEquals(1, run(40963, null).getInt("result"));
        assertEquals(1, run(40964, null).getInt("result"));
        // 40964 binds the band and 40965 unbinds it, as the band's own state shows.
        assertTrue(band.isBound());
        assertEquals(1, run(40965, null).getInt("result"));
        assertFalse(band.isBound());
    }

    @Test
    public void heartRateReadRecordsAndStream() throws Exception {
        band.addHeartRateRecord(new LDHeartRateRecord(1000L, 66));
        assertTrue(run(84, null).getString("data").contains("\"heartRate\":66"));
        // 85 deletes the heart rate records, so reading them again with 84 gives an error message.
        assertEquals(1, run(85, null).getInt("result"));
        assertEquals("获取参数出错", run(84, null).getString("msg"));
        band.setHeartRate(70);
        assertEquals(70, run(82, null).getInt("heartRate"));

        ExecutorService pool = Executors.newSingleThreadExecutor();
        // Background tasks run on this single-thread pool, so a polling task that never ended
        // would hold its only thread.
        ShadowPausedAsyncTask.overrideExecutor(pool);
        assertEquals(1, run(83, null).getInt("result"));
        // Started again: the first polling task stops, else it would hold the pool's one thread.
        assertEquals(1, run(83, null).getInt("result"));
        band.setHeartRate(75);
        // Polling replies are tagged with cmd 83; the wait ends once one carries the new rate of
        // 75.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONObject last = replies.get(replies.size() - 1);
                return last.optInt("heartRate") == 75 && last.optInt("cmd") == 83;
            }
        });
        assertEquals(1, run(86, null).getInt("result"));
        pool.shutdown();
        // The pool can only end if the polling task returned after command 86.
        assertTrue("polling ends after stop", pool.awaitTermination(5, TimeUnit.SECONDS));
        // Stopping a second time, with nothing polling, gives an error message.
        assertEquals("操作失败", run(86, null).getString("msg"));
    }

    @Test
    public void sportAndSleepRecordsTagsAndDeletion() throws Exception {
        band.putSportRecord(LDSportDayEnum.TODAY, new LDSportRecord(5000, 3500, 200));
        band.putSportRecord(LDSportDayEnum.DAY_2, new LDSportRecord(8000, 5600, 320));
        band.putSleepRecord(LDSleepDayEnum.YESTERDAY, new LDSleepRecord(0L, 28800000L, 120, 300));
        // Days with sport records are listed by index: TODAY as 0 and DAY_2 as 2, giving [0,2];
        // sleep on YESTERDAY is listed as [1].
        assertEquals("[0,2]", run(69, null).getString("data"));
        assertEquals("[1]", run(70, null).getString("data"));
        assertTrue(run(72, day(2)).getString("data").contains("\"steps\":8000"));
        assertTrue(run(73, day(1)).getString("data").contains("\"deepMinutes\":120"));
        // Command 71 reads today's sport record without a day parameter.
        assertTrue(run(71, null).getString("data").contains("\"steps\":5000"));

        assertEquals(1, run(80, days("0", "2")).getInt("result"));
        // After days 0 and 2 are deleted, 69 finds no sport data and replies with an error
        // message.
        assertEquals("没取到数据", run(69, null).getString("msg"));
        assertEquals(1, run(81, days("1")).getInt("result"));
        // After day 1 of sleep is deleted, reading it gives an error message.
        assertEquals("获取数据为空", run(73, day(1)).getString("msg"));
    }

    @Test
    public void goalsAndPersonalInfo() throws Exception {
        ExecutorData goals = new ExecutorData();
        goals.setSportGloas(8000);
        assertEquals(1, run(67, goals).getInt("result"));
        // The goal set with 67 reads back through 68 under the same sportGloas key.
        assertEquals(8000, run(68, null).getInt("sportGloas"));

        // Before any personal info is set, reading it with 66 gives an error message.
        assertEquals("没有取到数据", run(66, null).getString("msg"));
        ExecutorData info = new ExecutorData();
        info.setLdPersonalInfo(new LDPersonalInfo(1, 30, 175, 68));
        assertEquals(1, run(65, info).getInt("result"));
        assertTrue(run(66, null).getString("data").contains("\"height\":175"));
    }

    @Test
    public void firmwareUpdateProgressCompletionErrorAndCancel() throws Exception {
        File dir = new File(LakalaBandManager.FIRMWARE_DIR);
        // The firmware file is looked up in the band manager's firmware directory, which is made
        // if missing.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(dir, "fw-2.bin"));
        out.write(new byte[10]);
        out.close();

        JSONObject done = run(40966, firmware(ADDRESS, "fw-2.bin"));
        // Twelve replies for the 10-byte file: a first acknowledgement without data, then progress
        // replies starting at progress 10 with status 1, and the last one with status 3.
        assertEquals(12, replies.size());
        assertFalse(replies.get(0).has("data"));
        assertEquals(1, replies.get(0).getInt("result"));
        JSONObject first = new JSONObject(replies.get(1).getString("data"));
        assertEquals(10, first.getInt("progress"));
        assertEquals(1, first.getInt("status"));
        assertEquals(1, done.getInt("result"));
        assertEquals(3, new JSONObject(done.getString("data")).getInt("status"));
        // After the update, the device info from 40961 names the firmware file.
        assertTrue(run(40961, null).getString("data").contains("fw-2.bin"));

        JSONObject error = run(40966, firmware(ADDRESS, "missing.bin"));
        assertEquals(0, error.getInt("result"));
        assertEquals("更新出错", error.getString("msg"));
        // A file that doesn't exist ends with result 0, an error message and status 2.
        assertEquals(2, new JSONObject(error.getString("data")).getInt("status"));

        // Cancel waits behind the update on the command thread and stops it before its first step.
        replies.clear();
        handler.sendCommand(40966, firmware(ADDRESS, "fw-2.bin"));
        handler.sendCommand(65285, null);
        shadowOf(handler.getLooper()).idle();
        // The replies come in the order the thread handled them: the update's acknowledgement, the
        // cancel's reply, then the update ending with status 2.
        assertEquals(3, replies.size());
        assertEquals(65285, replies.get(1).getInt("cmd"));
        assertEquals(2, new JSONObject(replies.get(2).getString("data")).getInt("status"));
    }

    @Test
    public void displaySwitchRemindersAndAlarms() throws Exception {
        assertTrue(run(40968, null).getString("data").contains("\"steps\":true"));
        ExecutorData display = new ExecutorData();
        display.setDisplayOptionSwitch(new LDDisplayOptionSwitch(true, false, true, true, true));
        assertEquals(1, run(40967, display).getInt("result"));
        // The display switches start with steps on; after writing the new set, the read shows
        // steps off.
        assertTrue(run(40968, null).getString("data").contains("\"steps\":false"));

        ExecutorData remind = new ExecutorData();
        remind.setLdReminderSwitch(new LDReminderSwitch(true, false, true));
        assertEquals(1, run(40969, remind).getInt("result"));
        assertTrue(run(40970, null).getString("data").contains("\"call\":true"));

        ExecutorData alarm = new ExecutorData();
        alarm.setLdAlarmIdEnum(LDAlarmClockRecord.LDAlarmIdEnum.ALARM_2);
        // Reading ALARM_2 before any alarm is written gives an error message.
        assertEquals("没有拿到数据", run(40972, alarm).getString("msg"));
        alarm.setLdAlarmClockRecord(new LDAlarmClockRecord(7, 30, true));
        assertEquals(1, run(40971, alarm).getInt("result"));
        // The alarm read uses the same id as the write, so it returns the 7:30 record.
        assertTrue(run(40972, alarm).getString("data").contains("\"hour\":7"));
    }

    @Test
    public void missingParameters() throws Exception {
        assertEquals("参数传递出错", run(72, null).getString("msg"));
        assertEquals("参数传递出错", run(40972, null).getString("msg"));
        // A missing parameter produces exactly one reply, the error, and nothing else.
        assertEquals(1, replies.size());
        // Day 9 is out of range for the day list, which gives a different message from a missing
        // parameter.
        assertEquals("参数解析失败", run(73, day(9)).getString("msg"));
        assertEquals("参数解析出错", run(80, days()).getString("msg"));
        // A day that isn't a number falls to the generic error message.
        assertEquals("未知异常", run(81, days("x")).getString("msg"));
        assertEquals("参数传递出错", run(65, new ExecutorData()).getString("msg"));
        assertEquals("没有拿到参数", run(40967, new ExecutorData()).getString("msg"));
        assertEquals("没有拿到参数", run(40971, day(0)).getString("msg"));
        assertEquals("地址为空", run(40966, firmware(null, "fw-2.bin")).getString("msg"));
        // A missing address and a missing firmware name get the same message.
        assertEquals("地址为空", run(40966, firmware(ADDRESS, null)).getString("msg"));
    }

    @Test
    public void disconnectedBandAndQuit() throws Exception {
        band.setConnected(false);
        handler.sendCommand(40960, null);
        shadowOf(handler.getLooper()).idle();
        // A command sent while the band is disconnected calls onDisconnected once and sends no
        // reply.
        assertEquals(1, disconnects.size());
        assertTrue(replies.isEmpty());

        band.setConnected(true);
        handler.quit();
        handler.join(5000);
        // quit ends the command thread, which join confirms within five seconds.
        assertFalse(handler.isAlive());
        handler.sendCommand(40960, null);
        // Commands sent after quit are never run, so no reply arrives.
        assertTrue(replies.isEmpty());
    }
}
