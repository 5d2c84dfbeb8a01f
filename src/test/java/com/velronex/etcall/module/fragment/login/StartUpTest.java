/*
 * Drives the app's launch path under Robolectric, with each test run between AppHost.up and
 * AppHost.down. It covers the first-run guide pager reached from LoginActivity, a version check
 * whose dialog leads to a package install intent, and auto-login on a later start from what an
 * earlier login saved. It also covers the database upgrade from version 7 to 9. The tests steer
 * the app through the first_login preference, the version table in AppHost.backend and the company
 * table. They read results from the activities AppHost.next picks up, from Robolectric shadows and
 * from the main looper's clock.
 */
package com.velronex.etcall.module.fragment.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.db.CompListDAO;
import com.velronex.etcall.module.db.DBHelper;
import com.velronex.etcall.module.fragment.welcome.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide, the update check and the auto-login at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        AppHost.up();
    }

    @After
    public void tearDown() {
        AppHost.down();
    }

    @Test
    public void firstStartShowsTheGuideThenTheLoginForm() throws Exception {
        // With first_login still at its default of true, LoginActivity finishes itself at once and
        // hands over to the guide.
        assertTrue(AppHost.open(LoginActivity.class, null).isFinishing());
        SplashActivity guide = AppHost.next(SplashActivity.class);
        // The guide sets first_login to false as soon as it opens, so a later start skips it.
        assertFalse(SPTool.getBoolean("first_login", true));
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.circle);
        // One indicator dot per guide page: three pages, indices 0 to 2.
        assertEquals(3, dots.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // a page every 3 s
        // Seven seconds at 3 s a page gives two advances, 0 to 1 at 3 s and 1 to 2 at 6 s, which
        // lands on the last page without reaching a third step.
        assertEquals(2, ((ViewPager) guide.findViewById(R.id.viewpager)).getCurrentItem());
        // Only the dot of the current page is enabled.
        assertTrue(dots.getChildAt(2).isEnabled() && !dots.getChildAt(0).isEnabled());
        for (View v : guide.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.tv_immediately) v.performClick(); // shown on the last page only
        }
        assertTrue(guide.isFinishing());
        // The start button finishes the guide and opens the login screen again, which now stays
        // open.
        LoginActivity login = AppHost.next(LoginActivity.class);
        assertFalse(login.isFinishing());
        // The form appears only after the version check has answered, so the test polls for it for
        // up to 10 s instead of checking at once.
        assertTrue(AppHost.await(() -> login.findViewById(R.id.layout_login).isShown(), 10000)); // no newer version
    }

    @Test
    public void aNewerVersionShowsItsLogAndDownloadsThePackage() throws Exception {
        // Skips the guide so that LoginActivity goes straight to the version check.
        SPTool.saveBoolean("first_login", false);
        // Uploads a body of three bytes, "APK", as a multipart form, so the later download has a
        // real file to fetch.
        HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:8060/ETCallServer/contact/upload?filename=etcall.apk").openConnection();
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        put.getOutputStream().write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"etcall.apk\"\r\n\r\nAPK\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(put.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // The server's JSON answer carries the stored path under data.path, and that path becomes
        // the download URL that the update offers.
        String url = "http://login-server.example/msgdat/" + answer.getAsJsonObject("data").get("path").getAsString();
        // Registers version 99.0 under key "1" with that URL and a change log; the app reports
        // version 1.0 on its about page, so the check finds a newer one.
        AppHost.backend.versions.put("1", new String[]{"99.0", url, "修复登录超时"});

        LoginActivity login = AppHost.open(LoginActivity.class, null);
        assertTrue(AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the change log from the version entry.
        assertEquals("修复登录超时", shadowOf(dialog).getMessage().toString());
        // Accepting starts the download, and its end shows up as an install intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file behind the intent holds exactly the uploaded bytes, so the whole package came
        // down from the URL.
        assertEquals("APK", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), StandardCharsets.UTF_8));
        // While an update is pending, the login form stays hidden.
        assertFalse(login.findViewById(R.id.layout_login).isShown());
    }

    @Test
    public void theNextStartLogsInWithoutTheForm() throws Exception {
        SPTool.saveBoolean("first_login", false);
        // A full login through the screen saves what the next start reads.
        AppHost.login("010", "60000004", "123456");
        AppHost.down(); // the app's process ends; what it saved stays
        AppHost.up();
        LoginActivity login = AppHost.open(LoginActivity.class, null);
        // MainActivity has to start within 15 s with nothing typed, which means the app logged in
        // by itself.
        AppHost.next(MainActivity.class, 15000);
        assertFalse(login.findViewById(R.id.layout_login).isShown());
        // The auto-login also signs in on the XMPP side, as area code plus number: 010 + 60000004.
        assertTrue(AppHost.await(() -> LoginTest.xmppUser("01060000004"), 10000));
    }

    @Test
    public void theNextStartLogsInWithNoCompanyRecordLeft() throws Exception {
        SPTool.saveBoolean("first_login", false);
        AppHost.login("010", "60000004", "123456");
        AppHost.down();
        AppHost.up();
        // Empties the company table before the start, so auto-login cannot find the company
        // locally.
        new CompListDAO(RuntimeEnvironment.getApplication()).delete();
        AppHost.open(LoginActivity.class, null);
        AppHost.next(MainActivity.class, 15000); // the company is asked for again
    }

    @Test
    public void anInstallAtDatabaseVersion7GetsTheTablesOfVersions8And9() {
        // A null path gives an empty in-memory database, so only the tables that onUpgrade creates
        // exist.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).onUpgrade(db, 7, 9);
        // rawQuery throws if the table is missing, so running it and closing the cursor is the
        // whole check.
        db.rawQuery("select * from etcall_friend", null).close();
        db.rawQuery("select * from etcall_login", null).close();
        db.close();
    }
}
