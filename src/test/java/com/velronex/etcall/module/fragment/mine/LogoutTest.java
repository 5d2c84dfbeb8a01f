/*
 * Logs in as 010 60000003 and waits until the XMPP connection is authenticated and AppHost.backend
 * holds status "1" for the account. It then logs out through the me tab, the account page and the
 * confirm dialog. After that it checks each part of the teardown: the main screen finishing, the
 * dropped connection, the cleared account, the offline status, the unregistered state, the end of
 * timed service starts, and the login form with the number still filled in.
 */
package com.velronex.etcall.module.fragment.mine;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.db.AccountDAO;
import com.velronex.etcall.module.db.AccountStatusDAO;
import com.velronex.etcall.module.fragment.login.LoginActivity;
import com.velronex.etcall.xmpp.AsMackUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() throws Exception {
        AppHost.up();
        // Skips the first-run guide for every test here.
        SPTool.saveBoolean("first_login", false);
    }

    @After
    public void tearDown() {
        AppHost.down();
    }

    @Test
    public void logoutTearsDownAndTheFormShowsWithoutAutoLogin() throws Exception {
        MainActivity main = AppHost.login("010", "60000003", "123456");
        assertTrue(AppHost.await(() -> AsMackUtil.getInstance().connection != null && AsMackUtil.getInstance().connection.isAuthenticated(), 10000));
        assertTrue(AppHost.await(() -> "1".equals(AppHost.backend.statuses.get("01060000003")), 10000));
        AppHost.tap(main, R.id.tv_bar_me);
        AppHost.tap(main, R.id.cl_user_icon);
        AppHost.tap(main, R.id.btn_exitlogin);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_confirm).performClick();

        assertTrue(main.isFinishing());
        assertNull(AsMackUtil.getInstance().connection);
        // After logout, the stored account reads back with id -1.
        assertEquals(-1, new AccountDAO(main).getAccount().id);
        assertTrue(AppHost.await(() -> "0".equals(AppHost.backend.statuses.get("01060000003")), 10000)); // reported offline
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new AccountStatusDAO(main).getAccountState().getStatusCode()); // no longer registered
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertNull(shadowOf(app).getNextStartedService()); // no timed SIP login any more

        // The login screen is the next activity started after logout.
        LoginActivity login = AppHost.next(LoginActivity.class, 1000);
        assertTrue(AppHost.await(() -> login.findViewById(R.id.layout_login).isShown(), 10000));
        // The number stays in the form even though no automatic login follows.
        assertEquals("60000003", ((EditText) login.findViewById(R.id.et_telephone)).getText().toString());
    }
}
