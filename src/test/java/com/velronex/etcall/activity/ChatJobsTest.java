/*
 * Drives the app's chat features end to end under Robolectric. Each test logs in through the app's
 * screens, then one or more Peer clients, built on plain Smack, exchange PushInfo JSON with the
 * app over XMPP. Static helpers talk to the HTTP backend the way the app does, for uploads,
 * /msgdat/ downloads and get_dialog listings. The app's side is checked through its views, toasts
 * and MsgDAO rows, and the peer's side through the queue each Peer's chat listener fills. setUp
 * calls AppHost.up, empties the message table and installs a media duration rule; tearDown
 * disconnects every tracked Peer and calls AppHost.down, so each test starts from an empty
 * history.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.beans.MessageInfoBean;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.common.base.BaseChooseView;
import com.velronex.etcall.common.adapter.DailogAdapter;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.view.AudioRecordButton;
import com.velronex.etcall.module.db.MsgDAO;
import com.velronex.etcall.module.fragment.EtcallAddSearchFragment;
import com.velronex.etcall.xmpp.AsMackUtil;
import com.velronex.etcall.xmpp.EtChatManagerListener;
import com.velronex.etcall.xmpp.PushInfo;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat jobs between two users: the app logged in as 01060000002 (李四) through its screens, and the
 * peer 01060000003 (王五), a bare Smack client sending PushInfo JSON as AsMackUtil does and uploading to
 * the backend stand-in as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * ME is the app user's full JID. PEER is the bare number that upload() sends as telno, and
     * PEER_JID is the form MsgDAO queries and unfriend messages use.
     */
    static final String ME = "01060000002@etcall", PEER = "01060000003", PEER_JID = PEER + "@etcall";
    /**
     * Base URL for every backend call here: multipart upload, /msgdat/ downloads and get_dialog.
     * One test also stores it as lan_app so the download screen resolves against it.
     */
    static final String HOST = "http://127.0.0.1:8060";

    /**
     * started() reads the next started activity from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every Peer made through peer() is kept here so tearDown can disconnect it.
     */
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // setUp runs AppHost.up before any SPTool or MsgDAO call. deleteTableData runs here and
        // again in tearDown, so unread counts and histories never carry over between tests.
        AppHost.up();
        SPTool.saveBoolean("first_login", false);
        MsgDAO.deleteTableData();
        // The device's decoder stand-in: 1600 bytes of sound a second.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo((int) (new File(Uri.parse(
                ReflectionHelpers.<String>getField(ds, "dataSource")).getPath()).length() * 1000 / 1600), 0));
    }

    @After
    public void tearDown() {
        // Peers are disconnected before AppHost.down.
        for (Peer p : peers) p.c.disconnect();
        AppHost.down();
        MsgDAO.deleteTableData();
    }

    /** Logs in as 010 60000002 / 123456 through LoginActivity and returns the MainActivity it opens. */
    static MainActivity login() throws Exception {
        // The arguments are area code, number and password. The assertion waits up to 10 s for
        // AsMackUtil's connection to exist and be authenticated, so a chat connection that never
        // comes up fails here rather than in a later message wait.
        MainActivity main = AppHost.login("010", "60000002", "123456");
        assertTrue(AppHost.await(() -> AsMackUtil.getInstance().connection != null && AsMackUtil.getInstance().connection.isAuthenticated(), 10000));
        return main;
    }

    /** Another user (password 123456): a bare Smack 3.2.1 client. */
    Peer peer(String user, String name) throws XMPPException {
        // The constructor connects and logs in, so a failing login throws before the Peer is
        // tracked.
        Peer p = new Peer(user, name);
        peers.add(p);
        return p;
    }

    static class Peer {
        /**
         * Connects to the local XMPP server on port 5222 with the service name "etcall", the same
         * service the JIDs in ME and PEER_JID use.
         */
        final XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "etcall"));
        /**
         * Filled on Smack's listener thread and drained by next() on the test thread; a blocking
         * queue lets both sides use it without extra locking.
         */
        final BlockingQueue<JsonObject> got = new LinkedBlockingQueue<>();
        final String name;

        Peer(String user, String name) throws XMPPException {
            this.name = name;
            c.connect();
            // The chat listener is added before login, so a chat the app opens toward this user is
            // caught from its first message. Each body is parsed as a JSON object.
            c.getChatManager().addChatListener((chat, local) -> chat.addMessageListener(
                    (ch, m) -> got.add(JsonParser.parseString(m.getBody()).getAsJsonObject())));
            // Uses the shared password "123456" and the resource "etcall".
            c.login(user, "123456", "etcall");
        }

        /**
         * In these tests the type codes are: "1" text, "2" file and "5" video (content is a
         * backend dialog id), "3" voice and "4" picture (content is a stored path), "6" friend
         * request, "7" a type the app ignores, and "9" unfriend (content is the sender's JID).
         * Each call opens a new chat to ME.
         */
        void send(String type, String content) throws XMPPException {
            PushInfo info = new PushInfo();
            info.setType(type);
            info.setContent(content);
            info.setSenderNickName(name);
            c.getChatManager().createChat(ME, null).sendMessage(new Gson().toJson(info));
        }

        /** The next message the app sent, waiting (main looper idled) at most 15 s. */
        JsonObject next() throws InterruptedException {
            // Fails the test if nothing arrives within 15 s, so the poll that follows always
            // returns a message.
            assertTrue(AppHost.await(() -> !got.isEmpty(), 15000));
            return got.poll();
        }
    }

    /** The peer's upload to the backend, in the app's multipart form; returns the stored path. */
    static String upload(String name, byte[] bytes, String type, String dialog, int duration) throws IOException {
        // dialog and duration are added only when dialog is non-null. For example, upload("p.mp4",
        // b, "5", id, 4) sends telno=PEER&type=5&filename=p.mp4&dialog=id&duration=4. Values go in
        // unencoded, so a name that is already percent-encoded reaches the server as given.
        String query = "telno=" + PEER + "&type=" + type + "&filename=" + name + (dialog == null ? "" : "&dialog=" + dialog + "&duration=" + duration);
        HttpURLConnection h = (HttpURLConnection) new URL(HOST + "/ETCallServer/contact/upload?" + query).openConnection();
        h.setDoOutput(true);
        // The body is one form part named "File" framed by boundary B and then closed with --B--.
        h.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
        try (OutputStream out = h.getOutputStream()) {
            out.write(("--B\r\nContent-Disposition: form-data; name=\"File\"; filename=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.write("\r\n--B--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The stored path comes from data.path in the JSON reply. Callers send it as a voice or
        // picture message, or fetch it with download().
        return json(h).getAsJsonObject("data").get("path").getAsString();
    }

    static JsonObject json(HttpURLConnection h) throws IOException {
        // Reads the whole reply as UTF-8. HttpURLConnection.getInputStream throws IOException on
        // an error status, so a rejected request fails the test at this point.
        return JsonParser.parseString(new String(h.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static byte[] download(String path) throws IOException {
        // Stored paths are relative to /msgdat/ on the backend.
        return new URL(HOST + "/msgdat/" + path).openStream().readAllBytes();
    }

    /** The files the backend holds for a dialog id, as contact/get_dialog lists them. */
    static JsonObject dialog(String id) throws IOException {
        // A JSON POST with compid "000" and the dialog id. The id is placed into the JSON text
        // without escaping, and the ids used here are plain letters and digits.
        HttpURLConnection h = (HttpURLConnection) new URL(HOST + "/ETCallServer/contact/get_dialog").openConnection();
        h.setDoOutput(true);
        h.getOutputStream().write(("{\"compid\":\"000\",\"dialog\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
        // The returned data object holds a "files" array. The tests read fname, path and duration
        // from its entries.
        return json(h).getAsJsonObject("data");
    }

    /**
     * All n bytes equal seed, so files can be told apart by content while their sizes drive the
     * durations and size labels the tests check.
     */
    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) seed);
        return b;
    }

    /**
     * Creates the parent folders first because the external storage folders used here may not
     * exist yet. Files.write replaces any earlier file.
     */
    static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** The message tab, waiting until the first row shows unread messages; returns its list. */
    static ListView messageTab(MainActivity main, int unread) throws InterruptedException {
        // Clicking layout_message switches to the message tab. The wait needs three things at
        // once: a row, the first row's unread count equal to the count given, and a non-empty
        // my_name.
        main.findViewById(R.id.layout_message).performClick();
        ListView list = main.findViewById(R.id.listView);
        assertTrue(AppHost.await(() -> list.getCount() > 0 && ((MessageInfoBean) list.getItemAtPosition(0)).getMsgCount() == unread
                && !SPTool.getString("my_name", "").isEmpty(), 15000));
        return list;
    }

    /** Opens the chat of the first row of the message tab. */
    static ChatActivity openChat(MainActivity main, int unread) throws InterruptedException {
        ListView list = messageTab(main, unread);
        // The click passes no view and position 0. AppHost.next then hands back the ChatActivity
        // the click started.
        list.performItemClick(null, 0, 0);
        return AppHost.next(ChatActivity.class);
    }

    static DailogAdapter adapter(ChatActivity chat) {
        // The adapter belongs to the inner ListView of the pull-to-refresh wrapper, not to the
        // wrapper itself.
        return (DailogAdapter) ((PullToRefreshListView) chat.findViewById(R.id.lv_dialog)).getRefreshableView().getAdapter();
    }

    static Msg last(ChatActivity chat) {
        // The newest message is at count - 1. This throws if the chat is empty.
        return adapter(chat).getMsgs().get(adapter(chat).getCount() - 1);
    }

    /** A row of the chat as the list draws it. */
    static View row(ChatActivity chat, int position) {
        ListView lv = ((PullToRefreshListView) chat.findViewById(R.id.lv_dialog)).getRefreshableView();
        // Passing a null convertView builds a fresh row on every call, so its text and click
        // handlers reflect the current Msg.
        return adapter(chat).getView(position, null, lv);
    }

    /** The screen started last, with the intent that started it. */
    <T extends Activity> T started(Class<T> cls, Intent[] intent) {
        // intent is an out parameter so the caller can pass the request on to deliver() later. The
        // assertion fails if the app started some other screen.
        intent[0] = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        // setup() takes the activity through create, start and resume before the test touches its
        // views.
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /** Hands the result of a finished screen to the one that asked for it, through a Parcel as the system does. */
    static void deliver(Activity to, Intent request, Activity from) {
        Intent result = shadowOf(from).getResultIntent();
        // A screen closed with back may have no result intent. null is then passed to
        // receiveResult unchanged.
        if (result != null) {
            Parcel parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            // The parcel round trip checks that the result's extras survive parceling, the way
            // they would between screens on a device.
            result = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        // receiveResult matches on the request intent, so the requester's onActivityResult gets
        // the request and result codes it asked for.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), result);
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that comes due.
        // idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void conversationListHasOneRowPerPeerRefreshedOnArrival() throws Exception {
        MainActivity main = login();
        Peer peer = peer(PEER, "王五");
        // The first text creates one conversation row with one unread message.
        peer.send("1", "你好");
        ListView list = messageTab(main, 1);
        // A type the app has no case for adds nothing; the text after it refreshes the open list.
        peer.send("7", "同意");
        peer.send("1", "在吗");
        assertTrue(AppHost.await(() -> ((MessageInfoBean) list.getItemAtPosition(0)).getMsgCount() == 2, 10000));
        // Both texts land on the same row, so the list still has one entry.
        assertEquals(1, list.getCount());
        // The newest conversation comes first.
        peer("01060000004", "赵六").send("1", "开会");
        // A third user's text adds a second row, and that row goes to the top.
        assertTrue(AppHost.await(() -> list.getCount() == 2, 10000));
        assertEquals("赵六", ((MessageInfoBean) list.getItemAtPosition(0)).getName());
        // Position 1 is now the first peer's row. It shows the latest text, the unread count "2"
        // and a non-empty time.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("王五", ((TextView) row.findViewById(R.id.tv_name_des)).getText().toString());
        assertEquals("在吗", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_newMessage_count)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.tv_time)).getText().toString().isEmpty());

        // right_img replaces the content area with the add and search fragment.
        main.findViewById(R.id.right_img).performClick();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fl_content) instanceof EtcallAddSearchFragment);

        // Clicking a row stores that peer's JID under MSGNUM before the chat opens. The chat title
        // content_tv then shows the sender's nickname.
        list.performItemClick(row, 1, 1);
        assertEquals(PEER_JID, SPTool.getString("MSGNUM", ""));
        ChatActivity chat = AppHost.next(ChatActivity.class);
        assertEquals("王五", ((TextView) chat.findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void chatPagesHistoryMarksReadDeletesAndClosesWhenUnfriended() throws Exception {
        MainActivity main = login();
        Peer peer = peer(PEER, "王五");
        // 17 texts from one peer, sent in order.
        for (int i = 1; i <= 17; i++) peer.send("1", "第" + i + "条");
        ChatActivity chat = openChat(main, 17);
        DailogAdapter adapter = adapter(chat);
        // The chat opens on the newest 15 messages. With 17 sent, the list runs from the third to
        // the seventeenth, and 2 older ones remain.
        assertEquals(15, adapter.getCount());
        assertEquals("第3条", adapter.getMsgs().get(0).getContent());
        // Opening the chat marks its messages read in the database.
        assertEquals(0, MsgDAO.getNewMessageCount(PEER_JID, ME));

        PullToRefreshListView ptr = chat.findViewById(R.id.lv_dialog);
        // The first pull loads the 2 remaining messages. The second finds none and shows the "all
        // loaded" toast.
        pull(ptr);
        assertEquals(17, adapter.getCount());
        assertEquals("第1条", adapter.getMsgs().get(0).getContent());
        pull(ptr);
        assertTrue(ShadowToast.showedToast("已经加载完全部消息了"));

        // Long press asks first: cancel keeps the message, confirm deletes it.
        row(chat, 0).findViewById(R.id.tv_other_dailog).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.bt_cancel).performClick();
        assertEquals(17, adapter.getCount());
        row(chat, 0).findViewById(R.id.tv_other_dailog).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.bt_confirm).performClick();
        // Confirming removes the first message from both the adapter and the table: 17 becomes 16,
        // and the second message moves to the top.
        assertEquals(16, adapter.getCount());
        assertEquals("第2条", adapter.getMsgs().get(0).getContent());
        assertEquals(16, MsgDAO.queryMsg(PEER_JID, ME, 0, 100).size());

        // An unfriend message carrying the peer's JID closes the open chat, shows a toast and
        // deletes the stored history with that peer.
        peer.send("9", PEER_JID);
        assertTrue(AppHost.await(chat::isFinishing, 10000));
        assertEquals("该用户和你解除了朋友关系", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MsgDAO.queryMsg(PEER_JID, ME, 0, 100).size());
    }

    /** Scrolls the chat list to its top and drags it down. */
    static void pull(PullToRefreshListView ptr) throws InterruptedException {
        // Scrolls to the top first because a pull only starts refreshing from the top, and the
        // idle lets the list lay out there.
        ptr.getRefreshableView().setSelection(0);
        idle(100);
        long t = SystemClock.uptimeMillis();
        // Presses at y 10 and releases at y 300, a 290-pixel drag down.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 300, 0));
        // The condition is always false, so this simply waits 500 ms while idling the looper,
        // letting the page load finish. The result is ignored.
        AppHost.await(() -> false, 500);
    }

    @Test
    public void textGoesBothWaysWithItsSendState() throws Exception {
        MainActivity main = login();
        Peer peer = peer(PEER, "王五");
        peer.send("1", "你好");
        ChatActivity chat = openChat(main, 1);
        EditText input = chat.findViewById(R.id.et_content);
        input.setText("收到");
        // The peer receives type "1" with the typed text and the app user's own nickname as
        // senderNickName.
        chat.findViewById(R.id.btn_send).performClick();
        JsonObject got = peer.next();
        assertEquals("1", got.get("type").getAsString());
        assertEquals("收到", got.get("content").getAsString());
        assertEquals("李四", got.get("senderNickName").getAsString());
        // Row 0 is the peer's greeting and row 1 is the reply just sent. tv_state stays hidden
        // when a send succeeds.
        View mine = row(chat, 1);
        assertEquals("收到", ((TextView) mine.findViewById(R.id.tv_my_dailog)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_state).getVisibility());

        // A third user's message stays out of this chat, unread.
        peer("01060000004", "赵六").send("1", "开会");
        // A message from a user other than the one chatted with is stored unread under that user's
        // JID.
        assertTrue(AppHost.await(() -> MsgDAO.getNewMessageCount("01060000004@etcall", ME) == 1, 10000));
        peer.send("1", "好的");
        // The wait accepts at least 3 and the next line demands exactly 3, so a message from the
        // other user showing up in this chat would fail the test.
        assertTrue(AppHost.await(() -> adapter(chat).getCount() >= 3, 10000));
        assertEquals(3, adapter(chat).getCount());
        assertEquals("好的", ((TextView) row(chat, 2).findViewById(R.id.tv_other_dailog)).getText().toString());
        // A message arriving in the open chat is marked read at once. The conversation row on top
        // shows it as the latest content, and the other user's unread count stays 1.
        assertEquals(0, MsgDAO.getNewMessageCount(PEER_JID, ME));
        ListView list = main.findViewById(R.id.listView);
        assertEquals("好的", ((MessageInfoBean) list.getItemAtPosition(0)).getmContent());
        assertEquals(1, MsgDAO.getNewMessageCount("01060000004@etcall", ME));

        // With the chat connection gone the bubble says it failed.
        AsMackUtil.getInstance().closeConnection();
        input.setText("还在吗");
        chat.findViewById(R.id.btn_send).performClick();
        TextView state = row(chat, 3).findViewById(R.id.tv_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("发送失败", state.getText().toString());
        // queryMsg with offset 0 and limit 1 returns the newest stored message in these tests.
        assertEquals(1, MsgDAO.queryMsg(PEER_JID, ME, 0, 1).get(0).getIsSuccess());
    }

    /** Holds the record button while the microphone stand-in writes the given sound. */
    static void record(AudioRecordButton button, byte[] sound) throws IOException {
        // The recording path in mFilePath is read only after ACTION_DOWN, because the button sets
        // it when recording starts. The written file stands in for the microphone, and ACTION_UP
        // ends the recording.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        write(new File((String) ReflectionHelpers.getField(button, "mFilePath")), sound);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void voiceIsRecordedUploadedReceivedAndPlayed() throws Exception {
        MainActivity main = login();
        Peer peer = peer(PEER, "王五");
        peer.send("1", "你好");
        ChatActivity chat = openChat(main, 1);
        // iv_toVoice swaps the text input for the record button.
        chat.findViewById(R.id.iv_toVoice).performClick();
        AudioRecordButton button = chat.findViewById(R.id.tv_voice);
        assertTrue(button.isShown());
        // setUp's duration rule gives 800 * 1000 / 1600 = 500 ms for this file. The app rejects it
        // as too short with a toast and adds no row.
        record(button, bytes(800, 1));
        assertEquals("语音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(1, adapter(chat).getCount());

        // 4800 bytes give 3000 ms, shown as 3". The peer gets type "3" whose content is the stored
        // path, and downloading that path returns the same bytes.
        byte[] sound = bytes(4800, 2);
        record(button, sound);
        JsonObject got = peer.next();
        assertEquals("3", got.get("type").getAsString());
        assertArrayEquals(sound, download(got.get("content").getAsString()));
        assertEquals(0, last(chat).getIsSuccess());
        assertEquals("3\"", ((TextView) row(chat, 1).findViewById(R.id.recorder_time)).getText().toString());

        // Each voice the peer sends is kept in a file of its own.
        peer.send("3", upload("hello.amr", bytes(3200, 3), "3", null, 0));
        peer.send("3", upload("again.amr", bytes(6400, 4), "3", null, 0));
        assertTrue(AppHost.await(() -> adapter(chat).getCount() == 4, 10000));
        Msg voice = adapter(chat).getMsgs().get(2);
        assertEquals("2.0", voice.getVoiceDuration());
        assertEquals(3200, new File(voice.getVoicePath()).length());
        assertEquals(6400, new File(last(chat).getVoicePath()).length());
        View row = row(chat, 2);
        // Clicking the bubble starts playback: voiceFlag turns on and the animation drawable is
        // set. Idling 2500 ms, past the 2000 ms duration, lets playback complete and clears the
        // flag.
        row.findViewById(R.id.recorder_length).performClick();
        assertTrue(voice.isVoiceFlag());
        assertTrue(row.findViewById(R.id.id_recorder_anim).getBackground() instanceof AnimationDrawable);
        idle(2500);
        assertFalse(voice.isVoiceFlag());
    }

    @Test
    public void photosArePickedUploadedReceivedAndShown() throws Exception {
        MainActivity main = login();
        Peer peer = peer(PEER, "王五");
        peer.send("1", "你好");
        ChatActivity chat = openChat(main, 1);
        // Two pictures in the public Pictures folder give the picker something to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        write(new File(pictures, "a.jpg"), bytes(300, 4));
        write(new File(pictures, "b.jpg"), bytes(500, 5));
        Intent[] pick = new Intent[1];

        // Leaving the picker with back sends nothing.
        chat.findViewById(R.id.layout_sendPic).performClick();
        Activity picker = started(me.iwf.photopicker.PhotoPickerActivity.class, pick);
        // Leaving with back delivers no chosen picture, so the chat still has only the greeting.
        picker.onBackPressed();
        deliver(chat, pick[0], picker);
        assertEquals(1, adapter(chat).getCount());

        chat.findViewById(R.id.layout_sendPic).performClick();
        picker = started(me.iwf.photopicker.PhotoPickerActivity.class, pick);
        // The gallery is reached as the page's second child and the confirm control as its first,
        // so these lines depend on that layout order.
        ViewGroup page = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView gallery = (ListView) page.getChildAt(1);
        gallery.performItemClick(null, 0, 0);
        gallery.performItemClick(null, 1, 1);
        page.getChildAt(0).performClick();
        deliver(chat, pick[0], picker);
        // Both picked pictures appear as rows before either upload ends: 1 + 2 = 3.
        assertEquals(3, adapter(chat).getCount());
        // The two uploads run side by side and may end in either order.
        JsonObject first = peer.next(), second = peer.next();
        assertEquals("4", first.get("type").getAsString());
        assertEquals("4", second.get("type").getAsString());
        // The two sizes are checked as a sum, 300 + 500 = 800, because the arrival order is not
        // fixed.
        assertEquals(800, download(first.get("content").getAsString()).length + download(second.get("content").getAsString()).length);

        String path = upload("c.jpg", bytes(200, 6), "4", null, 0);
        peer.send("4", path);
        assertTrue(AppHost.await(() -> adapter(chat).getCount() == 4, 10000));
        // An incoming picture keeps the backend URL, HOST + /msgdat/ + path, as its picPath.
        // Tapping it hands that same URL to PicShowActivity as pic_path.
        assertEquals(HOST + "/msgdat/" + path, last(chat).getPicPath());
        row(chat, 3).findViewById(R.id.iv_other_dailog).performClick();
        PicShowActivity show = AppHost.next(PicShowActivity.class);
        assertEquals(HOST + "/msgdat/" + path, show.getIntent().getStringExtra("pic_path"));
    }

    /** Records a short video; the camera stand-in writes the video and, when asked, its first-frame picture. */
    void recordVideo(ChatActivity chat, byte[] video, boolean picture) throws IOException {
        Intent[] intent = new Intent[1];
        chat.findViewById(R.id.iv_sendVideo).performClick();
        RecordVideoActivity rec = started(RecordVideoActivity.class, intent);
        SurfaceView surface = rec.findViewById(R.id.sv_record);
        // Each callback the recording screen registered on the fake surface holder is told the
        // surface exists, because the fake holder does not raise this by itself.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(surface.getHolder());
        rec.findViewById(R.id.bt_record).performClick();
        // videoPath is read after the first click starts recording. The picture, when written,
        // sits beside the video under the same name with .jpg instead of .mp4.
        String path = ReflectionHelpers.getField(rec, "videoPath");
        write(new File(path), video);
        if (picture) write(new File(path.replace(".mp4", ".jpg")), bytes(100, 7));
        // The 2000 ms idle is the recording time before the second click stops it and finishes the
        // screen.
        idle(2000);
        rec.findViewById(R.id.bt_record).performClick();
        assertTrue(rec.isFinishing());
        deliver(chat, intent[0], rec);
    }

    @Test
    public void shortVideoIsSentResolvedDownloadedAndPlayed() throws Exception {
        MainActivity main = login();
        Peer peer = peer(PEER, "王五");
        peer.send("1", "你好");
        ChatActivity chat = openChat(main, 1);
        // Without its picture the video is not sent.
        recordVideo(chat, bytes(400, 8), false);
        assertTrue(AppHost.await(() -> last(chat).getIsSuccess() == 1, 10000));
        assertEquals("发送失败", ((TextView) row(chat, 1).findViewById(R.id.tv_state)).getText().toString());

        byte[] video = bytes(900, 9);
        recordVideo(chat, video, true);
        JsonObject got = peer.next();
        assertEquals("5", got.get("type").getAsString());
        // The peer gets type "5" whose content is a dialog id. The backend lists two files for it:
        // files[0] carries duration "2", matching the 2 s idled while recording, and files[1]
        // holds the video bytes.
        JsonObject files = dialog(got.get("content").getAsString());
        assertEquals(2, files.getAsJsonArray("files").size());
        assertEquals("2", files.getAsJsonArray("files").get(0).getAsJsonObject().get("duration").getAsString());
        assertArrayEquals(video, download(files.getAsJsonArray("files").get(1).getAsJsonObject().get("path").getAsString()));

        // A fresh id per run keeps this dialog's files apart from any earlier one.
        String id = "d" + System.nanoTime();
        upload("p.jpg", bytes(100, 10), "5", id, 4);
        String path = upload("p.mp4", bytes(700, 11), "5", id, 4);
        // The picture and the video are uploaded under one dialog id with duration 4. The app
        // turns the id into a message whose video duration is "4" and whose video path is the
        // stored path.
        peer.send("5", id);
        assertTrue(AppHost.await(() -> adapter(chat).getCount() == 4, 10000));
        Msg msg = last(chat);
        assertEquals("4", msg.getVideoDuration());
        assertEquals(path, msg.getVideoPath());
        // The first click fetches the video, and the wait ends once a 700-byte file is at the
        // message's video path. The second click then opens the player with that path.
        row(chat, 3).findViewById(R.id.rl_other_video).performClick();
        assertTrue(AppHost.await(() -> new File(msg.getVideoPath()).length() == 700, 10000));
        row(chat, 3).findViewById(R.id.rl_other_video).performClick();
        VideoPlayerActivity player = AppHost.next(VideoPlayerActivity.class);
        assertEquals(msg.getVideoPath(), player.getIntent().getStringExtra("path"));
    }

    /** A finger drawn upwards over a view. */
    static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        // Presses at y 300 and lifts at y 100, an upward drag of 200 pixels in two steps, then
        // idles 1000 ms so any load it triggers can finish.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 100, 0));
        idle(1000);
    }

    @Test
    public void filesAreChosenUploadedDownloadedAndOpened() throws Exception {
        MainActivity main = login();
        Peer peer = peer(PEER, "王五");
        peer.send("1", "你好");
        ChatActivity chat = openChat(main, 1);
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        // Twelve 100-byte PDFs, r10 to r21, plus one 2000-byte doc and small xls and ppt files.
        for (int i = 10; i < 22; i++) write(new File(docs, "r" + i + ".pdf"), bytes(100, i));
        write(new File(docs, "plan.doc"), bytes(2000, 1));
        write(new File(docs, "cost.xls"), bytes(10, 2));
        write(new File(docs, "talk.ppt"), bytes(10, 3));

        Intent[] intent = new Intent[1];
        chat.findViewById(R.id.iv_sendFile).performClick();
        ShowFileActivity show = started(ShowFileActivity.class, intent);
        RecyclerView pdfs = show.findViewById(R.id.pdf_recyle);
        // The file lists get their adapters only after the scan, so the test waits for that first.
        assertTrue(AppHost.await(() -> pdfs.getAdapter() != null, 10000));
        show.findViewById(R.id.pdf_layout).performClick();
        assertEquals(View.VISIBLE, pdfs.getVisibility());
        // The PDF list shows a first page of 10. The upward drag loads the other 2, for 12.
        assertEquals(10, pdfs.getAdapter().getItemCount());
        idle(100);
        drag(pdfs);
        assertEquals(12, pdfs.getAdapter().getItemCount());
        pdfs.scrollToPosition(0);
        idle(100);
        // Choosing the first PDF (100 bytes) and the doc (2000 bytes) gives 2100 / 1024 = 2.05 KB.
        // The label is found as the first child of the submit button's parent.
        pdfs.getChildAt(0).performClick();
        show.findViewById(R.id.doc_layout).performClick();
        idle(100);
        RecyclerView docList = show.findViewById(R.id.doc_recyle);
        docList.getChildAt(0).performClick();
        TextView label = (TextView) ((ViewGroup) show.findViewById(R.id.file_submit).getParent()).getChildAt(0);
        assertEquals("已选:2.05KB", label.getText().toString());

        // Not on Wi-Fi the app asks first: cancel stays, confirm sends.
        show.findViewById(R.id.file_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.bt_cancle).performClick();
        assertFalse(show.isFinishing());
        show.findViewById(R.id.file_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.bt_confirm).performClick();
        assertTrue(show.isFinishing());
        deliver(chat, intent[0], show);
        // Two file rows are added, making 3. Each peer message is type "2" with a dialog id whose
        // first file is one of the chosen names, in either order.
        assertEquals(3, adapter(chat).getCount());
        for (int i = 0; i < 2; i++) {
            JsonObject got = peer.next();
            assertEquals("2", got.get("type").getAsString());
            String name = dialog(got.get("content").getAsString()).getAsJsonArray("files").get(0).getAsJsonObject().get("fname").getAsString();
            assertTrue(name, name.endsWith(".pdf") || name.equals("plan.doc"));
        }

        byte[] report = bytes(1500, 12);
        String id = "f" + System.nanoTime();
        String path = upload("report.pdf", report, "2", id, 0);
        peer.send("2", id);
        assertTrue(AppHost.await(() -> adapter(chat).getCount() == 4, 10000));
        assertEquals("report.pdf", last(chat).getFileName());
        // 1500 bytes are shown as "1.5 KB".
        assertEquals("1.5 KB", last(chat).getFileSize());
        row(chat, 3).findViewById(R.id.rl_my_dailog_file).performClick();
        FileDownLoadActivity down = AppHost.next(FileDownLoadActivity.class);
        TextView button = down.findViewById(R.id.tv_downLoad);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        // The button reads "下载" until the download ends, then "预览". The file is saved as
        // myapp/report.pdf, and the table row's filePath is updated to it.
        assertTrue(AppHost.await(() -> "预览".contentEquals(button.getText()), 10000));
        File saved = new File(Environment.getExternalStorageDirectory(), "myapp/report.pdf");
        assertArrayEquals(report, Files.readAllBytes(saved.toPath()));
        assertEquals(saved.getPath(), MsgDAO.queryMsg(PEER_JID, ME, 0, 1).get(0).getFilePath());
        // The second click opens the saved file with ACTION_VIEW and the PDF MIME type.
        button.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(saved.getPath(), view.getData().getPath());

        // A name leading out of the download folder is not saved.
        id = "g" + System.nanoTime();
        upload("..%2Fevil.pdf", report, "2", id, 0);
        peer.send("2", id);
        assertTrue(AppHost.await(() -> adapter(chat).getCount() == 5, 10000));
        row(chat, 4).findViewById(R.id.rl_my_dailog_file).performClick();
        FileDownLoadActivity evil = AppHost.next(FileDownLoadActivity.class);
        evil.findViewById(R.id.tv_downLoad).performClick();
        idle(500);
        // After the attempt the button still reads "下载", and no evil.pdf exists at the storage
        // root.
        assertEquals("下载", ((TextView) evil.findViewById(R.id.tv_downLoad)).getText().toString());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "evil.pdf").exists());
    }

    @Test
    public void messagesWhileTheChatIsClosedShowUnreadBadges() throws Exception {
        MainActivity main = login();
        Peer peer = peer(PEER, "王五");
        TextView badge = main.findViewById(R.id.tv_msg_notice_num);
        // With no chat messages the message badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());
        // A friend request is no chat message: it shows on the notice badge only.
        peer.send("6", "我是王五");
        TextView notice = main.findViewById(R.id.tv_notice_num);
        assertTrue(AppHost.await(() -> notice.getVisibility() == View.VISIBLE && "1".contentEquals(notice.getText()), 10000));
        assertEquals(View.GONE, badge.getVisibility());
        peer.send("1", "开会");
        peer.send("4", upload("d.jpg", bytes(100, 13), "4", null, 0));
        // A text and a picture raise the message badge to 2, and the friend request is not counted
        // in it.
        assertTrue(AppHost.await(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()), 10000));

        ListView list = messageTab(main, 2);
        // A picture shows in the conversation row as the 【图片】 placeholder.
        assertEquals("【图片】", ((MessageInfoBean) list.getItemAtPosition(0)).getmContent());
        list.performItemClick(null, 0, 0);
        ChatActivity chat = AppHost.next(ChatActivity.class);
        chat.findViewById(R.id.left_img).performClick();
        assertTrue(chat.isFinishing());
        // Resuming the main screen after the chat closes redraws the badge, which hides now that
        // the messages are read.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aRecordedVoiceReleasesItsPlayerAndARefusedFileUploadShowsAsFailed() throws Exception {
        MainActivity main = login();
        Peer peer = peer(PEER, "王五");
        peer.send("1", "你好");
        ChatActivity chat = openChat(main, 1);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer shadow created from here on is collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        chat.findViewById(R.id.iv_toVoice).performClick();
        record(chat.findViewById(R.id.tv_voice), bytes(4800, 2));
        assertEquals("3", peer.next().get("type").getAsString());
        assertEquals(1, players.size());
        // One voice recording creates exactly one player, and it ends in the END state, meaning it
        // was released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // The backend now refuses uploads with this message, so the file send below must fail.
        AppHost.backend.uploadRefusal = "磁盘已满";
        write(new File(Environment.getExternalStorageDirectory(), "Documents/plan.doc"), bytes(2000, 1));
        Intent[] intent = new Intent[1];
        chat.findViewById(R.id.iv_sendFile).performClick();
        ShowFileActivity show = started(ShowFileActivity.class, intent);
        RecyclerView docs = show.findViewById(R.id.doc_recyle);
        assertTrue(AppHost.await(() -> docs.getAdapter() != null, 10000));
        show.findViewById(R.id.doc_layout).performClick();
        idle(100);
        docs.getChildAt(0).performClick();
        show.findViewById(R.id.file_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.bt_confirm).performClick();
        deliver(chat, intent[0], show);
        assertTrue(AppHost.await(() -> adapter(chat).getCount() == 3 && last(chat).getIsSuccess() == 1, 10000));
        assertEquals("发送失败", ((TextView) row(chat, 2).findViewById(R.id.tv_state)).getText().toString());
        // Checked after the failure shows: the peer received nothing for the refused file.
        assertTrue(peer.got.isEmpty());
    }

    @Test
    public void aFileKeepsItsSenderWhenAnotherUsersMessageArrivesBeforeItIsResolved() throws Exception {
        login();
        Peer peer = peer(PEER, "王五"), other = peer("01060000004", "赵六");
        String id = "s" + System.nanoTime();
        upload("plan.pdf", bytes(100, 1), "2", id, 0);
        // The main looper stays still: the file's dialog answer waits there until the other message is in.
        EtChatManagerListener.newMsg = false;
        peer.send("2", id);
        // Waits up to 200 × 50 ms = 10 s on the test thread, without idling the main looper, until
        // the app's listener reports the file message.
        for (int i = 0; i < 200 && !EtChatManagerListener.newMsg; i++) Thread.sleep(50);
        other.send("1", "开会");
        // The second user's text is stored before the looper runs, and only then does await let
        // the file's dialog answer be handled.
        for (int i = 0; i < 200 && MsgDAO.getNewMessageCount("01060000004@etcall", ME) == 0; i++) Thread.sleep(50);
        assertTrue(AppHost.await(() -> MsgDAO.queryMsg(PEER_JID, ME, 0, 5).size() == 1, 10000));
        assertEquals("plan.pdf", MsgDAO.queryMsg(PEER_JID, ME, 0, 5).get(0).getFileName());
        // The file stays filed under the first peer, and the other user keeps only the text.
        assertEquals(1, MsgDAO.queryMsg("01060000004@etcall", ME, 0, 5).size());
    }

    @Test
    public void aFailedDownloadSaysSoAndShowsTheButtonAgain() throws Exception {
        // lan_app points the download screen at HOST.
        SPTool.saveString("lan_app", HOST);
        FileDownLoadActivity down = AppHost.open(FileDownLoadActivity.class, new Intent(app, FileDownLoadActivity.class)
                .putExtra("file_url", "20990101/gone.pdf").putExtra("file_name", "gone.pdf").putExtra("file_type", "pdf"));
        TextView button = down.findViewById(R.id.tv_downLoad);
        button.performClick();
        // file_url names a file the backend does not hold, so the download fails. The state text
        // reads "下载失败" and the button shows again.
        assertTrue(AppHost.await(() -> "下载失败".contentEquals(((TextView) down.findViewById(R.id.tv_downLoadState)).getText()), 10000));
        assertTrue(button.isShown());
    }

    @Test
    public void aFileChosenThenUnchosenIsNotReturned() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "Documents/plan.doc"), bytes(2000, 1));
        ChooseFileActivity choose = AppHost.open(ChooseFileActivity.class, null);
        // The first page's list is reached through the activity's viewList field.
        ListView list = ReflectionHelpers.<List<BaseChooseView>>getField(choose, "viewList").get(0).rootView.findViewById(R.id.listView);
        // idle(0) after each click runs the work the click posted, so the second click sees the
        // first choice.
        for (int i = 0; i < 2; i++) { // chosen, then unchosen
            list.getAdapter().getView(0, null, list).performClick();
            idle(0);
        }
        choose.findViewById(R.id.btn_send).performClick();
        // The item was chosen and then unchosen, so the result carries no choose_file extra.
        assertNull(shadowOf(choose).getResultIntent().getStringExtra("choose_file"));
    }

    @Test
    public void conversationRowReusedForANameWithAnAtSignShowsNoEarlierName() throws Exception {
        MainActivity main = login();
        peer(PEER, "王五").send("1", "你好");
        ListView list = messageTab(main, 1);
        peer("01060000004", "zhao@home").send("1", "开会");
        assertTrue(AppHost.await(() -> list.getCount() == 2, 10000));
        // The row built for position 1 is reused as convertView for position 0, the sender whose
        // nickname contains "@". Both name views must come out empty, with no name left over from
        // the reused row.
        View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals("开会", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_name)).getText() + "" + ((TextView) row.findViewById(R.id.tv_name_des)).getText());
    }

    @Test
    public void choosingAnotherFileOnEachPageMovesTheChoiceToIt() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        // Two docs in Download, of 1 MiB and 512 KiB.
        write(new File(dir, "a.doc"), bytes(1 << 20, 1));
        write(new File(dir, "b.doc"), bytes(1 << 19, 2));
        ChooseFileActivity choose = AppHost.open(ChooseFileActivity.class, null);
        android.support.v4.view.ViewPager pager = choose.findViewById(R.id.viewPager);
        // With an offscreen limit of 3, all four pages are built at once and are pager children 0
        // to 3.
        pager.setOffscreenPageLimit(3);
        idle(0);
        assertEquals(4, pager.getChildCount());
        TextView total = choose.findViewById(R.id.tv_totalSize);
        for (int p = 0; p < 4; p++) {
            ListView list = (ListView) pager.getChildAt(p);
            View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
            // Clicking the first item and then the second leaves only the second chosen. The total
            // equals its size.
            first.findViewById(R.id.ll_audiofile_item).performClick();
            second.findViewById(R.id.ll_audiofile_item).performClick();
            idle(0);
            String size = ((TextView) second.findViewById(R.id.tv_audiofile_size)).getText().toString();
            // The size label is parsed as a float so the formats match. For example, "0.50M"
            // parses to 0.5, and the expected total is "已选择0.5M".
            assertEquals("已选择" + Float.parseFloat(size.replace("M", "")) + "M", total.getText().toString());
            // Clicking the chosen item again clears it, and the total drops to 0.0M before the
            // next page.
            second.findViewById(R.id.ll_audiofile_item).performClick();
            idle(0);
            assertEquals("已选择0.0M", total.getText().toString());
        }
    }
}
