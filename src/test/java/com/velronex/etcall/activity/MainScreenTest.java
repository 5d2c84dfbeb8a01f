/*
 * Drives MainActivity under Robolectric after AppHost.login and checks what the user sees and what
 * the activity registers or starts. The checks cover which fragment sits in fl_content per tab,
 * how the back key behaves, the two unread badges fed by a second XMPP session, and the network
 * banner following CONNECTIVITY_ACTION broadcasts. They also cover whether SIP restart and destroy
 * broadcasts lead to SipService being started again, what a screen-on during a call launches, and
 * how many receivers an action has. setUp brings the host up and stores first_login as false
 * before any login; tearDown takes the host down, so each test starts from the same state.
 */
package com.velronex.etcall.activity;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.fragment.AddressListFragment;
import com.velronex.etcall.module.fragment.AddressListWithoutCompFragment;
import com.velronex.etcall.module.fragment.CallrRecords.CallRecordFragment;
import com.velronex.etcall.module.fragment.MessageFragment;
import com.velronex.etcall.module.fragment.mine.AccountFragment;
import com.velronex.etcall.module.fragment.mine.MineFragment;
import com.velronex.etcall.service.SipService;
import com.velronex.etcall.xmpp.AsMackUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, the back key, the badges and the network banner. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        // Every test logs in through AppHost, so the host is brought up before each test and taken
        // down again in tearDown.
        AppHost.up();
        SPTool.saveBoolean("first_login", false);
    }

    @After
    public void tearDown() {
        AppHost.down();
    }

    /**
     * Reads the class of whatever fragment currently fills R.id.fl_content; if the container is
     * empty, findFragmentById returns null and getClass throws, failing the test at that step.
     */
    private static Class<?> page(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.fl_content).getClass();
    }

    @Test
    public void tabsOpenTheirPagesAndBackRunsThePagesOwnBack() throws Exception {
        // The first page after login is expected to be the call records.
        MainActivity main = AppHost.login("010", "60000002", "123456");
        assertEquals(CallRecordFragment.class, page(main));
        AppHost.tap(main, R.id.layout_message);
        assertEquals(MessageFragment.class, page(main));
        AppHost.tap(main, R.id.tv_bar_address_book);
        assertEquals(AddressListFragment.class, page(main)); // the company's contact permission is "1"
        AppHost.tap(main, R.id.tv_bar_me);
        assertEquals(MineFragment.class, page(main));
        // On a tab's top page back is not consumed by the page, so the activity moves its task to
        // the back instead of finishing.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack()); // a tab's page has no back of its own
        // The account page opened from the user icon has its own back, which returns to
        // MineFragment rather than moving the task.
        AppHost.tap(main, R.id.cl_user_icon);
        assertEquals(AccountFragment.class, page(main));
        main.onBackPressed();
        assertEquals(MineFragment.class, page(main));
        // The permission is read when the address tab is tapped, so saving "0" just before the tap
        // is enough to get the company-less list.
        SPTool.saveString("company_permission", "0");
        AppHost.tap(main, R.id.tv_bar_address_book);
        assertEquals(AddressListWithoutCompFragment.class, page(main));
        AppHost.tap(main, R.id.tv_bar_call);
        assertEquals(CallRecordFragment.class, page(main));
    }

    @Test
    public void badgesCountAnotherUsersMessageAndFriendRequest() throws Exception {
        MainActivity main = AppHost.login("010", "60000002", "123456");
        // Polls for up to 10000 ms until the app's own XMPP connection exists and is
        // authenticated, so the peer's messages have a logged-in recipient.
        assertTrue(AppHost.await(() -> AsMackUtil.getInstance().connection != null && AsMackUtil.getInstance().connection.isAuthenticated(), 10000));
        // A second, bare XMPP session on the local server at port 5222 and domain etcall, logged
        // in as the user who will send.
        XMPPConnection peer = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "etcall"));
        peer.connect();
        peer.login("01060000003", "123456");
        // A type "1" body is expected to raise the message badge and a type "6" body the
        // friend-request badge, each by one.
        peer.getChatManager().createChat("01060000002@etcall", null).sendMessage("{\"type\":\"1\",\"content\":\"你好\",\"senderNickName\":\"王五\"}");
        peer.getChatManager().createChat("01060000002@etcall", null).sendMessage("{\"type\":\"6\",\"content\":\"我是王五\",\"senderNickName\":\"王五\"}");
        TextView messages = (TextView) main.findViewById(R.id.tv_msg_notice_num);
        TextView requests = (TextView) main.findViewById(R.id.tv_notice_num);
        // Both badge views must be shown within 10 s, and each must then read "1".
        assertTrue(AppHost.await(() -> messages.isShown() && requests.isShown(), 10000));
        assertEquals("1", messages.getText().toString());
        assertEquals("1", requests.getText().toString());
        // The peer session is not tracked by tearDown, so it is closed here.
        peer.disconnect();
    }

    @Test
    public void theBannerShowsWhileTheNetworkIsDown() throws Exception {
        MainActivity main = AppHost.login("010", "60000003", "123456");
        // The current network is kept so it can be restored after the outage.
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // A null active network plus the connectivity broadcast simulates losing the network;
        // idling the main looper delivers the broadcast to the activity's receiver before the
        // banner is checked.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.network_layout).isShown());
        assertEquals("当前网络不可用,请检查你的网络设置", ((TextView) main.findViewById(R.id.tv_Desc)).getText().toString());
        // Restoring the saved network and broadcasting again must hide the banner.
        shadowOf(cm).setActiveNetworkInfo(up);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.findViewById(R.id.network_layout).isShown());
    }

    /**
     * Counts every receiver registered on the application whose filter has the action; a receiver
     * registered twice counts twice, so an expected count of 1 exposes a double registration.
     */
    private static long receiversFor(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction(action)).count();
    }

    @Test
    public void aRestartRequestSparesTheNextSipEndItsLoginWithoutHoldingTheScreen() throws Exception {
        // The empty loop pops started services until the queue is empty, so later checks only see
        // services started after this point.
        MainActivity main = AppHost.login("010", "60000002", "123456");
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ;
        // The restart request is timed in wall-clock milliseconds: handling it on the main looper
        // must take under 2000 ms.
        long t = System.currentTimeMillis();
        main.sendBroadcast(new Intent("com.velronex.etcall.service.ACTION_SIP_REQUEST_RESTART"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - t < 2000);
        // The first sipdestroy after a restart request must start no service.
        main.sendBroadcast(new Intent("com.etcall.sipdestroy"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        // Advances the main looper's clock by 3 s; a sipdestroy after that, with no request before
        // it, is expected to start SipService, whose intent action equals the class name.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        main.sendBroadcast(new Intent("com.etcall.sipdestroy")); // no request before this one: log in again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.velronex.etcall.service.SipService", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void theScreenComingOnDuringAnOutgoingPhoneCallLeavesTheCallInFront() throws Exception {
        MainActivity main = AppHost.login("010", "60000002", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // An OFFHOOK phone-state broadcast marks a call in progress; afterwards the empty loop
        // drains any activities it started.
        main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // With the call in progress, screen-on must start no activity at all.
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aStartAfterTheSipServiceWentAwayRegistersTheReceiversOnce() throws Exception {
        MainActivity main = AppHost.login("010", "60000002", "123456");
        // Reads the activity's private field named "connection" by reflection and calls its
        // onServiceDisconnected directly, as the system would when the service's process dies.
        ReflectionHelpers.<ServiceConnection>getField(main, "connection")
                .onServiceDisconnected(new ComponentName(main, SipService.class)); // its process died
        // Stop, restart and start are driven through Instrumentation; afterwards exactly one
        // receiver may hold the incoming-call action.
        Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        i.callActivityOnStop(main);
        i.callActivityOnRestart(main);
        i.callActivityOnStart(main);
        assertEquals(1, receiversFor("com.velronex.etcall.action.CALLINCOMMING"));
    }

    @Test
    public void theLoginTestScreenUnregistersItsReceiverWhenClosed() throws Exception {
        // setup takes the activity through create, start and resume, so its views exist before the
        // fields are filled.
        ActivityController<LoginTestActivity> c = Robolectric.buildActivity(LoginTestActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.et_area_code)).setText("010");
        ((EditText) c.get().findViewById(R.id.et_telephone)).setText("60000002");
        ((EditText) c.get().findViewById(R.id.et_pwd)).setText("123456");
        // Clicking login must register one ACCOUNT_NULL receiver, and destroying the activity must
        // leave none.
        c.get().findViewById(R.id.bt_login).performClick();
        assertEquals(1, receiversFor("com.velronex.etcall.service.ACCOUNT_NULL"));
        c.pause().stop().destroy();
        assertEquals(0, receiversFor("com.velronex.etcall.service.ACCOUNT_NULL"));
    }
}
