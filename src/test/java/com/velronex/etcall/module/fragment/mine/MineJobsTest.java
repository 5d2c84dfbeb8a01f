/*
 * Exercises the pages behind the me tab end to end: login through the login screen, the profile,
 * account edits with an avatar upload, password change, family numbers with an SMS code, the
 * tariff, feedback and the about page. Each is checked against AppHost.backend. The static helpers
 * look up and drive views of MainActivity.getActivity(), idle the main looper after clicks, and
 * poll conditions for up to 15 s through AppHost.await. Every test starts from loginToMine, which
 * waits for both the profile and the fee, so that no late answer lands on the page the test opens
 * next.
 */
package com.velronex.etcall.module.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.SmsCode;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.view.wheel.WheelView;
import com.velronex.etcall.module.db.UserInformation;
import com.velronex.etcall.module.fragment.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" jobs, from the login screen on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.up();
        // Skips the first-run guide so that LoginActivity shows the login form.
        SPTool.saveBoolean("first_login", false);
    }

    @After
    public void tearDown() {
        // The page left on screen would stay registered for the answers of later tests.
        Fragment page = MainActivity.getActivity() == null ? null : MainActivity.getActivity().getFragmentManager().findFragmentById(R.id.fl_content);
        // commitNowAllowingStateLoss removes the page at once, before AppHost.down, even if the
        // activity has already saved its state.
        if (page != null) MainActivity.getActivity().getFragmentManager().beginTransaction().remove(page).commitNowAllowingStateLoss();
        AppHost.down();
    }

    /** Logs in as 010 60000002 through the login screen, opens the me tab and waits for its profile and its fee from the server. */
    static MainActivity loginToMine() throws Exception {
        // Types area code, number and password into a freshly opened login screen.
        AppHost.typeLogin(AppHost.open(LoginActivity.class, null), "010", "60000002", "123456");
        MainActivity main = nextMain();
        // A profile read before shows at once; the account page edits the one this show reads.
        Object before = UserInformation.getUserInfor();
        click(R.id.tv_bar_me);
        await(() -> UserInformation.getUserInfor() != before && text(R.id.tv_user_name).equals("李四"));
        // The pages share one answer channel: a tariff answer that came late would reach the next page as its own.
        await(() -> text(R.id.money).equals("0元/每月"));
        return main;
    }

    static MainActivity nextMain() throws Exception {
        // Login ends asynchronously, so this waits until some activity start is queued before
        // AppHost.next takes it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.next(MainActivity.class);
    }

    static void await(BooleanSupplier condition) throws Exception {
        // 15 s is the single timeout for every helper wait; the assert fails the test if the
        // condition never holds.
        assertTrue(AppHost.await(condition, 15000));
    }

    static View view(int id) {
        // Views are found in MainActivity.getActivity(), not in an activity passed in, so callers
        // need no reference to it.
        return MainActivity.getActivity().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks and idles: ButterKnife's click listeners take no second click before the looper runs. */
    static void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(int id, String s) {
        ((EditText) view(id)).setText(s);
    }

    static boolean shown(Class<?> page) {
        // True only when the fragment in fl_content is of that class; an empty container gives
        // false, since isInstance(null) is false.
        return page.isInstance(MainActivity.getActivity().getFragmentManager().findFragmentById(R.id.fl_content));
    }

    /** The text of the app's notice popup (ToastUtil.showShort). */
    static String notice() {
        // Reads the message view of the latest popup window the application has shown.
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_message)).getText().toString();
    }

    static RecyclerView list() {
        return (RecyclerView) view(R.id.recycler_view);
    }

    /** Hears the answers after the page on screen: tells when the SMS code has reached it. */
    public static class Heard {
        /**
         * Volatile so that the polling wait sees a flag set when an event is delivered.
         */
        public volatile boolean sms;

        public void onEventMainThread(EtResponse response) {
            // Uses or-assignment, so once an SmsCode answer arrives the flag stays true through
            // any later answers.
            sms |= response.getData() instanceof SmsCode;
        }
    }

    @Test
    public void mineShowsAccountNameAndTheFee() throws Exception {
        loginToMine();
        // The account shown is the area code and number joined: 010 + 60000002.
        assertEquals("01060000002", text(R.id.tv_user_account));
    }

    /** Picks a photo of this colour in the gallery and crops it, as those apps do; the avatar path it ends with. */
    static String newAvatar(MainActivity main, int color) throws Exception {
        // The old path lets the wait at the end tell a new upload apart from the avatar already
        // stored.
        String before = UserInformation.getUserInfor().getAvatar();
        click(R.id.headimg_layout);
        // Choosing the album entry in the photo popup starts a GET_CONTENT pick for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked file is an 8 by 8 picture of one colour, saved as JPEG.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(main.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the file URI makes the page start a crop on that same URI.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(file), crop.intent.getData());
        // The crop result carries the bitmap in the "data" extra, and that bitmap is what gets
        // uploaded.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Waits for a non-null avatar path that differs from the path before the pick.
        await(() -> UserInformation.getUserInfor().getAvatar() != null && !UserInformation.getUserInfor().getAvatar().equals(before));
        return UserInformation.getUserInfor().getAvatar();
    }

    @Test
    public void accountEditsNameSexBirthdayMobileAndUploadsACroppedAvatar() throws Exception {
        MainActivity main = loginToMine();
        click(R.id.cl_user_icon);
        // The server's profile starts with the female value, so the change below is visible.
        assertEquals("女", text(R.id.tv_sex));
        click(R.id.nickname_layout);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("李小四");
        d.findViewById(R.id.tv_confirm).performClick();
        await(() -> UserInformation.getUserInfor().getName().equals("李小四"));
        click(R.id.sex_layout);
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_sex)).getChildAt(0).performClick();
        // The first radio child stores sex as "0", which the account page later shows as male.
        await(() -> UserInformation.getUserInfor().getSex().equals("0"));
        click(R.id.brith_layout);
        d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.year)).setCurrentItem(90);
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) d.findViewById(R.id.day)).setCurrentItem(19);
        // Items 90, 4 and 19 give 1990-05-20, so the wheels count from 1900, January and the 1st:
        // 1900+90, 4+1 and 19+1.
        d.findViewById(R.id.date_complete).performClick();
        await(() -> "1990-05-20".equals(UserInformation.getUserInfor().getBthd()));
        // The mobile dialog reuses the et_name field of the name dialog.
        click(R.id.number_layout);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("13912345678");
        d.findViewById(R.id.tv_confirm).performClick();
        await(() -> UserInformation.getUserInfor().getMobile().equals("13912345678"));

        // Without the camera permission the photo choice does not open.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(R.id.headimg_layout);
        assertEquals("请设置相机访问权限", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Two photos one after the other: the server names each upload anew.
        newAvatar(main, Color.RED);
        // Red, then blue: each upload must get a new path, or the second wait would never end.
        String second = newAvatar(main, Color.BLUE);
        // The assert message is the path itself, so a failure shows what came back.
        assertTrue(second, second.startsWith("/msgdat/avatar/01060000002/") && second.endsWith(".jpg"));

        // Back on Mine the profile is read again from the server, and the account page shows it.
        Object before = UserInformation.getUserInfor();
        // Going back to Mine reads a new profile object, which the wait detects by identity.
        click(R.id.left_img);
        await(() -> UserInformation.getUserInfor() != before);
        assertEquals("李小四", text(R.id.tv_user_name));
        click(R.id.cl_user_icon);
        assertEquals("男", text(R.id.tv_sex));
        assertEquals("1990-05-20", text(R.id.tv_brith));
        assertEquals("13912345678", text(R.id.tv_number));
        // The avatar kept is the one from the second upload.
        assertEquals(second, UserInformation.getUserInfor().getAvatar());
    }

    @Test
    public void passwordChangeChecksTheRepeatAndTheNewOneLogsInNextTime() throws Exception {
        loginToMine();
        click(R.id.password_layout);
        type(R.id.old_password, "123456");
        type(R.id.tv_new_password1, "654321");
        // The repeat differs from the new password in its last digit, so submitting is refused
        // with a notice.
        type(R.id.tv_new_password3, "654320");
        click(R.id.bt_submit);
        assertEquals("两次密码不一致", notice());
        type(R.id.tv_new_password3, "654321");
        click(R.id.bt_submit);
        // A successful change returns to the Mine page.
        await(() -> shown(MineFragment.class));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The next start logs in by itself with the saved number and the new password.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        AppHost.open(LoginActivity.class, null);
        // Auto-login with the changed password reaches the main screen.
        nextMain();
    }

    @Test
    public void familyNumberAddedWithTheSmsCodeAndDeletedAfterConfirm() throws Exception {
        loginToMine();
        click(R.id.bind_layout);
        await(() -> list().getAdapter() != null);
        // The family list starts empty for this account.
        assertEquals(0, list().getAdapter().getItemCount());
        click(R.id.right_tv);
        type(R.id.tv_telephone, "13900000009");
        Heard heard = new Heard();
        // Registered only around the code request and unregistered right after, so it hears no
        // later answers.
        EventBus.getDefault().register(heard);
        click(R.id.bt_vf_code);
        // Waits both for the code answer and for the code button to become unclickable.
        await(() -> heard.sms && !view(R.id.bt_vf_code).isClickable());
        EventBus.getDefault().unregister(heard);
        // Types a code that surely differs from the one sent: "111111" when the backend sent
        // "000000", otherwise "000000".
        type(R.id.tv_code, "000000".equals(AppHost.backend.smsCodes.get("13900000009")) ? "111111" : "000000");
        click(R.id.bt_submit);
        assertEquals("验证码输入不正确!请重新输入", notice());
        // The right code, read from AppHost.backend.smsCodes.
        type(R.id.tv_code, AppHost.backend.smsCodes.get("13900000009"));
        click(R.id.bt_submit);
        await(() -> shown(FamilyLoveFragment.class) && list().getAdapter() != null && list().getChildCount() == 1);
        View row = list().getChildAt(0);
        assertEquals("13900000009", ((TextView) row.findViewById(R.id.tv_telephone)).getText().toString());
        row.performClick();
        // Confirming in the dialog deletes the number, and the list then counts 0 items.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel_call).performClick();
        await(() -> list().getAdapter().getItemCount() == 0);
    }

    @Test
    public void tariffShowsThePlanAndItsExplanation() throws Exception {
        loginToMine();
        click(R.id.gift_layout);
        await(() -> text(R.id.tv_base).equals("基础套餐"));
        assertEquals("免费", text(R.id.tv_free));
        assertEquals("按时长计费", text(R.id.tv_shihuazifei));
        assertEquals("按时长计费", text(R.id.tv_contry));
        assertEquals("无", text(R.id.tv_guoji));
        // The right icon opens the explanation page.
        click(R.id.right_img);
        assertTrue(shown(ExplainFragment.class));
        assertEquals("资费办理说明", text(R.id.content_tv));
    }

    @Test
    public void feedbackSubmittedAppearsInTheListAsSubmitted() throws Exception {
        loginToMine();
        // Feedback is reached through the about page.
        click(R.id.about_layout);
        click(R.id.feedback_layout);
        await(() -> list().getAdapter() != null);
        assertEquals(0, list().getAdapter().getItemCount());
        click(R.id.right_tv);
        type(R.id.tv_content, "通话有回声");
        click(R.id.bt_submit);
        // After a submit, the feedback list shows again with one row.
        await(() -> shown(FeedbackFragment.class) && list().getAdapter() != null && list().getChildCount() == 1);
        assertEquals("提交成功", notice());
        View row = list().getChildAt(0);
        assertEquals("通话有回声", ((TextView) row.findViewById(R.id.tv_submit_infor)).getText().toString());
        assertEquals("已提交", ((TextView) row.findViewById(R.id.tv_chuli)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTerms() throws Exception {
        loginToMine();
        click(R.id.about_layout);
        // The version name shown is 1.0.
        assertEquals("1.0", text(R.id.tv_version_name));
        click(R.id.serves_layout);
        assertTrue(shown(ServersFragment.class));
        assertEquals("服务条款", text(R.id.content_tv));
    }
}
