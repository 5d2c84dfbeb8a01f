/*
 * Drives the app's receivers and services the way the system would: broadcasts sent through the
 * application, services built by Robolectric, and system services read through their shadows. It
 * covers push binding and push messages, the network banner, the boot receiver, and the keep-alive
 * services and job as screen and phone state change, ending with what logout stops. freshProcess
 * clears three static singletons before and after each test, so none of them keeps a system
 * service from an earlier test's application. Helpers find started services by class name, take
 * the next started activity after idling the main looper, and send broadcasts with string extras.
 */
package com.velronex.etcall.module.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.manager.ScreenManager;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.xmpp.PushService;
import com.velronex.etcall.module.fragment.CallrRecords.CallRecordFragment;
import com.velronex.etcall.module.fragment.login.LoginActivity;
import com.velronex.etcall.module.fragment.mine.AccountFragment;
import com.velronex.etcall.utils.wakeup.service.AliveJobService;
import com.velronex.etcall.utils.wakeup.service.DaemonService;
import com.velronex.etcall.utils.wakeup.service.PlayerMusicService;
import com.velronex.etcall.utils.wakeup.utils.JobSchedulerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background jobs, triggered as the system would: broadcasts to the app's receivers, services the system creates. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * The test's application; every broadcast and shadow lookup goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.up();
        // Runs after AppHost.up, so the test starts with no singleton held over from before.
        freshProcess();
    }

    @After
    public void tearDown() {
        AppHost.down();
        // Runs after AppHost.down, so the next test inherits no singleton either.
        freshProcess();
    }

    /** The app's singletons keep the system services of the test that made them; a new process starts without them. */
    private static void freshProcess() {
        // The static fields are set by name through reflection; a renamed field makes this call
        // throw.
        ReflectionHelpers.setStaticField(JobSchedulerManager.class, "mJobManager", null);
        ReflectionHelpers.setStaticField(ScreenManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PushService.class, "instance", null);
    }

    /** Logs in through the login screen as 010 60000002 and returns the main screen. */
    static MainActivity login() throws Exception {
        SPTool.saveBoolean("first_login", false);
        return AppHost.login("010", "60000002", "123456");
    }

    /** Logs out through the account screen's exit button and its confirm dialog. */
    static void logout(MainActivity main) {
        // Opens the account page directly, not through the me tab, and idles so that its views
        // exist before the click.
        FragmentFactory.startFragment(AccountFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_exitlogin).performClick();
        // The confirm button is looked up in the dialog's window.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.bt_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(Class<?> service) {
        // Scans every started service rather than only the next one, so order and earlier starts
        // do not matter; intents without a component are skipped.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) return i;
        }
        return null;
    }

    private String nextActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes one start off the queue and removes it; null when none is left.
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private void push(String action, String... extras) {
        Intent i = new Intent(action);
        // Extras come in key and value pairs: index k is a key and k+1 its value, so "method",
        // "bind" becomes method=bind; an odd count throws at the last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        app.sendBroadcast(i);
        // Idles so the receiver's work on the main thread is done before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushBindsTheDeviceOpensTheAppOnMessagesAndStopsAtLogout() throws Exception {
        MainActivity main = login();
        // Login starts the push service, and its intent is reused so the built service sees that
        // same start.
        Intent pushStart = started(PushService.class);
        assertNotNull(pushStart);
        // Created and started as the system would, with flags 0 and start id 1.
        ServiceController<PushService> pushService = Robolectric.buildService(PushService.class, pushStart).create().startCommand(0, 1);

        // A bind answer carrying channel ch-42; the app reports it to the backend under
        // 01060000002.
        push("com.baidu.android.pushservice.action.RECEIVE", "method", "bind", "app_id", "app", "user_id", "u1",
                "channel_id", "ch-42", "request_id", "r1");
        assertTrue(AppHost.await(() -> "ch-42".equals(AppHost.backend.channels.get("01060000002")), 10000));

        // With the screen off, an incoming call message has to take a wake lock.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        // Clears earlier activity starts so that nextActivity sees only the start made by the
        // push.
        shadowOf(app).clearNextStartedActivities();
        // Type 1 with a caller opens the main screen and posts the incoming-call notification.
        push("com.baidu.android.pushservice.action.MESSAGE", "message", "{\"custom_content\":{\"type\":1,\"caller\":\"01060000003\"}}");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(MainActivity.class.getName(), nextActivity());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(MyPushReceiver.NOTIFICATION_INCOMING_CALL);
        // The notification's RemoteViews are inflated to read the caller text.
        View v = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("01060000003来电", ((TextView) v.findViewById(R.id.tv_notification_incoming_num)).getText().toString());

        // Type 2 opens the main screen as well.
        push("com.baidu.android.pushservice.action.MESSAGE", "message", "{\"custom_content\":{\"type\":2}}");
        assertEquals(MainActivity.class.getName(), nextActivity());

        logout(main);
        // Logout makes the push service stop itself.
        assertTrue(shadowOf(pushService.get()).isStoppedBySelf());
        pushService.destroy();
    }

    @Test
    public void losingTheNetworkShowsTheBannerAndRefusesCallsOnlyWhileLoggedIn() throws Exception {
        MainActivity main = login();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        View banner = main.findViewById(R.id.network_layout);

        // No active network: the broadcast below reports the loss.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A call while offline is refused with a toast.
        main.toCall("01060000003", CallRecordFragment.class);
        assertEquals("请保持网络畅通", ShadowToast.getTextOfLatestToast());

        // A connected Wi-Fi network hides the banner again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());

        // Logged out: no banner for a lost network.
        MainActivity.isLogin = false;
        // isLogin is set directly rather than through logout, so the main screen and its banner
        // stay in place.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bootOpensTheMainScreenWithSavedCredentialsElseTheLoginScreen() {
        // With nothing saved, boot opens the login screen.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LoginActivity.class.getName(), nextActivity());
        SPTool.saveString("LOGIN_NUM", "60000002");
        SPTool.saveString("LOGIN_CODE", "010");
        // With LOGIN_NUM and LOGIN_CODE saved, boot opens the main screen.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MainActivity.class.getName(), nextActivity());
    }

    @Test
    public void keepAliveFollowsScreenAndPhoneStateAndStopsAtLogout() throws Exception {
        MainActivity main = login();
        // Login starts both keep-alive services and schedules job 1 for AliveJobService.
        assertNotNull(started(DaemonService.class));
        assertNotNull(started(PlayerMusicService.class));
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertEquals(new ComponentName(app, AliveJobService.class), jobs.getPendingJob(1).getService());
        // Cleared so that the job's own start of DaemonService is the only one seen.
        shadowOf(app).clearStartedServices();
        // onStartJob is called with null parameters.
        Robolectric.buildService(AliveJobService.class).create().get().onStartJob(null);
        assertNotNull(started(DaemonService.class));
        // The running daemon answers the main screen's resume, which starts it again.
        ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.etcall.restart"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started(DaemonService.class));
        daemon.destroy();

        shadowOf(app).clearNextStartedActivities();
        // Screen off and screen on each bring the main screen up.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(MainActivity.class.getName(), nextActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(MainActivity.class.getName(), nextActivity());

        // A ringing phone sends the task back and keeps it there when the screen comes on.
        shadowOf(app).clearStartedServices();
        // Ringing moves the task to the back and starts DaemonService.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertNotNull(started(DaemonService.class));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // While the phone rings, screen on starts no activity.
        assertNull(nextActivity());
        // Going back to idle starts the music service again.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started(PlayerMusicService.class));

        logout(main);
        // Logout stops DaemonService first, then PlayerMusicService, and cancels job 1.
        String stopped1 = shadowOf(app).getNextStoppedService().getComponent().getClassName();
        String stopped2 = shadowOf(app).getNextStoppedService().getComponent().getClassName();
        assertEquals(DaemonService.class.getName(), stopped1);
        assertEquals(PlayerMusicService.class.getName(), stopped2);
        assertNull(jobs.getPendingJob(1));
    }
}
