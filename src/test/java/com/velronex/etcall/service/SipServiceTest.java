/*
 * Robolectric tests that drive SipService through the AIDL binding and the broadcasts the app
 * screens use. Before each test a BackendServer starts, its checkUser becomes the SipEngine
 * authenticator, and the service is created, bound and watched by a receiver that records five
 * broadcast actions into heard. Tests save an account, send intents or call ISipService, and idle
 * the main looper so queued work and broadcasts run. They then compare heard() strings with the
 * expected sequence, and destroy ends the service and the backend after each test.
 */
package com.velronex.etcall.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.velronex.etcall.api.ISipService;
import com.velronex.etcall.api.SipProfile;
import com.velronex.etcall.module.db.AccountDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;
import stubs.sip.SipEngine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SipService as LoginActivity/MainActivity bind it, against the PBX stand-in and the backend's users. */
@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {
    /**
     * USER is seeded in BackendServer with password 123456, so login("123456") passes checkUser
     * and login("654321") does not.
     */
    private static final String USER = "01060000002", PEER = "01060000003";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every intent the receiver got, in arrival order; heard() drains it, while some tests read
     * entries directly for their extras.
     */
    private final List<Intent> heard = new ArrayList<>();
    private BackendServer backend;
    private ServiceController<SipService> ctl;
    private ISipService sip;

    @Before
    public void bind() {
        backend = BackendServer.start(0);
        SipEngine.get().setAuthenticator(backend::checkUser);
        // create() runs only onCreate, so the service is live before its binder is taken from
        // onBind.
        ctl = Robolectric.buildService(SipService.class).create();
        // Robolectric hands this binder to bindService for the SipService component, so the
        // binding reaches the same instance that ctl later destroys.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SipService.class), ctl.get().onBind(new Intent()));
        Intent intent = new Intent("com.velronex.etcall.service.SipService").setPackage(app.getPackageName());
        app.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                sip = ISipService.Stub.asInterface(binder);
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter();
        // These strings must equal the actions the service broadcasts letter for letter, or
        // nothing is recorded for them.
        for (String action : new String[]{"com.velronex.etcall.service.SIP_REGISTERED",
                "com.velronex.etcall.service.ACCOUNT_NULL", "com.broadcast.type",
                "com.velronex.etcall.action.CALLINCOMMING", "com.velronex.etcall.actoin.CALL_STATE_CHANED"}) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        // Runs what the bind queued on the main looper, so sip is set before any test uses it.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void destroy() {
        ctl.destroy();
        backend.stop();
    }

    /** Writes the account as LoginActivity.saveAccount does, which hands it to the service. */
    private SipProfile login(String password) {
        SipProfile account = new SipProfile();
        account.display_name = USER;
        account.acc_id = "<sip:" + USER + "@127.0.0.1>";
        // Port 9960 is BackendServer.SIP_PORT, the port the backend hands out for SIP.
        account.reg_uri = "sip:127.0.0.1:9960";
        account.proxies = new String[]{account.reg_uri};
        account.realm = "*";
        account.username = USER;
        // The password travels in data; checkUser compares this value with the seeded one.
        account.data = password;
        account.ka_interval = 50;
        account.scheme = "Digest";
        account.transport = 1;
        account.wizard = "BASIC";
        AccountDAO dao = new AccountDAO(app);
        dao.deleteAccount();
        dao.saveAccount(account);
        // Lets the service react to the saved account, so its registration broadcasts are already
        // in heard when login returns.
        shadowOf(getMainLooper()).idle();
        // Reads the account back so that its id is the one the store assigned, which is the id
        // makeCall is given.
        return dao.getAccount();
    }

    /**
     * Broadcasts and then idles, so both the service and the test receiver have handled the intent
     * when send returns.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    /** What the screens heard since the last call, one word each; call ids in #. */
    private List<String> heard() {
        List<String> out = new ArrayList<>();
        for (Intent it : heard) {
            switch (it.getAction()) {
                case "com.velronex.etcall.service.SIP_REGISTERED":
                    out.add("registered " + it.getIntExtra("sip_registered", -1));
                    break;
                case "com.broadcast.type":
                    out.add("type " + it.getIntExtra("status_code", -1));
                    break;
                case "com.velronex.etcall.service.ACCOUNT_NULL":
                    out.add("null");
                    break;
                case "com.velronex.etcall.action.CALLINCOMMING":
                    out.add("incoming #" + it.getIntExtra("callId", -1));
                    break;
                // Any other action is the call-state one, giving state, code and id: OFFHOOK with
                // code 3 on call 7 becomes "OFFHOOK 3 #7", and a missing extra reads -1.
                default:
                    out.add(it.getStringExtra("call_state") + " " + it.getIntExtra("call_status_code", -1)
                            + " #" + it.getIntExtra("call_id", -1));
            }
        }
        heard.clear();
        return out;
    }

    @Test
    public void registersOnlyWithTheBackendsPasswordAndAnswersNullWithoutAccount() {
        login("123456");
        // With the right password the service reports registration code 200 in both of its
        // broadcasts.
        assertEquals(Arrays.asList("registered 200", "type 200"), heard());

        login("654321");
        // Saving the account again with a wrong password gives 403 in both.
        assertEquals(Arrays.asList("registered 403", "type 403"), heard());

        new AccountDAO(app).deleteAccount();
        // With no stored account, ACCOUNT_ADDED yields only ACCOUNT_NULL.
        send(new Intent("com.velronex.etcall.service.ACCOUNT_ADDED").putExtra("acc_id", "<sip:" + USER + "@127.0.0.1>"));
        assertEquals(Arrays.asList("null"), heard());
    }

    @Test
    public void outgoingCallRingsIsAnsweredAndEndsOnHangUp() throws Exception {
        SipProfile account = login("123456");
        // Drains the registration broadcasts so that index 0 below is the call's first state.
        heard();

        sip.setIsCommingCall(0);
        sip.setIsHasVideo(0);
        sip.makeCall(PEER, (int) account.id);
        shadowOf(getMainLooper()).idle();
        int id = heard.get(0).getIntExtra("call_id", -1);
        assertEquals(PEER, heard.get(0).getStringExtra("remote_number"));
        // Advancing the clock 3 s lets the engine's timed ringing and answer happen, which gives
        // codes 3 and 5 after the initial 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        send(new Intent("com.velronex.etcall.action.CALLHANDUPED").putExtra("call_id", id));

        assertEquals(Arrays.asList("OFFHOOK 1 #" + id, "OFFHOOK 3 #" + id, "OFFHOOK 5 #" + id, "IDLE 6 #" + id), heard());
    }

    @Test
    public void incomingCallIsAnnouncedThenRingsAndIsAnsweredOrDeclined() {
        login("123456");
        heard();

        int id = SipEngine.get().incomingCall(PEER, USER, false);
        shadowOf(getMainLooper()).idle();
        // Index 1 is the RINGING broadcast, after the incoming announcement at index 0, and it
        // carries the caller's number.
        assertEquals(PEER, heard.get(1).getStringExtra("remote_number"));
        send(new Intent("com.velronex.etcall.action.INCALLANSWERED"));
        // The far end hangs up after the answer, which ends the call with IDLE 6.
        SipEngine.get().remoteHangup(id);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("incoming #" + id, "RINGING 2 #" + id, "OFFHOOK 5 #" + id, "IDLE 6 #" + id), heard());

        id = SipEngine.get().incomingCall(PEER, USER, true);
        shadowOf(getMainLooper()).idle();
        assertTrue(heard.get(1).getBooleanExtra("HASVIDEO", false));
        send(new Intent("com.velronex.etcall.action.INCALLDECLINED"));
        // A declined call goes from RINGING straight to IDLE without OFFHOOK.
        assertEquals(Arrays.asList("incoming #" + id, "RINGING 2 #" + id, "IDLE 6 #" + id), heard());
    }

    @Test
    public void forceStopEndsTheCallAndDropsTheAccount() throws Exception {
        SipProfile account = login("123456");
        sip.makeCall(PEER, (int) account.id);
        shadowOf(getMainLooper()).idle();
        int id = heard.get(heard.size() - 1).getIntExtra("call_id", -1);
        heard();

        sip.forceStop();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("IDLE 6 #" + id), heard());
        assertTrue(shadowOf(ctl.get()).isStoppedBySelf());

        sip.makeCall(PEER, (int) account.id);
        shadowOf(getMainLooper()).idle();
        // After forceStop a new call is refused at once with IDLE 6 and no call id, which reads as
        // -1.
        assertEquals(Arrays.asList("IDLE 6 #-1"), heard());
    }
}
