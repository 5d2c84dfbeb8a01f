/*
 * Test screen that registers a SIP account from an area code, phone number and password. A login
 * starts the SIP service on a background thread and builds a SipProfile from the input and a fixed
 * server. It stores that profile globally, and in the account table when new, then registers a
 * receiver for the service's result broadcasts. toTimerLogin runs a background loop that repeats
 * the login on a fixed period and retries while no registration has been reported; the logout
 * button ends that loop. The receiver and the loop share state through the connect flag and the
 * static count.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.api.SipProfile;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.db.AccountDAO;
import com.velronex.etcall.utils.Log;
import com.velronex.etcall.utils.PreferencesProviderWrapper;

import java.util.UUID;

public class LoginTestActivity extends Activity implements View.OnClickListener {

    private EditText et_area_code;
    private EditText et_telephone;
    private EditText et_pwd;

    private String pwd;

    private Button bt_login;
    private Button bt_loginout;
    private static final String TAG = "LoginTestActivity";
    protected SipProfile account = null;

    /**
     * Set true by the receiver on SIP_REGISTERED and reset to false before each timed login; the
     * retry loop reads it.
     */
    private boolean connect = false;
    /**
     * Counts failed checks in the retry loop. It is static, so all instances share it, and only a
     * registration broadcast resets it.
     */
    private static int count = 0;

    private RegisteredReceiver receiver;
    private String user_account;
    private long beginTime = 0L;
    /**
     * Keeps the timed-login loop running; the logout button clears it.
     */
    private boolean isBegin = true;

    private boolean isCanBegin = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_test);
        initView();

    }

    private void initView() {
        et_area_code = (EditText) findViewById(R.id.et_area_code);
        et_telephone = (EditText) findViewById(R.id.et_telephone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        bt_loginout = (Button) findViewById(R.id.bt_loginout);
        bt_loginout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // The account is the area code and number joined with no separator, e.g. 86 and
                // 1234 give 861234.
                user_account = et_area_code.getText().toString() + et_telephone.getText().toString();
                pwd = et_pwd.getText().toString();
                toLogin();
                break;
            case R.id.bt_loginout:
                // The timed loop stops at its next check, which can take up to the 4 second sleep.
                isBegin = false;
                PreferencesProviderWrapper preferencesWrapper = new PreferencesProviderWrapper(this);
                preferencesWrapper.setPreferenceBooleanValue("has_been_quit", true);


                break;
        }
    }

    /**
     * Example on Android 6.0 or later: the period is 30 s, so about 30 s after beginTime, connect
     * is cleared and toLogin runs. Each 4 s tick without a registration adds one to count and logs
     * in again. From the 11th failed tick on, the loop only writes has_been_quit false and stops
     * retrying, until a registration resets count.
     */
    public synchronized void toTimerLogin() {

        beginTime = System.currentTimeMillis();
        isBegin = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long timer = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    timer = 30000;
                } else {
                    timer = 120000L;
                }
                while (isBegin) {
                    if (System.currentTimeMillis() - beginTime > timer) {
                        // Restarting the period from now puts the next scheduled login one full
                        // period away.
                        beginTime = System.currentTimeMillis();
                        connect = false;
                        Log.e(TAG, "定时登录开始 ============== ");
                        toLogin();
                    }
                    try {
                        Thread.sleep(1000 * 4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!connect) {
                        Log.e(TAG, "登录失败，开始重新登录 ============== ");
                        count++;
                        if (count > 10) {
                            PreferencesProviderWrapper preferencesWrapper = new PreferencesProviderWrapper(LoginTestActivity.this);
                            preferencesWrapper.setPreferenceBooleanValue("has_been_quit", false);

                        } else {
                            toLogin();
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Starts the service, then stores the account, then listens for the result broadcasts; all
     * three run again on every login.
     */
    private void toLogin() {
        initServer();
        saveAccount("BASIC");
        listener();

    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private void listener() {
        // Drops the previous receiver so repeated logins do not stack registrations; an exception
        // from unregistering is only printed.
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
        MainActivity.registerAppReceiver(this, receiver, intentfilter);
    }


    public void initServer() {
        startSipService();
    }


    private void startSipService() {
        Log.e(TAG, "startSipService &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");

        // Runs off the UI thread. The intent is limited to this package and carries MainActivity
        // as the outgoing_activity component.
        Thread t = new Thread("StartSip") {
            @Override
            public void run() {
                /* Start the service */
                Log.e(TAG, "准备启动SIP协议栈");
                Intent serviceIntent = new Intent("com.velronex.etcall.service.SipService");
                serviceIntent.setPackage(getPackageName());
                serviceIntent.putExtra("outgoing_activity",
                        new ComponentName(LoginTestActivity.this, MainActivity.class));
                startService(serviceIntent);
                Log.e(TAG, "准备启动SIP协议栈1");
            }
        };
        t.start();
    }


    private void saveAccount(String wizardId) {

        // buildAccount returns a freshly created profile on every call.
        account = buildAccount(account);// 生成账号
        if (account != null) {
            account.wizard = wizardId;
            EtApplication.account = account;// 赋值给全局变量
            Log.e(TAG, " account.id   %%%%%%%%%%%% " + account.id);
            // Only a profile whose id is -1 gets the new-account defaults and replaces the stored
            // account.
            if (account.id == -1) {
                applyNewAccountDefault(account);
                AccountDAO accountDAO = new AccountDAO(this);
                accountDAO.deleteAccount();// 防止数据库有了账号，要先删除再存入
                accountDAO.saveAccount(account);
            }
            Log.e(TAG, "保存账号成功");
        }

    }


    /**
     * The argument is replaced at once, so the result depends only on user_account, pwd and the
     * fixed server.
     */
    public SipProfile buildAccount(SipProfile account) {
        Log.e(TAG, "开始构造SIP账号");
        Log.e(TAG, "user_account " + user_account + " url " + "");
        account = new SipProfile();
        account.display_name = user_account;
        // Basic SIP stuff
        String sip_svr = "203.0.113.24:9960";
        // The port is appended only when absent; the fixed server string already carries it, so it
        // is used as is.
        if (!sip_svr.contains(":" + "9960")) {
            sip_svr += ":" + "9960";
        }
        // Splitting on the colon puts the host in part 0, which acc_id uses, while reg_uri and the
        // single proxy keep host and port. Example: user 861234 gives acc_id <sip:861234@host>.
        String[] svr_parts = sip_svr.split(":");
        account.acc_id = "<sip:" + user_account + "@" + svr_parts[0] + ">";
        String regUri = "sip:" + sip_svr;
        account.reg_uri = regUri;
        account.proxies = new String[]{regUri};
        // Realm
        account.realm = "*";
        // Username
        account.username = user_account;
        // data
        account.data = pwd;
        // update keep alive

        account.ka_interval = 50;
        // Auth scheme
        account.scheme = "Digest";
        account.datatype = 0;
        // Transport
        account.transport = 1;
        Log.e(TAG, "构造SIP账号成功");
        // save password
        SPTool.saveString("mPassword", pwd);
        return account;

    }

    /**
     * Adds an instance id only when use_rfc5626 is set and none is present: a random UUID in the
     * form <urn:uuid:...>. An existing id is kept.
     */
    private void applyNewAccountDefault(SipProfile account) {
        Log.e(TAG, "account.use_rfc5626 " + account.use_rfc5626);
        if (account.use_rfc5626) {
            if (TextUtils.isEmpty(account.rfc5626_instance_id)) {
                Log.e(TAG, "account.use_rfc5626 " + account.use_rfc5626);
                String autoInstanceId = UUID.randomUUID().toString();
                account.rfc5626_instance_id = "<urn:uuid:" + autoInstanceId + ">";
            }
        }
    }


    // 自己的广播接收器
    class RegisteredReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reload the stored account into EtApplication.account before the action
            // is checked.
            Log.e(TAG, "RegisteredReceiver +++++++++++@@@@@@@" + intent.getAction());
            // 获取账号信息
            AccountDAO dao = new AccountDAO(context);
            SipProfile account = dao.getAccount();
            EtApplication.account = account;

            // A successful registration resets the failure count and sets connect, which stops the
            // retries in the timed loop.
            if (intent.getAction().equals("com.velronex.etcall.service.SIP_REGISTERED")) {
                count = 0;
                connect = true;
                Log.e(TAG, "登录成功  #####################");
                Toast.makeText(LoginTestActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            } else if (intent.getAction().equals("com.velronex.etcall.service.ACCOUNT_NULL")) {
                Log.e(TAG, "登录失败  #####################");
            }
        }
    }

}
