/*
 * Drives the sign-in screen for a SIP calling client, from the version check through SIP
 * registration to opening the main screen. onCreate binds the SIP service, then initData posts a
 * version check; if no update is needed and stored credentials exist it calls toLogin, otherwise
 * it shows the form. toLogin starts the SIP service and gets the company record, either from saved
 * IP settings or from a company-list request. It then derives server addresses, posts a
 * phone-binding check, registers a broadcast receiver and stores a SIP profile. The receiver's
 * result reaches okResponse or failResponse through mHandler, while a polling thread sends a retry
 * message after 9 seconds without progress.
 */
package com.velronex.etcall.module.fragment.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.activity.SettingActivity;
import com.velronex.etcall.api.ISipService;
import com.velronex.etcall.api.SipProfile;
import com.velronex.etcall.beans.AcodeBean;
import com.velronex.etcall.beans.Bean;
import com.velronex.etcall.beans.CheckUpdate;
import com.velronex.etcall.beans.CheckUpdateBean;
import com.velronex.etcall.beans.CompList;
import com.velronex.etcall.beans.CompanyBean;
import com.velronex.etcall.beans.EventNull;
import com.velronex.etcall.beans.LoginNotificationRequest;
import com.velronex.etcall.beans.Permis;
import com.velronex.etcall.common.business.BusinessInterface;
import com.velronex.etcall.common.business.imp.LoginNotifyBiz;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.DownloadManager;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.common.util.PackageUtils;
import com.velronex.etcall.common.util.PermissionManager;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.xmpp.PushService;
import com.velronex.etcall.module.Interface.GetComDataListener;
import com.velronex.etcall.module.db.AccountDAO;
import com.velronex.etcall.module.db.AccountStatusDAO;
import com.velronex.etcall.module.db.CompListDAO;
import com.velronex.etcall.module.db.IPSettingDAO;
import com.velronex.etcall.module.db.LoginDAO;
import com.velronex.etcall.module.db.PermissionDAO;
import com.velronex.etcall.module.db.UserInformation;
import com.velronex.etcall.module.fragment.welcome.SplashActivity;
import com.velronex.etcall.requestBeans.CListRequest;
import com.velronex.etcall.utils.Log;
import com.velronex.etcall.utils.PreferencesProviderWrapper;
import com.velronex.etcall.utils.TimerWrapper;
import com.velronex.etcall.xmpp.AsMackUtil;
import com.velronex.etcall.xmpp.OnConnectionListener;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own xUtils callback for the company-list POST, so toLogin, failResponse and
 * repeatRigst all deliver their results to onSuccess and onError below.
 */
public class LoginActivity extends Activity implements View.OnClickListener, org.xutils.common.Callback.CommonCallback<String> {


    private EditText etAccount, etPwd, etAreaCode, etTelephone;
    private Button bt_login, bt_set;

    /**
     * Holds -1 only until initData reads the stored "login_type"; after that 0 means area code
     * plus telephone and 1 means the account field alone, matching the two tabs in onClick.
     */
    private int loginType = -1;

    private ImageView ivLoading;

    /**
     * Created anew by checkUnique before each profile save; unregistered in okResponse,
     * repeatRigst and onDestroy, inside try blocks because it may already be gone.
     */
    private RegisteredReceiver receiver;
    private IPSettingDAO ipSettingDAO; //保存到数据库的IP设置

    //注册结果的标识码
    private static final int REGIST_OK = 0;
    /**
     * These three values are the Message.what codes handled by mHandler: success, failure and
     * timeout retry.
     */
    private static final int REGIST_FAIL = 1;
    private static final int REGIST_REPEAT = 2;

    private String user_account; //登录的账号
    private String pwd;

    private CListRequest cListRequest;

    /**
     * Set in toLogin and cleared when okResponse finishes a login; okResponse retries toLogin only
     * when compList is null and this flag is false.
     */
    private boolean iscRequest = false; //判断是否向企信通管理平台发起请求

    private String acode; // 区号
    private String fixed_line;//登录的账号

    /**
     * Holds the company list from the server or a single cached company; index 0 is the only entry
     * the login path reads.
     */
    private List<CompList> compList;

    /**
     * Loaded from "first_login_success" as 0 or 1; the ACCOUNT_NULL branch of the receiver shows
     * the form only when it is 1.
     */
    private int firstLoginSuccess;//第一次登陆跳转成功


    protected BusinessInterface businessInterface;

    private PercentRelativeLayout layoutAccount, layoutTelephone;
    private PercentLinearLayout layoutLogin;
    private TextView tv_mobile_phone, tv_phone_number;
    private View vMobilePhone, vPhoneNumber;

    /**
     * Static, so it outlives this activity; cleared in onDestroy through
     * unRegisterGetComDataListener.
     */
    public static GetComDataListener mListener;
    /**
     * Start time for the 9-second deadline in beginTimer; many steps reset it to push the deadline
     * back while a request is still running.
     */
    private long currentMill; //时间

    protected ProgressDialog waitDialog;

    /**
     * Set once the version check requires an update, after which a SIP 200 broadcast no longer
     * leads to okResponse.
     */
    private boolean need_update = false; //检查更新

    /**
     * True only while logging in from saved IP settings; failResponse and repeatRigst use it to
     * fall back to the network company list once.
     */
    private boolean isBySetting = false;

    /**
     * Together they let failResponse act only once per attempt and never after a success;
     * onSuccess resets both when a new company list arrives.
     */
    private boolean isSipFail = false, isSipOK = false; //避免网络请求SIP强出回调

    /**
     * Loop condition of the polling thread in beginTimer; setting it false stops every running
     * loop at its next check.
     */
    private boolean isTimer;//开启
    /**
     * Set by repeatRigst after a timeout and cleared by checkUnique; while true, late
     * binding-check callbacks are ignored.
     */
    private boolean isTimeOut;//超时


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.e("LoginActivity", "onCreate  ======= ");

        // Status rows are cleared on every creation so that no earlier session's account status
        // survives into this login.
        AccountStatusDAO dao = new AccountStatusDAO(this);
        dao.deleteAccountStatus();
        ipSettingDAO = new IPSettingDAO(this);
        initView();
        // The flag is cleared before the service is bound; checkUpdate reads it later to tell
        // whether the SIP stack was left running.
        new PreferencesProviderWrapper(this).setPreferenceBooleanValue("has_been_quit", false);
        // Checked first because EventBus rejects a second registration of the same subscriber;
        // onStop unregisters, so onRestart repeats this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The bind comes before initData so that service may be set by the time repeatRigst needs
        // forceStop.
        connectService();

        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("LoginActivity", "onRestart  ======= ");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    private void initView() {
        vMobilePhone = findViewById(R.id.v_mobile_phone);
        vPhoneNumber = findViewById(R.id.v_phone_number);

        layoutAccount = (PercentRelativeLayout) findViewById(R.id.layout_account);
        layoutTelephone = (PercentRelativeLayout) findViewById(R.id.layout_telephone);
        layoutLogin = (PercentLinearLayout) findViewById(R.id.layout_login);

        etAccount = (EditText) findViewById(R.id.et_account);
        etAreaCode = (EditText) findViewById(R.id.et_area_code);
        etTelephone = (EditText) findViewById(R.id.et_telephone);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_set = (Button) findViewById(R.id.bt_set);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);

        tv_mobile_phone = (TextView) findViewById(R.id.tv_mobile_phone);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);

        tv_mobile_phone.setOnClickListener(this);
        tv_phone_number.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_set.setOnClickListener(this);

        // Default tab highlight; initData calls goneView and initLoginView, which set the final
        // selection from the stored login type.
        vMobilePhone.setSelected(true);
        // Remembered area code and number, written by okResponse only after a successful login
        // with both values non-empty.
        acode = SPTool.getString("area_code", "");
        fixed_line = SPTool.getString("fixed_line", "");

    }

    /**
     * Resets both input panels and tab underlines so that callers can turn on exactly one
     * afterwards.
     */
    private void goneView() {
        layoutAccount.setVisibility(View.GONE);
        layoutTelephone.setVisibility(View.GONE);
        vMobilePhone.setSelected(false);
        vPhoneNumber.setSelected(false);

    }

    private void initLogView(int visib) {
        ivLoading.setVisibility(visib);
    }

    /**
     * The form stays hidden with the spinner showing until checkUpdate, the timer or the receiver
     * decides whether to auto-login or show the form.
     */
    protected void initData() {
        loginType = SPTool.getInt("login_type", 0);
        initLoginView(loginType);
        user_account = SPTool.getString("account", "");
        pwd = SPTool.getString("pwd", "");
        firstLoginSuccess = SPTool.getInt("first_login_success", 0);
        goneView();
        compList = new ArrayList<>();
        layoutLogin.setVisibility(View.GONE);
        initLogView(View.VISIBLE);

        L.e("检查更新");
        Log.e("LoginActivity", "检查更新前===================");
        checkUpdate();
        Log.e("LoginActivity", "检查更新后===================");

        // If the version check never answers, this timer sends REGIST_REPEAT after 9 seconds, and
        // repeatRigst then shows the login form.
        beginTimer();

    }

    /**
     * The outcome drives the start screen: an update shows the download dialog, a crash-restart
     * with stored credentials logs in again, and anything else shows the form.
     */
    private void checkUpdate() { //检查更新
        String versionName = PackageUtils.getVersionName(EtApplication.getInstance().getApplicationContext());
        RequestParams params = new RequestParams("http://login-server.example:80/ETCallServer/sys/check_update");
        Map<String, String> map = new HashMap<>();
        // The body is JSON such as {"os":"1","cltver":<installed version name>}, built from the
        // map by Gson.
        map.put("os", "1");
        map.put("cltver", versionName);
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess", " result " + result);
                CheckUpdateBean mCheckUpdateBean = new Gson().fromJson(result, CheckUpdateBean.class);

                // Stops the startup timer, because this reply already decides what the screen
                // shows next.
                isTimer = false;
                SPTool.saveBoolean("get_com_list", false);
                CheckUpdate checkUpdate = mCheckUpdateBean.getData();
                if (checkUpdate.getUpdate() != 0) {
                    L.e("下载更新");
                    PreferencesProviderWrapper prefs = new PreferencesProviderWrapper(LoginActivity.this);
                    // Marking the SIP stack as quit while updating keeps a later auto-login from
                    // assuming it is still running.
                    prefs.setPreferenceBooleanValue("has_been_quit", true);

                    need_update = true;
                    DownloadManager.getDialog(LoginActivity.this, checkUpdate.getUrl(), checkUpdate.getLog());

                } else {
                    // An absent "exit_Normal" reads as false, so a first launch with stored
                    // LOGIN_NUM and LOGIN_CODE also takes the auto-login path.
                    if (!SPTool.getBoolean("exit_Normal", false)) { //不是正常退出
                        String tel = SPTool.getString("LOGIN_NUM", "");
                        String code = SPTool.getString("LOGIN_CODE", "");
                        if (!tel.equals("") && !code.equals("")) { //是否正常登录

                            PreferencesProviderWrapper prefs = new PreferencesProviderWrapper(LoginActivity.this);
                            L.e("状态" + prefs.getPreferenceBooleanValue("has_been_quit", true));
                            // Both branches reload the cached company and call toLogin with the
                            // stored number and code; the true branch also clears has_been_quit
                            // first.
                            if (prefs.getPreferenceBooleanValue("has_been_quit", true)) { //判断sip协议栈是否 没有使用
                                prefs.setPreferenceBooleanValue("has_been_quit", false);
                                CompListDAO dao = new CompListDAO(LoginActivity.this);
                                CompList comp = dao.getLocalCompany();
                                // The cached company is optional here; if it is absent, compList
                                // stays empty and toLogin fetches the company again.
                                if (comp != null) {
                                    compList.add(comp);
                                    UserInformation.setCompInfo(compList.get(0));
                                }
                                toLogin(SPTool.getString("LOGIN_NUM", ""), SPTool.getString("LOGIN_CODE", ""));
                            } else {
                                L.e("已经成功登录过 iiii-------  fixed_line " + fixed_line + " acode " + acode);
                                CompListDAO dao = new CompListDAO(LoginActivity.this);
                                CompList comp = dao.getLocalCompany();
                                if (comp != null) {
                                    compList.add(comp);
                                    UserInformation.setCompInfo(compList.get(0));
                                }
                                toLogin(SPTool.getString("LOGIN_NUM", ""), SPTool.getString("LOGIN_CODE", ""));
                            }

                        } else {
                            // No stored number or code, so the spinner is swapped for the form
                            // prefilled by initLoginView.
                            initLoginView(loginType);
                            L.e("还没有成功登录过");
                            initLogView(View.GONE);
                            layoutLogin.setVisibility(View.VISIBLE);

                        }
                    } else {
                        initLoginView(loginType);
                        L.e("还没有成功登录过");
                        initLogView(View.GONE);
                        layoutLogin.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only logged; the timer started in initData then times out after 9 seconds and
                // repeatRigst shows the form.
                Log.e("onError", " ERROR " + ex.toString());

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_mobile_phone:
                // Type 0 is the area-code tab: fields are cleared, the telephone panel is shown
                // and the choice is saved at once, so the next launch opens the same tab.
                loginType = 0;
                Log.e("LoginActivity", loginType + "=====================");

                goneView();
                etPwd.setText("");
                etAccount.setText("");
                etAreaCode.setText("");
                etTelephone.setText("");

                layoutTelephone.setVisibility(View.VISIBLE);
                vMobilePhone.setSelected(true);
                SPTool.saveInt("login_type", loginType);

                break;
            case R.id.tv_phone_number:
                loginType = 1;
                Log.e("LoginActivity", loginType + "=====================");

                goneView();
                etPwd.setText("");
                etAccount.setText("");
                etAreaCode.setText("");
                etTelephone.setText("");

                layoutAccount.setVisibility(View.VISIBLE);
                vPhoneNumber.setSelected(true);
                SPTool.saveInt("login_type", loginType);
                break;

            case R.id.et_area_code:
                Log.e("LoginActivity", "开始定位---------------");
                break;

            case R.id.bt_set:
                startActivity(new Intent(this, SettingActivity.class));
                Log.e("LoginActivity", "android.os.Build.MANUFACTURER  " + Build.MANUFACTURER);
                break;
            case R.id.bt_login:
                // Without the INTERNET permission only a toast is shown and no request is made.
                if (!PermissionManager.hasPerssion(this, "android.permission.INTERNET")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(LoginActivity.this, "开始局话通网络访问权限后，才能登录", 2000);
                        }
                    });

                } else {
                    Log.e("LoginActivity", "loginType " + loginType);
                    isBySetting = false;
                    if (loginType == 0) {  // 0 手机号登录
                        acode = etAreaCode.getText().toString();
                        fixed_line = etTelephone.getText().toString();
                        cListRequest = new CListRequest();
                        cListRequest.setTel(fixed_line);
                        cListRequest.setAcode(acode);

                        // The SIP user name is the area code followed directly by the number; for
                        // example, acode "010" and tel "12345678" give "01012345678".
                        user_account = cListRequest.getAcode() + cListRequest.getTel();
                        pwd = etPwd.getText().toString();
                        Log.e("LoginActivity", "user_account " + user_account);

                        // All three fields must be non-empty before the dialog opens and toLogin
                        // runs; otherwise a toast asks for the account and password.
                        if (StringUtil.isNotEmpty(etAreaCode.getText().toString()) && StringUtil.isNotEmpty(etTelephone.getText().toString()) && StringUtil.isNotEmpty(etPwd.getText().toString())) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showWaitDialog();
                                }
                            });

                            L.e("就要登录");

                            toLogin(fixed_line, acode);

                        } else {
                            Toast.makeText(this, "账号或密码不能为空！", Toast.LENGTH_SHORT).show();
                        }
                    } else { //1 手机号 免区号登录
                        // Type 1 sends an empty area code, so user_account is the account field
                        // alone and the server request carries acode "".
                        acode = "";
                        fixed_line = etAccount.getText().toString();
                        try {
                            user_account = acode + fixed_line;
                            pwd = etPwd.getText().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("LoginActivity", "user_account " + user_account);
                        if (StringUtil.isNotEmpty(etAccount.getText().toString())
                                && StringUtil.isNotEmpty(etPwd.getText().toString())) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showWaitDialog();
                                }
                            });

                            L.e("就要登录");
                            toLogin(fixed_line, acode);

                        } else {
                            Toast.makeText(this, "账号或密码不能为空！", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
            // These ids are not registered with setOnClickListener in initView, so these cases run
            // only if a listener is attached to them elsewhere.
            case R.id.tv_forgot_pwd:
                FragmentFactory.startFragment(ForgotPwdFragment.class);
                break;
            case R.id.tv_reg:
                FragmentFactory.startFragment(RegisteredFragment.class);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the checks in onCreate and onRestart, which register again when the activity
        // comes back.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on each start so that the flag reports success only for the login made from this
        // screen.
        EtApplication.sipLoginSuccess = false;
        //第一次登陆
        if (SPTool.getBoolean("first_login", true)) {
            startActivity(new Intent(EtApplication.getInstance().getApplicationContext(), SplashActivity.class));

            finish();
        }
    }


    public void showWaitDialog() {
        ImageView spaceshipImage;
        LinearLayout layout;
        View v = UIUtils.inflate(R.layout.loading_dialog, this);// 得到加载view
        layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        spaceshipImage = (ImageView) v.findViewById(R.id.img);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                this, R.anim.rotate);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // Cancelable, so the user can dismiss it; dismissWaitDialog tolerates that through its
        // isShowing check.
        waitDialog = new ProgressDialog(this, R.style.CustomProgressDialog);
        waitDialog.setCancelable(true);
        waitDialog.show();
        // The custom layout is set after show() so that it replaces the view ProgressDialog
        // installs when it is first shown.
        waitDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    //登录
    private void toLogin(final String tel, final String code) {
        // Resets a counter shared with TimerWrapper so that each login attempt starts from zero.
        TimerWrapper.mCount = 0;
        PreferencesProviderWrapper prefs = new PreferencesProviderWrapper(this);
        // The two writes leave "has_been_quit" false, the value checkUpdate reads on the next
        // launch.
        prefs.setPreferenceBooleanValue("has_been_quit", true);
        prefs.setPreferenceBooleanValue("has_been_quit", false);

        Log.e("LoginActivity", "toLogin  ============= tel " + tel + " code " + code);
        // LOGIN_NUM and LOGIN_CODE are what auto-login, the binding check and the network
        // fallbacks read back, so they are written before any request is sent.
        SPTool.saveString("LOGIN_NUM", tel);
        SPTool.saveString("LOGIN_CODE", code);
        SPTool.saveString("mUserName", user_account + "@etcall");
        // The password is stored only when the field holds text; in auto-login the field was
        // already filled from "mPassword" by initLoginView.
        if (etPwd.getText().toString() != null && !etPwd.getText().toString().equals("")) {
            SPTool.saveString("mPassword", etPwd.getText().toString());
            LoginDAO.saveLoginData(tel, code, etPwd.getText().toString());
        }
        // A blank pwd falls back to the stored "mPassword", and buildAccount later puts that value
        // into the SIP profile.
        if (pwd == null || pwd.equals("")) {
            if (SPTool.getString("mPassword", "") != null && !SPTool.getString("mPassword", "").equals("")) {
                pwd = SPTool.getString("mPassword", "");
            }
        }

        L.e("开始登录");
        // The SIP service is started before the company lookup so that it can be running when
        // saveAccount stores the profile.
        initServer();

        iscRequest = true;

        SPTool.saveBoolean("get_com_list", true);

        // Restarts the 9-second deadline; onSuccess, checkUnique and its callbacks reset
        // currentMill to extend it while the steps progress.
        beginTimer();

        // Saved IP settings skip the network lookup; if that attempt fails, failResponse or
        // repeatRigst runs the network request instead.
        if (ipSettingDAO.isHasIPSetting()) {
            Log.e("LoginActivity", "使用保存的设置=================");

            toLoginBySetting();

        } else {
            Log.e("LoginActivity", "没有保存的设置，请求网络=================");

            RequestParams params = new RequestParams("http://login-server.example:80/ETCallServer/sys/get_c_list");
            Map<String, String> map = new HashMap<>();
            map.put("tel", tel);
            map.put("acode", code);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(map));
            // Passing this sends the reply to this activity's onSuccess and onError.
            x.http().post(params, this);
        }

    }


    @Override
    public void onSuccess(String result) {
        // A fresh company list starts a new SIP attempt, so both outcome guards used by
        // failResponse are reset.
        isSipFail = false;
        isSipOK = false;
        currentMill = TimeUtils.getCurrentMill();

        Log.e("LoginActivity", "result " + result);
        CompanyBean mCompanyBean = new Gson().fromJson(result, CompanyBean.class);

        SPTool.saveBoolean("get_com_list", false);


        L.e("获取公司信息成功");
        // A missing data object or an empty list ends the attempt with a toast and closes the
        // dialog; the timer may still fire afterwards.
        if (mCompanyBean.getData() == null || mCompanyBean.getData().getCompanyList() == null
                || mCompanyBean.getData().getCompanyList().isEmpty()) {
            ToastUtil.show(this, "登陆失败", 500);
            dismissWaitDialog();
            return;
        }
        compList = mCompanyBean.getData().getCompanyList();
        CompListDAO dao = new CompListDAO(this);
        // The cache keeps one company: old rows are deleted and only the first entry is saved,
        // which checkUpdate reloads on auto-login.
        dao.delete();
        dao.saveCompany(compList.get(0));


        UserInformation.setCompInfo(compList.get(0));

        // A company with no SIP server cannot be registered, so only a toast is shown and no
        // binding check or profile save follows.
        if (StringUtil.isEmpty(compList.get(0).getLan_sip())) {
            ToastUtil.showShort(MainActivity.getActivity(), "登陆失败");

        } else {
            Log.e("LoginActivity", "保存账号信息");

            String ip = compList.get(0).getLan_pusha();

            String lan_app = compList.get(0).getLan_app();
            if (!lan_app.contains(":80")) {
                lan_app = lan_app + ":8060";
            }
            SPTool.saveString("lan_app", lan_app);
            if (!lan_app.contains("http://")) {
                lan_app = "http://" + lan_app;
                SPTool.saveString("lan_app", lan_app);
            }
            SPTool.saveString("compid", compList.get(0).getCompid());
            SPTool.saveString("telno", user_account);
            // The push address gets port 5222 if it lacks it, then is split at the last colon;
            // "host" becomes "host:5222", stored as address "host" and port "5222".
            if (!ip.contains(":5222")) {
                ip = ip + ":5222";
            }
            try {
                SPTool.saveString("mServerAddr", ip.substring(0, ip.lastIndexOf(":")));
                SPTool.saveString("mServerPort", ip.substring(ip.lastIndexOf(":") + 1, ip.length()));

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The binding check must follow the lan_app save, because its URL is built from this
            // value and its callbacks go on to save the SIP profile.
            checkUnique(lan_app);
            PermissionDAO permissionDAO = new PermissionDAO(this);
            // The video and contact rights are stored now; okResponse reads them back into
            // preferences after registration succeeds.
            permissionDAO.savePermission(compList.get(0).getVideo(), compList.get(0).getContact());


        }


    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Only logged; the attempt then ends through the 9-second timer and repeatRigst.
        Log.e("LoginActivity", "ex "+ex.toString());
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Can be called from any thread because it posts to the UI thread; clearing the field
     * afterwards makes repeated calls harmless.
     */
    public void dismissWaitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
            }
        });
    }

    //SIP注册失败
    private void failResponse() {

        // Acts only on the first outcome of an attempt: after a success or an earlier failure,
        // later failure broadcasts are ignored.
        if (!isSipFail && !isSipOK) {
            Log.e("LoginActivity", "返回 =====  FAIL");
            Log.e("LoginActivity", " loginType ===================== " + loginType);

            // The button is made clickable again so that the user can retry after the failure.
            bt_login.setClickable(true);

            // A failure with saved settings shows no error; it sets isSipFail and retries through
            // the network company list with the stored number and code.
            if (!isBySetting) {
                currentMill = TimeUtils.getCurrentMill();

                ToastUtil.show(this, "SIP登录出现异常", 500);
                dismissWaitDialog();
            }

            if (isBySetting) {
                Log.e("LoginActivity", "配置项登录失败，开始网络登录 =======");
                isSipFail = true;
                isBySetting = false;
                RequestParams params = new RequestParams("http://login-server.example:80/ETCallServer/sys/get_c_list");
                Map<String, String> map = new HashMap<>();
                map.put("tel", SPTool.getString("LOGIN_NUM", ""));
                map.put("acode", SPTool.getString("LOGIN_CODE", ""));
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(map));
                x.http().post(params, this);
            }

        }


    }

    //SIP注册成功
    private void okResponse() {

        // Marking success first makes any later failure broadcast a no-op in failResponse, and
        // clearing isTimer stops the timeout loop.
        isSipOK = true;
        isTimer = false;

        Log.e("LoginActivity", "返回 =====  OK");

        bt_login.setClickable(true);

        EventNull eventNull = new EventNull();
        eventNull.setHttpStatusCode(1);

        try {
            // The bind from connectService is no longer needed once registered; the try covers the
            // case where it was already unbound.
            unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // compList is non-null after initData, so this branch is the normal path; the else branch
        // retries only when no request is pending.
        if (compList != null) { //登录成功

            iscRequest = false;
            AccountDAO dao = new AccountDAO(this);
            SipProfile account = dao.getAccount();

            // The saved permissions may be missing, so a failure here is caught and the login
            // continues without them.
            try {

                PermissionDAO permissionDAO = new PermissionDAO(this);
                Permis currentPer = permissionDAO.getCurrentPer();
                SPTool.saveString("video_permission", currentPer.getVideo());
                SPTool.saveString("company_permission", currentPer.getCompany());
                Log.e("LoginActivity", " VIDEO_PERMISSION " + SPTool.getString("video_permission", "023"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The registered user name and password become the "account" and "pwd" that initData
            // loads on the next start.
            if (account.username != null && !account.username.equals("")) {
                SPTool.saveString("account", account.username);
            }
            if (account.data != null && !account.data.equals("")) {
                SPTool.saveString("pwd", account.data);
            }

            SPTool.saveInt("login_type", loginType);
            Log.e("LoginActivity", "USER_ACCOUNT   ==== " + " " + account.username);

            EtApplication.account = account;
            //如果是第一次登录成功
            if (firstLoginSuccess == 0) {
                SPTool.saveInt("first_login_success", 1);
            }

            // The area code and number are remembered only when both are present, so a type-1
            // login keeps the previous pair.
            if (StringUtil.isNotEmpty(acode) && StringUtil.isNotEmpty(fixed_line)) {

                SPTool.saveString("area_code", acode);
                SPTool.saveString("fixed_line", fixed_line);
            }

            MainActivity.isLogin = true;
            MainActivity.setExitLoginStatus(false);
            SPTool.saveBoolean("has_logout", false);
            EtApplication.user_account = account.username;

            // Status 1 reports the user as logged in; loginNotification itself skips a null or
            // empty user id.
            loginNotification(EtApplication.user_account, 1);


            // XMPP login runs on a separate thread only when there is no live connection; either
            // result closes the wait dialog.
            if (AsMackUtil.getInstance().connection == null || (!AsMackUtil.getInstance().connection.isConnected())) {
                Log.e("LoginActivity", "没有连接====");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AsMackUtil.getInstance().toXMPPLogin(new OnConnectionListener() {
                                @Override
                                public void Success() {
                                    dismissWaitDialog();
                                    Log.e("LoginActivity", "成功==============");
                                }

                                @Override
                                public void Failed() {
                                    dismissWaitDialog();
                                    try {
                                        AsMackUtil.getInstance().closeConnection();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.e("LoginActivity", "失败==============");

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                Log.e("LoginActivity", "已经连接了====");
            }
            // MainActivity is started before the XMPP thread finishes, so the connection may still
            // be opening when the main screen appears.
            startActivity(new Intent(EtApplication.getInstance().getApplicationContext(), MainActivity.class));
            finish();

            SPTool.saveInt("first_falg", 0);

            Log.e("LoginActivity11", "启动主界面================");
            // The receiver is unregistered after finish() so that no further SIP broadcasts reach
            // this closing activity.
            if (receiver != null) {
                try {
                    unregisterReceiver(receiver);
                    receiver = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (!iscRequest) {
            toLogin(fixed_line, acode);

        }

    }

    /**
     * Hands a status request to the LoginNotifyBiz business object from the factory and runs it at
     * once.
     */
    public void loginNotification(String userID, int status) {
        if (userID == null || userID.isEmpty()) {
            return;
        }
        LoginNotificationRequest request = new LoginNotificationRequest();
        request.setStatus(status);
        request.setUserid(userID);
        businessInterface = BusinessFactory.getInstance().getBusinessInstance(LoginNotifyBiz.class);
        businessInterface.setParameters(request);
        businessInterface.doBusiness();
    }


    /**
     * Sets the static listener; it stays shared across instances until
     * unRegisterGetComDataListener clears it.
     */
    public void registerGetComDataListener(GetComDataListener listener) {
        mListener = listener;
    }


    public void unRegisterGetComDataListener() {
        mListener = null;
    }

    //界面获取登陆等诗句
    private void initLoginViewData(int loginType) {
        // Type 0 fills the account field from LOGIN_NUM, while other types fill the area-code and
        // telephone fields; both put the cursor after the password.
        if (loginType == 0) {
            etAccount.setText(SPTool.getString("LOGIN_NUM", ""));
            etPwd.setText(pwd);
            etPwd.setSelection(pwd.length());
        } else {
            etAreaCode.setText(SPTool.getString("LOGIN_CODE", ""));
            etTelephone.setText(SPTool.getString("LOGIN_NUM", ""));
            etPwd.setText(pwd);
            etPwd.setSelection(pwd.length());
        }
    }

    //界面显示
    private void initLoginView(int loginType) {
        Log.e("LoginActivity", " loginType ===================== " + loginType);
        // Type 1 shows the account panel; every other value, including a stored 0, shows the
        // area-code and telephone panel. Fields are prefilled from the stored number, code and
        // password.
        if (loginType == 1) {
            goneView();
            layoutAccount.setVisibility(View.VISIBLE);
            vPhoneNumber.setSelected(true);
            etAccount.setText(SPTool.getString("LOGIN_NUM", ""));
            etPwd.setText(SPTool.getString("mPassword", ""));
        } else {
            goneView();
            layoutTelephone.setVisibility(View.VISIBLE);
            vMobilePhone.setSelected(true);
            etAreaCode.setText(SPTool.getString("LOGIN_CODE", ""));
            etTelephone.setText(SPTool.getString("LOGIN_NUM", ""));
            etPwd.setText(SPTool.getString("mPassword", ""));

        }

    }

    //接受EventBus传递过来的信息
    public void onEventMainThread(EventNull eventNull) {
        dismissWaitDialog();
        if (eventNull.getHttpStatusCode() == -200) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
    }

    /**
     * Code -5 signals a wrong area code and ends the wait with a toast; any other code fills the
     * area-code field when the payload is an AcodeBean.
     */
    public void onEventMainThread(EtResponse response) {
        Log.e("LoginActivity", " onEventMainThread(EtResponse response) " + new Gson().toJson(response));
        switch (response.getCode()) {
            case -5: //区号有误
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                        ToastUtil.show(LoginActivity.this, "区号有误", 500);
                    }
                });
                break;

            default:
                if (response.getData() instanceof AcodeBean) {
                    etAreaCode.setText(((AcodeBean) response.getData()).getAcode());
                    // Places the cursor at the end of the filled-in area code.
                    Selection.setSelection(etAreaCode.getText(), etAreaCode.length());

                }
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        Log.e("LoginActivity", "onDestroy &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
        try {
            dismissWaitDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops any timer thread still polling, so no REGIST_REPEAT is sent to a destroyed
        // activity.
        isTimer = false;
        if (receiver != null) {

            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        unRegisterGetComDataListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("LoginActivity", "onResume  ======= ");

    }

    public void initServer() {
        startSipService();
    }


    private void startSipService() {
        Log.e("LoginActivity", "startSipService &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
        // The service start runs off the UI thread; outgoing_activity tells the service which
        // component started it.
        Thread t = new Thread("StartSip") {
            public void run() {

                Log.e("LoginActivity", "准备启动SIP协议栈");
                Intent serviceIntent = new Intent("com.velronex.etcall.service.SipService");
                //指明方包名
                serviceIntent.setPackage(getPackageName());
                // Start service
                serviceIntent.putExtra("outgoing_activity", new ComponentName(LoginActivity.this, LoginActivity.class));
                startService(serviceIntent);
                Log.e("LoginActivity", "准备启动SIP协议栈1");
            }
        };
        t.start();

    }


    /**
     * Builds the SIP profile from the current company and credentials and publishes it to
     * EtApplication, but writes it to storage only when its id is -1.
     */
    private void saveAccount(String wizardId) {
        account = buildAccount(account);

        // Force wizard id
        account.wizard = wizardId;

        EtApplication.account = account;
        Log.e("LoginActivity", " account.id   %%%%%%%%%%%% " + account.id);

        // On that path the profile store is emptied before saving, so only one account remains
        // stored.
        if (account.id == -1L) {
            applyNewAccountDefault(account);
            AccountDAO accountDAO = new AccountDAO(this);
            accountDAO.deleteAccount();
            accountDAO.saveAccount(account);
        }

        Log.e("LoginActivity", "保存账号成功");
    }


    /**
     * 为新账号设置默认值
     */
    private void applyNewAccountDefault(SipProfile account) {

        Log.e("LoginActivity", "account.use_rfc5626 " + account.use_rfc5626);
        // Force rfc5626 compat value for instance id to avoid issue with
        // instance id
        if (account.use_rfc5626) {
            if (TextUtils.isEmpty(account.rfc5626_instance_id)) {
                Log.e("LoginActivity", "account.use_rfc5626 " + account.use_rfc5626);

                String autoInstanceId = UUID.randomUUID().toString();
                account.rfc5626_instance_id = "<urn:uuid:" + autoInstanceId + ">";
            }
        }
    }


    protected SipProfile account = null;

    /**
     * The profile passed in is replaced by a fresh SipProfile filled from user_account, pwd and
     * the company's SIP server.
     */
    public SipProfile buildAccount(SipProfile account) {
        Log.e("LoginActivity", "开始构造SIP账号");
        Log.e("LoginActivity", "user_account " + user_account);
        account = new SipProfile();
        account.display_name = user_account;
        String sip_svr = UserInformation.getCompInfo().getLan_sip();

        // For example, SIP server "host" becomes "host:9960", so acc_id is "<sip:user@host>" and
        // the registrar and only proxy are "sip:host:9960".
        if (!sip_svr.contains(":9960")) {
            sip_svr = sip_svr + ":9960";
        }
        String[] svr_parts = sip_svr.split(":");
        account.acc_id = "<sip:" + user_account + "@" + svr_parts[0] + ">";
        String regUri = "sip:" + sip_svr;

        account.reg_uri = regUri;
        account.proxies = new String[]{regUri};
        account.realm = "*";
        account.username = user_account;
        account.data = pwd;
        account.ka_interval = 50;
        account.scheme = "Digest";
        account.datatype = 0;
        account.transport = 1;
        Log.e("LoginActivity", "构造SIP账号成功");
        // The password placed in the profile is also saved as "mPassword", the fallback toLogin
        // and initLoginView read.
        SPTool.saveString("mPassword", pwd);

        return account;
    }


    /**
     * SIP协议栈回调方法，当SIP登陆成功之后执行
     */
    public void onRegistrationOk() {

        L.e("onRegistrationOk");
        // The success is sent through mHandler so that okResponse runs on the main looper,
        // whatever thread delivered the registration.
        mHandler.sendEmptyMessage(REGIST_OK);
    }


    //界面返回数据处理
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REGIST_OK://success==============
                    okResponse();
                    break;
                case REGIST_FAIL://failure==============
                    failResponse();

                    break;
                case REGIST_REPEAT://登录超时
                    repeatRigst();
                    Log.e("LoginActivity", "重新登录==============================");
                    break;
            }
        }
    };

    class RegisteredReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("LoginActivity", "RegisteredReceiver +++++++++++@@@@@@@" + intent.getAction());
            // Status 200 counts as success unless an update is pending; 403 counts as failure, and
            // any other code is ignored, leaving the timer to decide.
            if (intent.getAction().equals("com.velronex.etcall.service.SIP_REGISTERED")) {
                if (intent.getIntExtra("sip_registered", -1) == 200) {
                    if (!need_update) {
                        onRegistrationOk();
                    }
                } else if (intent.getIntExtra("sip_registered", -1) == 403) {
                    onRegistrationFailed();
                }

            } else if (intent.getAction().equals("com.velronex.etcall.service.ACCOUNT_NULL")) {
                Log.e("LoginActivity", "SipManager返回 =====  ACTION_SIP_ACCOUNT_NULL");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initLogView(View.GONE);

                        if (firstLoginSuccess == 1 ) {
                            if (loginType == 0) {
                                layoutTelephone.setVisibility(View.VISIBLE);
                                vMobilePhone.setSelected(true);
                                vPhoneNumber.setSelected(false);
                                layoutAccount.setVisibility(View.GONE);
                            } else {
                                layoutAccount.setVisibility(View.VISIBLE);
                                vPhoneNumber.setSelected(true);
                                layoutTelephone.setVisibility(View.GONE);
                                vMobilePhone.setSelected(false);
                            }
                            //显示登录界面
                            layoutLogin.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

        }
    }


    //sip注册失败
    public void onRegistrationFailed() {
        mHandler.sendEmptyMessage(REGIST_FAIL);
    }


    private ISipService service = null;
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            Log.e("LoginActivity", "onServiceConnected =====  #####");
            // Converts the binder into the AIDL proxy; it is null until connected and again after
            // a disconnect.
            service = ISipService.Stub.asInterface(iBinder);

        }

        public void onServiceDisconnected(ComponentName className) {
            service = null;

        }
    };

    /**
     * The service is started only when outgoing connections are allowed, but it is always bound,
     * and BIND_AUTO_CREATE creates it if needed.
     */
    private void connectService() {

        PreferencesProviderWrapper prefsWrapper = new PreferencesProviderWrapper(this);

        Intent sipService = new Intent("com.velronex.etcall.service.SipService");
        sipService.setPackage(getPackageName());

        // Start service
        if (prefsWrapper.isValidConnectionForOutgoing()) {
            sipService.putExtra("outgoing_activity", getComponentName());
            startService(sipService);
        }
        // Bind service
        bindService(sipService, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 使用配置项登录
     */
    public void toLoginBySetting() {
        // The flag is set first so that a SIP failure or timeout from this attempt falls back to
        // the network company list.
        isBySetting = true;
        Log.e("LoginActivity", "UserInformation ############  " + new Gson().toJson(UserInformation.getUserInfor()));
        currentMill = TimeUtils.getCurrentMill();
        SPTool.saveBoolean("get_com_list", false);
        // The saved settings stand in for the server's company list and replace the cached
        // company, in the same way onSuccess does.
        CompList mCompList = ipSettingDAO.getCompList();
        CompListDAO dao = new CompListDAO(this);
        dao.delete();
        dao.saveCompany(mCompList);

        Log.e("LoginActivity", "CompList ========== " + new Gson().toJson(mCompList));
        UserInformation.setCompInfo(mCompList);

        if (StringUtil.isEmpty(mCompList.getLan_sip())) {
            ToastUtil.showShort(MainActivity.getActivity(), "登陆失败");

        } else {
            Log.e("LoginActivity", "保存账号信息");

            String ip = mCompList.getLan_pusha();
            // Addresses are derived as in onSuccess, except that lan_app gets no default port
            // here, only the scheme prefix.
            if (!ip.contains(":5222")) {
                ip = ip + ":5222";
            }

            String lan_app = mCompList.getLan_app();
            SPTool.saveString("lan_app", lan_app);
            if (!lan_app.contains("http://")) {
                lan_app = "http://" + lan_app;
                SPTool.saveString("lan_app", lan_app);
            }
            SPTool.saveString("compid", mCompList.getCompid());
            SPTool.saveString("telno", user_account);
            Log.e("LoginActivity", "ip " + ip + " mServerAddr " + ip.substring(0, ip.lastIndexOf(":")) + " mServerPort " + ip.substring(ip.lastIndexOf(":") + 1, ip.length()));

            try {
                SPTool.saveString("mServerAddr", ip.substring(0, ip.lastIndexOf(":")));
                SPTool.saveString("mServerPort", ip.substring(ip.lastIndexOf(":") + 1, ip.length()));

            } catch (Exception e) {
                e.printStackTrace();
            }


            checkUnique(lan_app);

            PermissionDAO permissionDAO = new PermissionDAO(this);
            permissionDAO.savePermission(mCompList.getVideo(), mCompList.getContact());


        }
    }


    /**
     * Each call starts a new polling thread; every running loop shares isTimer and currentMill and
     * checks them every 500 ms.
     */
    private void beginTimer() {

        isTimer = true;
        currentMill = TimeUtils.getCurrentMill();

        new Thread(new Runnable() {
            @Override
            public void run() {

                while (isTimer) {

                    // With currentMill at 1000, a check at 10,500 sees 9,500 ms elapsed, which
                    // exceeds 9000, so it sends REGIST_REPEAT once and ends its loop.
                    if ((TimeUtils.getCurrentMill() - currentMill) > 9000) {
                        mHandler.sendEmptyMessage(REGIST_REPEAT);
                        isTimer = false;

                    }
                    Log.e("LoginActivity", "======== $$$$$$$$$$$$$$$$$" + currentMill);

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

    }

    //重新登录
    private void repeatRigst() {
        //取消注册
        if (receiver != null) {

            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Log.e("LoginActivity", "FIRST_LOGIN " + SPTool.saveBoolean("first_login", false));
        // The cleanup of the account, XMPP, push and push service runs only when the saveBoolean
        // call returns true.
        if (SPTool.saveBoolean("first_login", false)) {//第一次登陆
            authManager();
            try {
                AsMackUtil.getInstance().closeConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PushManager.stopWork(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            stopPushService();

        }
        // Clears the SIP-quit flag and unbinds the service before either the fallback or the form
        // is chosen.
        initLoginData();
        Log.e("LoginActivity", "USER_ACCOUNT " + SPTool.getString("account", ""));

        if (isBySetting){

            Log.e("LoginActivity", "配置项登录失败，开始网络登录111 =======");
            isBySetting = false;
            // The network fallback is skipped when failResponse has already sent it for this
            // attempt.
            if (!isSipFail) {
                currentMill = TimeUtils.getCurrentMill();
                isBySetting = false;
                RequestParams params = new RequestParams("http://login-server.example:80/ETCallServer/sys/get_c_list");
                Map<String, String> map = new HashMap<>();
                map.put("tel", SPTool.getString("LOGIN_NUM", ""));
                map.put("acode", SPTool.getString("LOGIN_CODE", ""));
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(map));
                x.http().post(params, this);
            }

        }else {

            layoutLogin.setVisibility(View.VISIBLE);
            initLogView(View.GONE);

            initLoginView(loginType);
            initLoginViewData(loginType);

            dismissWaitDialog();

            // From here on, late binding-check replies are ignored, because checkUnique's
            // callbacks test this flag.
            isTimeOut = true;
            try {
                // A bound service is stopped; without a binding, connectService binds again so
                // that the next attempt has a service.
                if (service != null) {
                    service.forceStop();
                } else {
                    connectService();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            Toast.makeText(this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
        }

    }

    //初始登录的时候数据
    private void initLoginData() {

        new PreferencesProviderWrapper(LoginActivity.this).setPreferenceBooleanValue("has_been_quit", false);
        try {
            // Unbinding can throw when no binding exists, so the exception is caught and the retry
            // goes on.
            unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //注销帐号  使用sip协议栈
    public void authManager() {
        // Clears the first-success mark, the in-memory account and the stored profile with that
        // account's id; a missing account leaves id at 0.
        SPTool.saveInt("first_login_success", 0);
        long id = 0;

        try {
            id = EtApplication.account.id;
        } catch (Exception e) {
            e.printStackTrace();
        }

        EtApplication.account = null;
        new PreferencesProviderWrapper(this).setPreferenceBooleanValue("has_been_quit", true);
        try {
            AccountDAO accountDAO = new AccountDAO(this);
            accountDAO.deleteAccount(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPushService() {
        // Stops the push service only when an instance exists and reports itself running.
        if (PushService.getInstance() != null && PushService.getInstance().isRunning) {
            L.e("停止推送服务");

            PushService.getInstance().stopPushService();

        }


    }

    /**
     * 手机号验证
     */

    private void checkUnique(String lan_app) {
        Log.e("Log", "lan_app " + lan_app);
        final String mochineCode = PackageUtils.getMochineCode(EtApplication.getInstance().getApplicationContext());
        Log.e("Log", "mochineCode " + mochineCode);
        // The request goes to the company server saved as lan_app, with the device code and the
        // area code joined to the number, and a 5-second connect timeout.
        RequestParams params = new RequestParams(lan_app + "/ETCallServer/user/check_mobilebind");
        Map<String, String> map = new HashMap<>();
        map.put("os", "1");
        map.put("code", mochineCode);
        map.put("tel", SPTool.getString("LOGIN_CODE", "") + SPTool.getString("LOGIN_NUM", ""));
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        params.setConnectTimeout(5000);
        isTimeOut = false;
        Log.e("LoginActivity", "开始绑定手机号========= ");
        currentMill = TimeUtils.getCurrentMill();
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess", " result " + result);
                // Ignored once repeatRigst has set isTimeOut; otherwise the deadline is pushed
                // back before the reply is handled.
                if (!isTimeOut) {
                    currentMill = TimeUtils.getCurrentMill();
                    Bean mBean = new Gson().fromJson(result, Bean.class);
                    // A code of 0 or more lets the login go on: the receiver is replaced and the
                    // profile saved; a negative code only shows a toast, leaving the timer to end
                    // the attempt.
                    if (mBean.getCode() >= 0) {
                        if (receiver != null) {

                            try {
                                unregisterReceiver(receiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        receiver = new RegisteredReceiver();
                        IntentFilter intentfilter = new IntentFilter();
                        intentfilter.addAction("com.velronex.etcall.service.SIP_REGISTERED");
                        intentfilter.addAction("com.velronex.etcall.service.ACCOUNT_NULL");
                        // Registration goes through MainActivity's helper, and the receiver then
                        // waits for the service's registration or account-null broadcast.
                        MainActivity.registerAppReceiver(LoginActivity.this, receiver, intentfilter);
                        saveAccount("BASIC");

                    } else {
                        Toast.makeText(LoginActivity.this, "手机非法注册，请联系管理人员！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onError", " EEOR " + ex.toString());
                // A network error still goes on with registration, doing the same receiver swap
                // and profile save as an accepted reply.
                if (!isTimeOut) {
                    currentMill = TimeUtils.getCurrentMill();

                    if (receiver != null) {

                        try {
                            unregisterReceiver(receiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    Log.e("LoginActivity", "1-------------------");

                    receiver = new RegisteredReceiver();
                    IntentFilter intentfilter = new IntentFilter();
                    intentfilter.addAction("com.velronex.etcall.service.SIP_REGISTERED");
                    intentfilter.addAction("com.velronex.etcall.service.ACCOUNT_NULL");
                    MainActivity.registerAppReceiver(LoginActivity.this, receiver, intentfilter);
                    saveAccount("BASIC");

                    Log.e("LoginActivity", "2-------------------");
                }


            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.e("onFinished() ", " onFinished======================   ");

            }
        });

    }

}
