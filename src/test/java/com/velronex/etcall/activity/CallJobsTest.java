/*
 * Drives the app's call features through its real screens under Robolectric. Each test logs in
 * through LoginActivity against the backend and SipEngine that AppHost starts. It then dials on
 * the key pad, or has SipEngine ring in, and checks pages, popups, toasts, tones, wake locks and
 * saved call records. setUp brings the host up, installs the contacts provider, sets a 3 s answer
 * delay, reports Wi-Fi and empties the call-record table; tearDown puts the shared SipEngine back
 * and takes the host down. Time moves by idling the main looper, so the waits asserted are on that
 * clock.
 */
package com.velronex.etcall.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.common.util.ContactsUtil;
import com.velronex.etcall.common.util.PopUtil;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.db.CallRecordsDAO;
import com.velronex.etcall.module.db.DBHelper;
import com.velronex.etcall.module.fragment.CallInfoFragment;
import com.velronex.etcall.module.fragment.CallrRecords.CallPageFragment;
import com.velronex.etcall.module.fragment.CallrRecords.CallRecordFragment;
import com.velronex.etcall.module.fragment.CallrRecords.CallSearchFragment;
import com.velronex.etcall.module.fragment.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.IntStream;

import stubs.contacts.ContactsProvider;
import stubs.sip.SipEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.velronex.etcall.AppHost.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call jobs from the start, logged in through LoginActivity, against the SIP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    /**
     * The array is indexed by digit value, so KEYS[c - '0'] turns a character from '0' to '9' into
     * the id of its key.
     */
    private static final int[] KEYS = {R.id.key_zero, R.id.key_one, R.id.key_two, R.id.key_three, R.id.key_four,
            R.id.key_five, R.id.key_six, R.id.key_seven, R.id.key_eight, R.id.key_nine};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * SipEngine.get() returns an instance shared across tests, so a setting made here stays for
     * later tests unless tearDown resets it.
     */
    private final SipEngine sip = SipEngine.get();

    @Before
    public void setUp() throws Exception {
        AppHost.up();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The far end answers 3000 ms after a call is placed; the voice-call test idles exactly
        // 3000 ms before expecting the in-call text.
        sip.setAnswerDelay(3000);
        // A connected Wi-Fi network lets outgoing calls pass the app's network check, until a test
        // switches it.
        network(ConnectivityManager.TYPE_WIFI);
        // The app's database helper is one for the JVM: each test starts with no call records.
        DBHelper db = DBHelper.getInstance(app);
        // A null selection deletes every row of the call-record table; the connection is closed
        // again before the app logs in.
        db.openDataBase().delete(CallRecordsDAO.TABLE_NAME, null, null);
        db.closeDataBase();
    }

    @After
    public void tearDown() {
        // Puts back ANSWER and a 2000 ms delay, because the SipEngine instance outlives this test.
        sip.setRemote(SipEngine.Remote.ANSWER);
        sip.setAnswerDelay(2000);
        AppHost.down();
    }

    /** Logs number (area code 010 + the rest) in through LoginActivity; returns the MainActivity it opens. */
    public static ActivityController<MainActivity> login(String number) throws Exception {
        // Clears first_login before LoginActivity opens, so the login form is reached with the
        // first run already past, as AppHost.login also expects.
        SPTool.saveBoolean("first_login", false);
        // The first three characters are the area code and the rest is the number: "01060000002"
        // types 010 and 60000002, always with password 123456.
        AppHost.typeLogin(AppHost.open(LoginActivity.class, null), number.substring(0, 3), number.substring(3), "123456");
        Application app = RuntimeEnvironment.getApplication();
        // Login finishes on other threads, so this waits up to 15 s for any started activity and
        // then checks that it is MainActivity.
        assertTrue(AppHost.await(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Built directly rather than through AppHost.open, so AppHost.down() never closes this
        // MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Returns only once MainActivity holds its connected service, so the calls the tests place
        // find it.
        assertTrue(AppHost.await(() -> main.get().getConnectedService() != null, 5000));
        return main;
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A negative type reports no active network. Any other ConnectivityManager type reports a
        // connected network of that type with an LTE subtype.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The broadcast tells the app's registered receivers about the change, and idle(0) then
        // runs what they queued.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }

    /**
     * Advances the main looper's clock by ms and runs everything due by then; with 0 it runs only
     * what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void dial(MainActivity main, String digits) {
        for (char c : digits.toCharArray()) {
            click(main, KEYS[c - '0']);
        }
    }

    /** A click as a user makes it: ButterKnife takes one click a frame, so the looper runs after each. */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    private static void click(MainActivity main, int id) {
        click(main.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The fragment in fl_content is the page on show, so tests check which page is showing by its
     * class.
     */
    private static Fragment page(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.fl_content);
    }

    private String popupText() {
        // Reads the newest popup window Robolectric recorded, which is still an older one if no
        // new popup opened.
        return text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.tv_pop_message);
    }

    /** The rows of the call-record page: name and state of each. */
    private static List<String> records(MainActivity main) {
        // getView(i, null, list) builds each row from the adapter afresh, so rows outside the
        // visible area are read too.
        ListView list = page(main).getView().findViewById(R.id.recordListView);
        List<String> rows = new ArrayList<>();
        // While the list has no adapter, the result is an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_user_name) + " " + text(row, R.id.tv_state));
        }
        return rows;
    }

    /** Waits until the call-record page shows rows beginning as given, newest first. */
    private static void assertRecords(MainActivity main, String... rows) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        // until advances the looper 20 ms a round for up to 5 s. The rows are re-read each round,
        // so a failure message shows the last rows seen.
        assertTrue(shown.toString(), until(() -> {
            shown.clear();
            if (page(main) instanceof CallRecordFragment) shown.addAll(records(main));
            // Rows match by prefix, so "01060000004 通话" also matches a row that goes on with its
            // duration, but the row counts must be equal.
            return shown.size() == rows.length && IntStream.range(0, rows.length).allMatch(i -> shown.get(i).startsWith(rows[i]));
        }, 5000));
    }

    /** The activity MainActivity started for a result, created and shown. */
    private static <T extends Activity> ActivityController<T> started(MainActivity main, Class<T> cls) {
        // If MainActivity started nothing for a result, this throws NullPointerException rather
        // than failing an assertion.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** A call record of the logged-in account, as the call pages save them. */
    private void record(String account, String number, String name, int direction, int result, long end) {
        // The default is 50000 ms talked, so with 10 s of ringing before the answer the start is
        // end − 60000.
        record(account, number, name, direction, result, end, 50000);
    }

    /** The same, for a call that was talked over duration ms. */
    private void record(String account, String number, String name, int direction, int result, long end, int duration) {
        CallRecordBean r = new CallRecordBean();
        r.setAccountId(account);
        r.setContactId(number);
        r.setContactName(name);
        r.setDirection(direction);
        r.setCallResult(result);
        // For example, end 100000 with duration 50000 gives start 40000, answer 50000 and end
        // 100000.
        r.setStartTime(end - duration - 10000);
        r.setAnswerTime(end - duration);
        r.setEndTime(end);
        r.setDuration(duration);
        // AM_PM is taken from the current clock, not from end.
        r.setAM_PM(UIUtils.getAmOrPm());
        new CallRecordsDAO(app).saveCallRecord(r);
    }

    /** A phone-book entry, as the Contacts app adds it. */
    private void contact(long id, String name, String number, int type) {
        ContentValues v = new ContentValues();
        // Rows with the same raw_contact_id belong to one person: the two inserts with id 7 give
        // 张三 two numbers.
        v.put("raw_contact_id", id);
        v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        // In ContactsContract, type 2 is Phone.TYPE_MOBILE and 1 is Phone.TYPE_HOME.
        v.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    @Test
    public void dialPadTypesPastesDeletesClearsAndAddsToContacts() throws Exception {
        MainActivity main = login("01060000002").get();
        ShadowToneGenerator.reset();
        // Four digit taps play four tones, and the fourth tone has type 5, matching the last
        // digit.
        dial(main, "0105");
        assertEquals("0105", text(main.getWindow().getDecorView(), R.id.content_tv));
        assertEquals(4, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(5, ShadowToneGenerator.getPlayedTones().get(3).type());
        // Typing moves the content frame from the record page to the search page.
        assertTrue(page(main) instanceof CallSearchFragment);
        click(main, R.id.key_delete);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        // After the delete the text is 010. This clip, which contains a dash, adds nothing, as the
        // check on 010 shows.
        clip.setPrimaryClip(ClipData.newPlainText(null, "010-6000"));
        click(main, R.id.key_paste);
        assertEquals("010", text(main.getWindow().getDecorView(), R.id.content_tv));
        // The surrounding spaces are dropped and the digits are appended to 010, giving
        // 01060000004.
        clip.setPrimaryClip(ClipData.newPlainText(null, " 60000004 "));
        click(main, R.id.key_paste);
        assertEquals("01060000004", text(main.getWindow().getDecorView(), R.id.content_tv));
        click(main, R.id.tv_add);
        // tv_add starts a contacts insert carrying the typed number as its phone.
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("01060000004", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // After tv_retreat the field shows the app name again and the record page is back.
        click(main, R.id.tv_retreat);
        assertEquals(main.getString(R.string.app_name), text(main.getWindow().getDecorView(), R.id.content_tv));
        assertTrue(page(main) instanceof CallRecordFragment);
    }

    @Test
    public void dialPadSearchShowsMatchingRecordsAndContactsAndCallsOne() throws Exception {
        // Direction 0 with result 6 is listed as 通话, as the hour-long call test also shows.
        record("01060000002", "01060000003", "01060000003", 0, 6, System.currentTimeMillis());
        contact(1, "李四", "13800000001", 2);
        MainActivity main = login("01060000002").get();
        dial(main, "3");
        RecyclerView list = page(main).getView().findViewById(R.id.recycler_view);
        // "3" appears in both 01060000003 and 13800000001, so two rows show.
        assertTrue(until(() -> list.getChildCount() == 2, 5000));
        dial(main, "89");
        // "389" appears in neither number, so the list empties.
        assertTrue(until(() -> list.getAdapter().getItemCount() == 0, 5000));
        click(main, R.id.key_delete);
        // Back at "38", only 13800000001 contains it, so the single row is 李四.
        assertTrue(until(() -> list.getChildCount() == 1, 5000));
        assertEquals("李四", text(list.getChildAt(0), R.id.tv_user_name));
        // Tapping the contact row places a voice call, and the call page shows the number and the
        // contact's name.
        list.getChildAt(0).performClick();
        idle(0);
        View call = page(main).getView();
        assertEquals("13800000001", text(call, R.id.tv_call_number));
        assertEquals("李四", text(call, R.id.tv_call_name));
        click(call, R.id.bt_hang_up);
    }

    @Test
    public void voiceCallRingsIsAnsweredAndHungUpThenRecorded() throws Exception {
        MainActivity main = login("01060000002").get();
        // On mobile data the call first opens a dialog, and its bt_next_call button goes ahead.
        network(ConnectivityManager.TYPE_MOBILE);
        dial(main, "01060000003");
        click(main, R.id.call_layout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), R.id.bt_next_call);
        View call = page(main).getView();
        assertEquals("01060000003", text(call, R.id.tv_call_number));
        assertEquals("正在呼叫...", text(call, R.id.tv_desc));
        // 3000 ms matches the answer delay from setUp, after which the page shows 通话中.
        idle(3000);
        assertEquals("通话中", text(call, R.id.tv_desc));
        // 2.1 s after the answer the timer reads 00:00:02, whole seconds only.
        idle(2100);
        assertEquals("00:00:02", text(call, R.id.tv_call_time));
        click(call, R.id.bt_hang_up);
        // Hanging up brings back the record page with the call at the top.
        assertTrue(page(main) instanceof CallRecordFragment);
        assertRecords(main, "01060000003 通话");
    }

    @Test
    public void voiceCallIsRefusedForOwnNumberNoNetworkServerDownAndNoMicrophone() throws Exception {
        MainActivity main = login("01060000003").get();
        // Logged in as 01060000003, dialling 60000003 without an area code is still refused as the
        // user's own number.
        dial(main, "60000003");
        click(main, R.id.call_layout);
        assertEquals("不能拨打本机号码", popupText());
        // tv_retreat clears the input before the next dial.
        click(main, R.id.tv_retreat);

        // With no active network the call stops with a toast and opens no call page.
        network(-1);
        dial(main, "01060000004");
        click(main, R.id.call_layout);
        assertEquals("请保持网络畅通", ShadowToast.getTextOfLatestToast());
        network(ConnectivityManager.TYPE_WIFI);

        // Without microphone permission the call stops with a different toast; the permission is
        // granted back afterwards.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        dial(main, "01060000004");
        click(main, R.id.call_layout);
        assertEquals("请手工开启局话通录音权限", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // From here on the SIP engine refuses every login, so the app's next timed login fails and
        // the main screen shows the server error.
        sip.setAuthenticator((user, pwd) -> false);
        idle(4000); // the timed SIP login
        assertEquals("服务器连接失败，请稍后再试", text(main.getWindow().getDecorView(), R.id.tv_Desc));
        dial(main, "01060000004");
        click(main, R.id.call_layout);
        Dialog warn = ShadowDialog.getLatestDialog();
        // With SIP not logged in, dialling opens a warning dialog that shows its layout_wifi part;
        // confirming it leaves the user on the record page.
        assertTrue(warn.findViewById(R.id.layout_wifi).isShown());
        click(warn.getWindow().getDecorView(), R.id.bt_confirm);

        assertTrue(page(main) instanceof CallRecordFragment);
    }

    @Test
    public void videoCallRingsIsAnsweredHandsFreeHungUpAndBusy() throws Exception {
        MainActivity main = login("01060000002").get();
        dial(main, "01060000004");
        click(main, R.id.call_video_layout);
        // started() takes the activity MainActivity started for a result and builds it.
        VideoCallActivity video = started(main, VideoCallActivity.class).get();
        idle(0);
        assertTrue(video.findViewById(R.id.calling).isShown());
        idle(5000); // placed 2 s after the page shows, answered 3 s later
        assertTrue(video.findViewById(R.id.tonghuazhong).isShown());
        assertTrue(until(() -> video.findViewById(R.id.ch_time).isShown(), 5000));
        // until advances the looper clock no faster than real time, so this waits until five whole
        // seconds have been counted, for up to 15 s.
        assertTrue(until(() -> text(video.getWindow().getDecorView(), R.id.ch_time).equals("00:00:05"), 15000));
        click(video.getWindow().getDecorView(), R.id.iv_hands);
        // iv_hands switches the system AudioManager to the speakerphone.
        assertTrue(((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).isSpeakerphoneOn());
        click(video.getWindow().getDecorView(), R.id.iv_hang_up);
        assertTrue(video.isFinishing());
        // Robolectric does not deliver the result by itself, so the finished page's result is
        // handed to MainActivity, which then shows the record page.
        shadowOf(main).receiveResult(video.getIntent(), shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        assertTrue(page(main) instanceof CallRecordFragment);
        assertRecords(main, "01060000004 通话 00:05");
        // queryLastCallRecord takes the account and area code 010; the duration is in ms, so
        // dividing by 1000 gives the 5 s shown.
        assertEquals(5, new CallRecordsDAO(app).queryLastCallRecord("01060000002", "010").get(0).getDuration() / 1000);

        // Hung up while dialling, then called again within the 2 s: only the second page's call goes out.
        sip.setRemote(SipEngine.Remote.RING);
        dial(main, "01060000003");
        click(main, R.id.call_video_layout);
        VideoCallActivity hungUp = started(main, VideoCallActivity.class).get();
        idle(500);
        // The first page is hung up after 0.5 s, before its 2 s delay would place a call.
        click(hungUp.getWindow().getDecorView(), R.id.iv_hang_ups);
        shadowOf(main).receiveResult(hungUp.getIntent(), shadowOf(hungUp).getResultCode(), shadowOf(hungUp).getResultIntent());
        // BUSY applies to the next call placed, which belongs to the second page.
        sip.setRemote(SipEngine.Remote.BUSY);
        dial(main, "01060000003");
        click(main, R.id.call_video_layout);
        VideoCallActivity busy = started(main, VideoCallActivity.class).get();
        idle(3000); // its own call, placed at 2 s, is still ringing
        assertFalse(busy.isFinishing());
        // At 5 s the busy answer has arrived and the page finishes itself.
        idle(2000);
        assertTrue(busy.isFinishing());
        shadowOf(main).receiveResult(busy.getIntent(), shadowOf(busy).getResultCode(), shadowOf(busy).getResultIntent());
        // Two rows, newest first: the busy call to 01060000003, then the answered video call.
        assertRecords(main, "01060000003 对方未接听", "01060000004 通话");
        // The last argument true marks the call as video, so MainActivity starts
        // ReceiveVideoCallActivity for a result.
        sip.incomingCall("01060000004", "01060000002", true);
        idle(0);
        started(main, ReceiveVideoCallActivity.class);
    }

    @Test
    public void incomingVoiceCallIsAnsweredThenHungUpRemotelyAnotherDeclined() throws Exception {
        MainActivity main = login("01060000002").get();
        // incomingCall returns the id that remoteHangup needs later.
        int id = sip.incomingCall("01060000003", "01060000002", false);
        idle(0);
        View call = page(main).getView();
        assertEquals("01060000003", text(call, R.id.tv_call_number));
        assertEquals("来电", text(call, R.id.tv_desc));
        click(call, R.id.bt_answer);
        assertEquals("通话中", text(call, R.id.tv_desc));
        sip.incomingCall("01060000004", "01060000002", false); // busy: turned away
        idle(0);
        // The page still belongs to the first caller.
        assertEquals("01060000003", text(page(main).getView(), R.id.tv_call_number));
        idle(1000);
        // A remote hang-up after 1 s of talk records the call as 通话.
        sip.remoteHangup(id);
        assertRecords(main, "01060000003 通话");

        sip.incomingCall("01060000004", "01060000002", false);
        idle(0);
        // Refusing the call records it as 未接来电 on top of the earlier talked call.
        click(page(main).getView(), R.id.bt_refused);
        assertRecords(main, "01060000004 未接来电", "01060000003 通话");
    }

    @Test
    public void incomingVideoCallIsAnsweredHandsFreeHungUpAnotherRefused() throws Exception {
        MainActivity main = login("01060000002").get();
        sip.incomingCall("01060000004", "01060000002", true);
        idle(0);
        ReceiveVideoCallActivity video = started(main, ReceiveVideoCallActivity.class).get();
        // The page's text names the calling number.
        assertEquals("来自 01060000004 视频请求", text(video.getWindow().getDecorView(), R.id.tv_desc));
        click(video.getWindow().getDecorView(), R.id.bt_answer);
        // Answering shows layoutVideo on the same page.
        assertTrue(video.findViewById(R.id.layoutVideo).isShown());
        click(video.getWindow().getDecorView(), R.id.iv_hands);
        assertTrue(((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).isSpeakerphoneOn());
        idle(1000);
        click(video.getWindow().getDecorView(), R.id.iv_hang_up);
        assertTrue(video.isFinishing());
        shadowOf(main).receiveResult(video.getIntent(), shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        assertRecords(main, "01060000004 通话");

        sip.incomingCall("01060000003", "01060000002", true);
        idle(0);
        ReceiveVideoCallActivity refused = started(main, ReceiveVideoCallActivity.class).get();
        click(refused.getWindow().getDecorView(), R.id.bt_refused);
        // Refusing finishes the page at once and records a missed call.
        assertTrue(refused.isFinishing());
        assertRecords(main, "01060000003 未接来电", "01060000004 通话");
    }

    @Test
    public void callRecordsOfferVoiceOrVideoRefuseOwnNumberAndDeleteOnLongPress() throws Exception {
        long now = System.currentTimeMillis();
        // Only records of account 01060000004 are listed; the record of 01060000002 stays hidden.
        // The newest (now − 1000) comes first.
        record("01060000004", "01060000003", "01060000003", 0, 4, now - 2000);
        record("01060000004", "01060000004", "01060000004", 1, 5, now - 1000);
        record("01060000002", "01060000003", "01060000003", 0, 6, now - 3000);
        MainActivity main = login("01060000004").get();
        assertRecords(main, "01060000004 未接来电", "01060000003 对方未接听");
        ListView list = page(main).getView().findViewById(R.id.recordListView);

        // Row 0 is the account's own number, so tapping it shows the own-number popup.
        list.performItemClick(null, 0, 0);
        assertEquals("不能拨打本机号码", popupText());
        // Row 1 opens the call-type popup, which offers video as well as voice.
        list.performItemClick(null, 1, 1);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(popup.findViewById(R.id.btn_video).isShown());
        click(popup, R.id.btn_voice);
        assertEquals("01060000003", text(page(main).getView(), R.id.tv_call_number));
        click(page(main).getView(), R.id.bt_hang_up);

        ListView again = page(main).getView().findViewById(R.id.recordListView);
        // Hanging up before an answer records 取消呼叫, and that call moves to the top.
        assertRecords(main, "01060000003 取消呼叫", "01060000004 未接来电");
        // A long press on row 0, confirmed in the dialog, deletes that record and leaves one row.
        again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.bt_confirm);
        assertRecords(main, "01060000004 未接来电");
    }

    @Test
    public void callInfoListsNumbersAndHistoryDeletesInEditModeAddsContactAndGoesBack() throws Exception {
        long now = System.currentTimeMillis();
        // A missed incoming call a day ago and a talked call now, both with 张三.
        record("01060000002", "01060000003", "张三", 1, 5, now - 24 * 3600 * 1000);
        record("01060000002", "01060000003", "张三", 0, 6, now);
        contact(7, "张三", "01060000003", 2);
        contact(7, "张三", "01087654321", 1);
        MainActivity main = login("01060000002").get();
        // Both calls are to one contact, so the list shows one row, the newest.
        assertRecords(main, "张三 通话");
        ListView list = page(main).getView().findViewById(R.id.recordListView);
        // Tapping the row's date opens the details page for that contact.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_date).performClick();
        idle(0);
        assertTrue(page(main) instanceof CallInfoFragment);
        View info = page(main).getView();
        assertEquals("张三", text(info, R.id.tv_name));
        RecyclerView numbers = info.findViewById(R.id.number_recycler_view);
        RecyclerView history = info.findViewById(R.id.recycler_view);
        // Both numbers of contact 7 and both calls of the account are listed.
        assertTrue(until(() -> numbers.getChildCount() == 2 && history.getChildCount() == 2, 5000));
        // The type-2 number is listed first as 手机 and the type-1 number second as 固话.
        assertEquals("手机", text(numbers.getChildAt(0), R.id.tv_phone_type));
        assertEquals("固话", text(numbers.getChildAt(1), R.id.tv_phone_type));
        // History child 1 is the older call, one day back.
        assertEquals("昨天", text(history.getChildAt(1), R.id.tv_date));
        assertEquals("未接来电", text(history.getChildAt(1), R.id.tv_call_date));

        click(info, R.id.tv_edit);
        assertEquals("完成", text(info, R.id.tv_edit));
        // Edit mode shows a delete button on each history row.
        assertTrue(until(() -> history.getChildAt(1).findViewById(R.id.iv_del).isShown(), 5000));
        click(history.getChildAt(1), R.id.iv_del);
        assertTrue(until(() -> history.getChildCount() == 1, 5000));

        click(info, R.id.iv_add);
        assertEquals("01060000003", shadowOf(app).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.PHONE));
        click(info, R.id.iv_back);
        assertTrue(page(main) instanceof CallRecordFragment);
        // The deletion reached the database: one record is left across the contact's numbers.
        assertEquals(1, new CallRecordsDAO(app).queryCallRecordsDetails("01060000002", "010",
                ContactsUtil.getContactPhoneNumbers(app, "01060000003")).size());
    }

    @Test
    public void videoCallPagesLetGoOfTheirFirstWakeLockAndTimerAndKeepTheRecordOfAHangUp() throws Exception {
        MainActivity main = login("01060000002").get();
        dial(main, "01060000004");
        long tap = System.currentTimeMillis();
        click(main, R.id.call_video_layout);
        assertTrue(System.currentTimeMillis() - tap < 2000); // the tap does not wait for the call
        VideoCallActivity video = started(main, VideoCallActivity.class).get();
        // The newest wake lock after the page opens is the one its call took.
        PowerManager.WakeLock calling = ShadowPowerManager.getLatestWakeLock();
        // 6 s covers the 2 s before the page places its call plus the 3 s answer delay.
        idle(6000);
        assertTrue(video.findViewById(R.id.tonghuazhong).isShown());
        click(video.getWindow().getDecorView(), R.id.iv_hang_up);
        assertTrue(video.isFinishing());
        // Hanging up released that wake lock.
        assertFalse(calling.isHeld());
        shadowOf(main).receiveResult(video.getIntent(), shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());

        // Answered by the button, then again by the answer's OFFHOOK; the page goes before the IDLE of the hang-up.
        sip.incomingCall("01060000003", "01060000002", true);
        idle(0);
        ActivityController<ReceiveVideoCallActivity> in = started(main, ReceiveVideoCallActivity.class);
        in.get().findViewById(R.id.bt_answer).performClick();
        // This is the wake lock the button's answer took; it is the one checked for release below.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // mTimer is read by reflection so that its cancellation can be checked after the page is
        // destroyed.
        Timer timer = ReflectionHelpers.getField(in.get(), "mTimer");
        idle(1000);
        in.get().findViewById(R.id.iv_hang_up).performClick();
        in.pause().stop().destroy();
        idle(0);
        assertFalse(first.isHeld());
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this shows the
        // page cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0)); // cancelled
        shadowOf(main).receiveResult(in.get().getIntent(), shadowOf(in.get()).getResultCode(), shadowOf(in.get()).getResultIntent());
        assertRecords(main, "01060000003 通话", "01060000004 通话");
    }

    @Test
    public void aPhoneBookNumberIsDialledWithoutItsSpacesAndDashes() throws Exception {
        MainActivity main = login("01060000002").get();
        // The number is given with a space and a dash; the call page shows the digits only.
        main.toCall("010 6000-0004", CallSearchFragment.class);
        idle(0);
        assertEquals("01060000004", text(page(main).getView(), R.id.tv_call_number));
        click(page(main).getView(), R.id.bt_hang_up);
        main.toVideoCall("010 6000-0003", CallSearchFragment.class);
        // The video page receives the cleaned number in its fragment_params extra.
        assertEquals("01060000003", started(main, VideoCallActivity.class).get().getIntent().getStringExtra("fragment_params"));
    }

    @Test
    public void incomingCallWhileInBackgroundReopensTheCallPageOnResume() throws Exception {
        ActivityController<MainActivity> mc = login("01060000003");
        // Pausing and stopping puts the main screen in the background before the call rings.
        mc.pause().stop();
        int id = sip.incomingCall("01060000002", "01060000003", false);
        idle(0);
        // The application marks that a call came in while the app was in the background.
        assertTrue(EtApplication.isBackgroundCallComming);
        // Kept so the test can show that a new call page opens on resume.
        Fragment rang = page(mc.get());
        mc.restart().resume();
        idle(0);
        assertTrue(page(mc.get()) instanceof CallPageFragment && page(mc.get()) != rang);
        assertEquals("01060000002", text(page(mc.get()).getView(), R.id.tv_call_number));
        // A remote hang-up without an answer records a missed call.
        sip.remoteHangup(id);
        assertRecords(mc.get(), "01060000002 未接来电");

        // The caller gives up before the user is back: the records show the missed call, no call page opens.
        mc.pause().stop();
        // The caller hangs up before the user returns, so there is nothing to reopen.
        sip.remoteHangup(sip.incomingCall("01060000004", "01060000003", false));
        idle(0);
        mc.restart().resume();
        idle(0);
        assertRecords(mc.get(), "01060000004 未接来电", "01060000002 未接来电");
    }

    @Test
    public void theRecentCallsKeepAContactsCallWhenAnotherAccountCalledItLater() {
        CallRecordsDAO dao = new CallRecordsDAO(app);
        // With end 1000 the start and answer times come out as −59000 and −49000; only the order
        // of the two ends matters here.
        record("01060000002", "01060000003", "张三丰", 0, 6, 1000);
        record("01060000004", "01060000003", "张三丰", 0, 6, 2000); // a newer call of another account
        // Account 01060000002 still gets its own single row, even though another account's call to
        // the same contact is newer.
        assertEquals(1, dao.queryLastCallRecord("01060000002", "010").size());
    }

    /** The incoming video call page (nothing opens it yet), opened and left: its state receiver goes with it. */
    @Test
    public void incomingVideoPageLeftKeepsNoReceiver() throws Exception {
        MainActivity main = login("01060000002").get();
        // The page is opened and then replaced at once.
        com.velronex.etcall.common.factory.FragmentFactory.startFragment(com.velronex.etcall.module.fragment.CallrRecords.ReciveCallVideoFragment.class);
        com.velronex.etcall.common.factory.FragmentFactory.startFragment(CallRecordFragment.class);
        assertTrue(page(main) instanceof CallRecordFragment);
        // Anonymous receivers are named after their enclosing class (Outer$1), so this name check
        // finds any receiver the page registered.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.getBroadcastReceiver().getClass().getName().contains("ReciveCallVideoFragment")));
    }

    @Test
    public void callOfOverAnHourShowsItsHoursAndDaysBackCountAcrossMonths() throws Exception {
        // 3700000 ms is 1 h, 1 min and 40 s, which shows as 01:01:40.
        record("01060000002", "01060000003", "01060000003", 0, 6, System.currentTimeMillis(), 3700000);
        MainActivity main = login("01060000002").get();
        assertRecords(main, "01060000003 通话 01:01:40");
        // A day of an earlier month of another length is as many days back as the calendar counts.
        LocalDate today = LocalDate.now(), day = today.minusMonths(1).withDayOfMonth(15);
        while (day.lengthOfMonth() == today.lengthOfMonth()) day = day.minusMonths(1);
        // Noon of that local day keeps the instant well inside the day.
        long noon = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // newchajitian must give the calendar's count of days back, including the different month
        // lengths in between.
        assertEquals(ChronoUnit.DAYS.between(day, today), TimeUtils.newchajitian(noon));
    }

    /** The window a shown popup is attached to. */
    private static Object window(android.widget.PopupWindow popup) {
        // The layout params of the popup's root view carry the token of the window the popup was
        // shown on.
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token;
    }

    @Test
    public void noticeAndCallTypePopupsShowOnTheMainScreenOpenedAfterAnEarlierOne() throws Exception {
        long now = System.currentTimeMillis();
        record("01060000004", "01060000003", "01060000003", 0, 4, now - 2000);
        record("01060000004", "01060000004", "01060000004", 1, 5, now - 1000);
        ActivityController<MainActivity> first = login("01060000004");
        assertRecords(first.get(), "01060000004 未接来电", "01060000003 对方未接听");
        ListView list = page(first.get()).getView().findViewById(R.id.recordListView);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        // Both popups are used and closed on the first main screen.
        click(PopUtil.chooseCallTypePopup.getContentView(), R.id.btn_cancel);
        first.pause().stop().destroy();
        // Once that screen is destroyed, the call-type popup holds no content view.
        assertNull(PopUtil.chooseCallTypePopup.getContentView());

        AppHost.open(LoginActivity.class, null); // the saved login goes on by itself
        // Waits up to 15 s for the automatic login to start a new MainActivity.
        MainActivity main = AppHost.next(MainActivity.class, 15000);
        assertRecords(main, "01060000004 未接来电", "01060000003 对方未接听");
        Object shown = main.getWindow().getDecorView().getWindowToken();
        list = page(main).getView().findViewById(R.id.recordListView);
        list.performItemClick(null, 0, 0);
        assertEquals("不能拨打本机号码", popupText());
        // The popup is attached to the new main screen's window, not to the destroyed one.
        assertEquals(shown, window(shadowOf(app).getLatestPopupWindow()));
        list.performItemClick(null, 1, 1);
        // The shared call-type popup is now shown on the new screen's window too.
        assertEquals(shown, window(PopUtil.chooseCallTypePopup));
        android.content.Context held = PopUtil.chooseCallTypePopup.getContentView().getRootView().getContext();
        // The popup's context is no activity other than this main screen.
        assertFalse(held instanceof Activity && held != main);
        click(PopUtil.chooseCallTypePopup.getContentView(), R.id.btn_cancel);
    }
}
