package com.velronex.etcall.utils;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.api.SipProfileState;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.db.AccountStatusDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.sip.SipEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staying registered once logged in: the timed re-login, a new login after the SIP service ends, the stop after refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.up();
        SPTool.saveBoolean("first_login", false);
    }

    @After
    public void tearDown() {
        AppHost.down();
    }

    private static void passes(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void registersAgainOnTheTimerAndAfterTheServiceEnds() throws Exception {
        MainActivity main = AppHost.login("010", "60000003", "123456");
        AccountStatusDAO status = new AccountStatusDAO(main);
        int first = status.getAccountState().getPjsuaId();
        passes(5); // the first timed login, 4 s after the main screen came up
        SipProfileState again = status.getAccountState();
        assertEquals(200, again.getStatusCode());
        assertNotEquals(first, again.getPjsuaId());

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ;
        AppHost.sip.destroy(); // the system ends the service; it says com.etcall.sipdestroy
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.velronex.etcall.service.SipService", start.getAction());
        AppHost.startSip(); // the system creates it for that start
        passes(30); // the timer's next login hands it the account
        assertEquals(200, status.getAccountState().getStatusCode());
    }

    @Test
    public void stopsSipAfterMoreThanTenRefusalsAndShowsTheServerBanner() throws Exception {
        MainActivity main = AppHost.login("010", "60000004", "123456");
        SipEngine.get().setAuthenticator((user, password) -> false); // the PBX now refuses the account
        passes(5);
        assertTrue(main.findViewById(R.id.network_layout).isShown());
        assertEquals("服务器连接失败，请稍后再试", ((TextView) main.findViewById(R.id.tv_Desc)).getText().toString());
        passes(30); // a new login 4 s after each refusal
        assertFalse(shadowOf(AppHost.sip.get()).isStoppedBySelf());
        passes(10);
        assertTrue(shadowOf(AppHost.sip.get()).isStoppedBySelf()); // forceStop
    }
}
