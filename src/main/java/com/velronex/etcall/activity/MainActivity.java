/*
 * Runs the main tab screen of a SIP calling app. It swaps the call-log, message, address-book and
 * profile fragments through FragmentFactory, builds a dialled number on a keypad and searches call
 * logs as digits arrive, and starts voice and video calls. onStart runs initData once, which
 * registers the broadcast receivers, binds the SIP service behind ISipService, starts the
 * background services and begins a timed login. Call-state broadcasts lead into
 * start_incoming_call when a call rings and into save_call_record when it ends; currentCall,
 * incomingId and the EtApplication call flags carry state between those steps. Screen and
 * phone-state callbacks move the task to the front or back, and while the screen is off a loop
 * repeats the SIP login.
 */
package com.velronex.etcall.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronex.etcall.R;
import com.velronex.etcall.api.ISipService;
import com.velronex.etcall.beans.CallLog;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.beans.CompList;
import com.velronex.etcall.beans.Contact;
import com.velronex.etcall.beans.EventNull;
import com.velronex.etcall.beans.LoginNotificationRequest;
import com.velronex.etcall.common.base.BaseActivity;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.business.BusinessInterface;
import com.velronex.etcall.common.business.imp.LoginNotifyBiz;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.CallSearchUtil;
import com.velronex.etcall.common.util.ContactsUtil;
import com.velronex.etcall.common.util.DTMFToneUtil;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.common.util.NetUtil;
import com.velronex.etcall.common.util.PermissionManager;
import com.velronex.etcall.common.util.PopUtil;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.xmpp.PushService;
import com.velronex.etcall.module.db.AccountDAO;
import com.velronex.etcall.module.db.AccountStatusDAO;
import com.velronex.etcall.module.db.CallRecordsDAO;
import com.velronex.etcall.module.db.CompListDAO;
import com.velronex.etcall.module.db.LoginDAO;
import com.velronex.etcall.module.db.MsgDAO;
import com.velronex.etcall.module.db.UserInformation;
import com.velronex.etcall.module.fragment.AddressListFragment;
import com.velronex.etcall.module.fragment.AddressListWithoutCompFragment;
import com.velronex.etcall.module.fragment.CallInfoFragment;
import com.velronex.etcall.module.fragment.CallrRecords.CallPageFragment;
import com.velronex.etcall.module.fragment.CallrRecords.CallRecordFragment;
import com.velronex.etcall.module.fragment.CallrRecords.CallSearchFragment;
import com.velronex.etcall.module.fragment.MessageFragment;
import com.velronex.etcall.module.fragment.StaffFragment;
import com.velronex.etcall.module.fragment.addressbook.AddressBookFragment;
import com.velronex.etcall.module.fragment.mine.MineFragment;
import com.velronex.etcall.utils.LoginUtils;
import com.velronex.etcall.utils.PreferencesProviderWrapper;
import com.velronex.etcall.utils.wakeup.receiver.ScreenReceiverUtil;
import com.velronex.etcall.utils.wakeup.service.DaemonService;
import com.velronex.etcall.utils.wakeup.service.PlayerMusicService;
import com.velronex.etcall.utils.wakeup.utils.JobSchedulerManager;
import com.velronex.etcall.utils.wakeup.utils.ScreenManager;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * Serves as the sensor listener for the proximity sensor, the LoginUtils listener for login
 * results and the UIUtils refresh listener. The one live instance is kept in the static mActivity
 * for getActivity.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements SensorEventListener, LoginUtils.LoginListener, UIUtils.RefreshCallListener {

    private final String TAG = MainActivity.class.getSimpleName();

    public List<Contact> contacts;
    /**
     * Written by setTag and read back by getTag; nothing else here reads it.
     */
    private Class<?> clazz;
    /**
     * Stays null until initData runs. ForceToCall, ForceToVideoCall and start_incoming_call pass
     * it to ContactsUtil to look up contact names.
     */
    public Context appContext;

    /**
     * Static and shared by every instance. The network handlers show the "no network" banner only
     * while it is true, and authManager resets it to false.
     */
    public static boolean isLogin = false;

    @Bind(R.id.tv_bar_call)
    TextView tvBarCall;
    @Bind(R.id.tv_bar_address_book)
    TextView tvBarAddressBook;
    @Bind(R.id.tv_bar_me)
    TextView tvBarMe;
    @Bind(R.id.btn)
    Button mButton;
    @Bind(R.id.network_layout)
    RelativeLayout networkLayout;
    @Bind(R.id.tv_bar_message)
    TextView tvMessage;
    @Bind(R.id.tv_retreat)
    TextView tvRetreat;
    @Bind(R.id.key_layout)
    PercentLinearLayout keyLayout;
    @Bind(R.id.tv_add_main)
    TextView tvAdd;
    @Bind(R.id.content_tv)
    TextView tvContent;
    @Bind(R.id.ll_main)
    View ll_main;
    /**
     * Set in initView and returned by getActivity. registerProximity uses it as the sensor
     * listener, and isIgnoringBatteryOptimizations and start_incoming_call reach the activity
     * through it.
     */
    private static MainActivity mActivity;
    /**
     * Read and written only through the static getter and setter below.
     */
    private static boolean hasLogout = false;

    public boolean isAddContact = false;//是否从添加联系人界面返回

    //保存当前正在通话的记录
    public CallRecordBean currentCall = null;

    public int callId = -1;

    /**
     * Holds the call id from the last CALLINCOMMING broadcast, or -1 when that extra is missing.
     * When the call rings it is copied into EtApplication.videoCallId or EtApplication.callId,
     * depending on whether the call has video.
     */
    public int incomingId = -1;

    /**
     * Starts as true and is set to true again by save_call_record and by a RESULT_OK from the
     * incoming video page; nothing in this class sets it to false.
     */
    public boolean recordChanged = true;

    /**
     * Request code for the outgoing VideoCallActivity. onActivityResult uses the NAME extra from
     * its result to choose the next fragment.
     */
    public static final int RETURN_RESULT = 0x01;

    /**
     * Request code for ReceiveVideoCallActivity, which handles incoming video calls; its RESULT_OK
     * always leads back to the call records.
     */
    public static final int RECEIVE_RESULT = 0x02;

    /**
     * Built while the activity is constructed, so it posts to the main thread. onActivityResult
     * clears every pending callback on it.
     */
    private Handler videoCallHandler = new Handler(); //主动视频呼出的延时拨号

    /**
     * localWakeLock is a PROXIMITY_SCREEN_OFF lock created in initData. onSensorChanged acquires
     * it when the sensor reads 0, and unregisterProximity releases it.
     */
    private PowerManager localPowerManager = null;
    private PowerManager.WakeLock localWakeLock = null;

    private SensorManager mProximityManager = null; //距离传感器的管理类
    private Sensor mProximitySensor = null;//距离传感器


    /**
     * toCall and toVideoCall refuse to dial while this is false. Only onResume and netReceiver
     * change it, and they set it to false only when isLogin is true.
     */
    private boolean isNetworkConnected = true;

    /**
     * Looked up in initData. netwokConnected writes the banner text into it, so the banner must
     * not be shown before initData has run.
     */
    private  TextView tv_Desc;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Each call made on it
     * here sits in a try/catch, so a missing service is logged or ignored instead of stopping the
     * app.
     */
    private ISipService service = null;

    private BroadcastReceiver netReceiver;

    /**
     * These receiver fields stay null until they are registered. onDestroy unregisters only those
     * that are not null, and onStart treats a non-null callstateReceiver as a sign that initData
     * has already run.
     */
    private CallStateBroadcastReceiver callstateReceiver;

    private TypeReceiver typeReceiver;

    private OnCodeBack codeBack; //回调监听接口

    private int API_LEVEL = -1;//Sdk的版本号

    /**
     * call_come_lock wakes the screen for a ringing call and in_call_lock blanks it when the phone
     * is held close during a call. Both are recreated each time they are acquired.
     */
    private PowerManager.WakeLock call_come_lock = null;

    private PowerManager.WakeLock in_call_lock = null;

    private long beginTime;

    /**
     * TypeReceiver overwrites it with the status_code it receives. Any value other than 200 makes
     * toCall and toVideoCall show showDialogAlart instead of placing the call.
     */
    public int server_type = 200;//服务器类型 默认为资源主服务器

    /**
     * Set by the com.broadcast.busy action. While it is set, CALLINCOMMING is ignored. The next
     * IDLE state waits 1 s, clears the flag and skips saving a record.
     */
    private boolean isBusy = false;

    /**
     * True from ringing or off-hook until idle. While it is true, the screen handlers leave the
     * task alone and keepAlive loops stop.
     */
    private boolean isComingCall=false;

    /**
     * Together with isComingCall, this forms the loop condition in keepAlive. The loop runs only
     * while the screen is off and no phone call is active.
     */
    private boolean isSreenOn = true;

    private ScreenReceiverUtil mScreenListener;

    private ScreenManager mScreenManager;

    //亮屏、锁屏及电话状态监听
    private ScreenReceiverUtil.SreenStateListener mScreenListenerer = new ScreenReceiverUtil.SreenStateListener() {
        // Resets startTimes so the three-minute count in keepAlive starts over from this moment.
        @Override
        public void onSreenOn() {
            Log.e("SportsActivity", "亮屏，移除\"1像素\" ============= " + isComingCall);
            isSreenOn = true;
            if (!isComingCall) {
                Log.e("SportsActivity", "亮屏 ============= ");
                moveTaskToFront();
                startTimes = TimeUtils.getCurrentMill();
            }
        }

        // Each screen-off that happens outside a phone call starts a keepAlive thread. That thread
        // stops within about 2 s once the screen comes back on or a call begins.
        @Override
        public void onSreenOff() {
            isSreenOn = false;
            Log.e("SportsActivity", "锁屏  我们就制造个\"1像素\"惨案 ==== " + isComingCall);
            if (!isComingCall) {
                Log.e("SportsActivity", "锁屏  ============== ");
                moveTaskToFront();
                startTimes = TimeUtils.getCurrentMill();
                keepAlive();
            }
        }

        @Override
        public void onUserPresent() {
        }

        // Sends the task to the background and raises isComingCall, which stops keepAlive and
        // keeps the screen handlers from bringing the task forward. Off-hook below does the same.
        @Override
        public void onCallRinging() {
            moveTaskToBack(false);
            isComingCall = true;
            startDaemonService();
        }

        @Override
        public void onCallOffHook() {
            moveTaskToBack(false);
            isComingCall = true;
            startDaemonService();
        }

        // Blocks the delivering thread for 3 s before PlayerMusicService starts again. It does not
        // start keepAlive; that happens only on the next screen-off.
        @Override
        public void onCallIdle() {
            isComingCall = false;
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            startPlayMusicService();
        }
    };


    /**
     * Does no more than set the layout and bind the views. Receivers, the service binding and the
     * background services wait for initData, which onStart calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

    }
    /**
     * Runs once for each activity instance. callstateReceiver is assigned before connectService,
     * so onStart's check stops a second run even before the binding completes. tv_Desc is looked
     * up before onResume first calls netwokConnected.
     */
    private void initData() {

        IntentFilter itfilter = new IntentFilter();
        itfilter.addAction("com.velronex.etcall.service.ACCOUNT_ADDED");
        registerAppReceiver(this, addReciver, itfilter);


        appContext = getApplicationContext();

        // Builds the tone generator ahead of time, so the first keypad press can play a tone right
        // away.
        DTMFToneUtil.getInstance().getToneGenerator();

        // Saves the keypad as visible. The call tab's toggle in onClick changes this key
        // afterwards.
        SPTool.saveBoolean("callvisib", true);

        FragmentFactory.startFragment(CallRecordFragment.class);

        EtApplication.sipLoginSuccess = true;//登录成功
        // Marks the SIP login as successful for the application as soon as this screen starts up.
        tv_Desc=(TextView)findViewById(R.id.tv_Desc);

        registerPushReceiver();

        registerNetReceiver();
        // The receiver is registered before the service is bound, so CALLINCOMMING and call-state
        // broadcasts from the service are caught from the start.
        registerCallStateReceiver();

        connectService();//绑定Sip服务

        SPTool.saveInt("first_login_success", 1);

        // The proximity sensor and its wake lock are created only here. registerProximity and
        // unregisterProximity use them without checking, so they must run after initData.
        localPowerManager = (PowerManager) UIUtils.getContext().getSystemService(UIUtils.getContext().POWER_SERVICE);
        mProximityManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximitySensor = mProximityManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        localWakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "proximity");

        API_LEVEL = Build.VERSION.SDK_INT;

        String brand = Build.BRAND;
        String model = Build.MODEL;
        String pro = Build.MANUFACTURER;
        System.out.println("brand=" + brand + ";model=" + model + ";pro=" + pro);


        // Loads the company stored on the device into UserInformation when one exists; when there
        // is none, the value already in UserInformation stays.
        CompListDAO dao = new CompListDAO(this);
        CompList comp = dao.getLocalCompany();
        if (comp != null) {
            UserInformation.setCompInfo(comp);
        }

        // Registers this activity for onRefresh; onDestroy removes the registration with
        // UIUtils.unRegisteListener.
        UIUtils.registeListener(this);

        typeReceiver = new TypeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.broadcast.type");
        registerAppReceiver(this, typeReceiver, intentFilter);

        // All seven actions go to myBroadcastReceiver, which sorts them by action name.
        IntentFilter filter = new IntentFilter();
        filter.addAction("velronex.com.etcall.msgoper");
        filter.addAction("velronex.com.etcall.msgfriend");
        filter.addAction("velronex.com.etcall.delfriend");
        filter.addAction("com.broadcast.busy");
        filter.addAction("com.velronex.etcall.service.ACTION_SIP_REQUEST_RESTART");
        filter.addAction("com.etcall.sipdestroy");
        filter.addAction("com.etcall.daemonservice");
        registerAppReceiver(this, myBroadcastReceiver, filter);
        //设置新消息提示数
        if (MsgDAO.isHasNewMessage(SPTool.getString("mUserName",null))) {
            isShowNewMsgNotice(true, "" + MsgDAO.getNewMessage(SPTool.getString("mUserName", null)).size());
        }else{
            isShowNewMsgNotice(false, "");
        }

        // Both badges are taken from MsgDAO using the saved mUserName. A count of zero hides the
        // badge; otherwise the count is shown as text, so 3 new friend requests show "3".
        if (MsgDAO.getNewFriendMsg(SPTool.getString("mUserName", "")).size() > 0) {
            isShowNoticeNum(true, "" + MsgDAO.getNewFriendMsg(SPTool.getString("mUserName","")).size());
        }else{
            isShowNoticeNum(false, "");
        }

        Log.e("MainActivity", "initData 4--------------------");

        // "0" hides the video button and its separator and "1" shows them. Any other value leaves
        // them as the layout first drew them.
        if (SPTool.getString("video_permission","0").equals("0")){
            isShowVideo(false);
        }else if(SPTool.getString("video_permission","0").equals("1")){
            isShowVideo(true);
        }

        LoginUtils.getInstance().registerListener(this);

        wakeUp();// 唤醒操作

        // The timer keeps running until onDestroy calls toStopTimer, and onDestroy skips that call
        // while a video call is in progress.
        LoginUtils.getInstance().toTimerLogin(this);

    }

    /**
     * Starts a new polling thread on each call; synchronized covers only starting the thread. The
     * loop wakes every 2 s and ends once the screen is on or a phone call is active.
     */
    private synchronized void keepAlive() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isComingCall && !isSreenOn) {
                    // The interval is 3*60*1000 = 180000 ms. If startTimes was set at
                    // 10:00:00.000, the first round runs at the first 2 s check after 10:03:00,
                    // and startTimes is then reset.
                    if (TimeUtils.getCurrentMill() - startTimes > 3*60*1000) {
                        startTimes = TimeUtils.getCurrentMill();
                        Log.e("MainActivity", "############# 五分钟计时  +++++++++++");
                        if(!isSreenOn) {
                            moveTaskToFront();
                        }
                        LoginUtils.getInstance().loginSip(MainActivity.this);
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     *  唤醒操作
     *
     */
    private void wakeUp() {
        // The screen listener delivers screen-on, screen-off and phone-state events to
        // mScreenListenerer. The two services are started straight after, whether or not the job
        // scheduler could be set up.
        mScreenListener = new ScreenReceiverUtil(this);
        mScreenManager = ScreenManager.getScreenManagerInstance(this);
        mScreenListener.setScreenReceiverListener(mScreenListenerer);
        try{
            // The job scheduler is started only on API 21 and above. Any exception is logged, so
            // the services below are still started.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mJobManager = JobSchedulerManager.getJobSchedulerInstance(this);
                mJobManager.startJobScheduler();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        startDaemonService();
        startPlayMusicService();
    }


    /**
     * Set from TimeUtils.getCurrentMill on screen events and on each keepAlive round. It stays 0
     * until the first screen event.
     */
    private long startTimes;

    private void stopPlayMusicService() {
        Intent intent = new Intent(this, PlayerMusicService.class);
        stopService(intent);
    }

    /**
     * Started from wakeUp and after each phone call returns to idle; stopped in authManager
     * together with DaemonService.
     */
    private void startPlayMusicService() {
        Intent intent = new Intent(this, PlayerMusicService.class);
        startService(intent);
    }

    private void startDaemonService() {
        Intent intent = new Intent(this, DaemonService.class);
        startService(intent);
    }

    private void stopDaemonService() {
        Intent intent = new Intent(this, DaemonService.class);
        stopService(intent);
    }

    /**
     * Checks the same API level that wakeUp uses before it started the job scheduler.
     */
    public void stopJobService() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mJobManager.stopJobScheduler();
        }
    }

    private JobSchedulerManager mJobManager;

    /**
     * Takes the cached CallRecordFragment out before starting it, so a new instance is built
     * rather than the cached one shown again. A failed removal is logged and the new fragment
     * still starts.
     */
    @Override
    public void onRefresh() {
        Log.e(TAG,"onRefresh ============= " );
        try{
            FragmentFactory.removeFragment(CallRecordFragment.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        FragmentFactory.startFragment(CallRecordFragment.class);
    }


    //注册通话状态广播
    private void registerCallStateReceiver() {
        callstateReceiver = new CallStateBroadcastReceiver();
        IntentFilter filter = new IntentFilter();

        // This action string has to match the sender and the check in CallStateBroadcastReceiver
        // exactly, including its spelling.
        filter.addAction("com.velronex.etcall.actoin.CALL_STATE_CHANED");
        filter.addAction("com.velronex.etcall.action.CALLINCOMMING");
        registerAppReceiver(this, callstateReceiver, filter);
    }

    /**
     * From API 33 receivers are registered as not exported, so other apps cannot deliver these
     * actions; protected system broadcasts such as CONNECTIVITY_CHANGE still arrive. Below 33 a
     * sender must hold the app's signature permission, which only the app itself and the system
     * have.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, com.velronex.etcall.Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Replaced on every loginNotification with the instance BusinessFactory returns for
     * LoginNotifyBiz.
     */
    protected BusinessInterface businessInterface;

    /**
     * 发送登录通知
     *
     * @param userID 用户ID
     * @param status 用户状态 1  在线 0  离线
     */
    public void loginNotification(String userID, int status) {
        // A null or empty id sends nothing, which is what happens after authManager has cleared
        // account. onResume reports status 1 and onDestroy reports 0.
        if (userID == null || userID.isEmpty()) return;
        LoginNotificationRequest lnr = new LoginNotificationRequest();
        lnr.setStatus(status);
        lnr.setUserid(userID);
        businessInterface = BusinessFactory.getInstance().getBusinessInstance(LoginNotifyBiz.class);
        businessInterface.setParameters(lnr);
        businessInterface.doBusiness();
    }


    /**
     * 创建SIP服务并与此Activity绑定
     *
     */
    private ServiceConnection connection = new ServiceConnection() {
        // Turns the raw binder into the AIDL interface. Until this runs, every call made on
        // service is caught by its try/catch.
        public void onServiceConnected(ComponentName classname, IBinder obj) {
            Log.e(TAG,"SipService **********************");
            service = ISipService.Stub.asInterface(obj);
        }

        public void onServiceDisconnected(ComponentName classname) {
            service = null;
        }
    };

    /**
     * Also called from forcestop when service is null, so that the binding is tried again.
     */
    private void connectService() {
        PreferencesProviderWrapper prefsWrapper = new PreferencesProviderWrapper(this);
        Intent intentTmp = new Intent("com.velronex.etcall.service.SipService");
        // Limits the implicit intent to this app's package. From Android 5.0 on, binding or
        // starting a service needs an explicit package or component.
        intentTmp.setPackage(getPackageName());

        // The service is started only when the preferences allow an outgoing connection, and then
        // it carries this activity's component as outgoing_activity.
        if (prefsWrapper.isValidConnectionForOutgoing()) {
            intentTmp.putExtra("outgoing_activity", getComponentName());
            startService(intentTmp);
        }
        // Binds in every case. BIND_AUTO_CREATE creates the service even when the startService
        // call above was skipped.
        bindService(intentTmp, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Can return null before the binding completes or after the service disconnects.
     */
    public ISipService getConnectedService() {
        return service;
    }

    @Override
    protected void initView() {
        // mActivity is assigned here, so getActivity returns null until this has run.
        mActivity = this;
    }

    //注册距离传感器
    public void registerProximity() {

        System.out.println("mProximityManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_UI);");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Registers from a new thread with SENSOR_DELAY_GAME. Readings come to
                // onSensorChanged on this activity through mActivity.
                mProximityManager.registerListener(mActivity, mProximitySensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }).start();
    }

    //取消注册距离传感器
    public void unregisterProximity() {
        System.out.println("mProximityManager.unregisterListener(this);1");
        // The listener is removed and the lock released only while the proximity lock is held. If
        // the sensor never read 0, this method only logs.
        if (localWakeLock.isHeld()) {
            System.out.println("mProximityManager.unregisterListener(this);2");
            localWakeLock.release();
            mProximityManager.unregisterListener(this);//释放传感器
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Saves exit_Normal as false each time the activity becomes visible.
        SPTool.saveBoolean("exit_Normal",false);

        Log.e(TAG, "onStart ===============================  ");
        PreferencesProviderWrapper preferencesProviderWrapper = new PreferencesProviderWrapper(this);
        // Clears has_been_quit; authManager sets it to true when the user logs out.
        preferencesProviderWrapper.setPreferenceBooleanValue("has_been_quit", false);
        // initData runs once: its receivers and binding stay until onDestroy. service is set in
        // onServiceConnected, and a start before that, or after the service went away, skips it too.
        if (service == null && callstateReceiver == null) {
            Log.e(TAG,"onStart ===============================  111");
            initData();
        }

        // Copies the stored login number, code and password from LoginDAO into SPTool on a
        // background thread. loginSuccess later builds the account from LOGIN_CODE followed by
        // LOGIN_NUM.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SPTool.saveString("LOGIN_NUM", LoginDAO.getNum());
                SPTool.saveString("LOGIN_CODE",LoginDAO.getCode());
                SPTool.saveString("mPassword",LoginDAO.getPwd());
                Log.e(TAG,"LOGIN_NUM "+LoginDAO.getNum()
                +" LOGIN_CODE "+LoginDAO.getCode());
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e(TAG, "OnResume " + MsgDAO.getNewFriendMsg(SPTool.getString("mUserName", "")).size());

        Intent intent = new Intent("com.etcall.restart");
        sendBroadcast(intent);

        if (MsgDAO.isHasNewMessage(SPTool.getString("mUserName", null))) {
            isShowNewMsgNotice(true, "" + MsgDAO.getNewMessage(SPTool.getString("mUserName", null)).size());
        } else {
            isShowNewMsgNotice(false, "");
        }


        if (MsgDAO.getNewFriendMsg(SPTool.getString("mUserName", "")).size() > 0) {
            isShowNoticeNum(true, "" + MsgDAO.getNewFriendMsg(SPTool.getString("mUserName","")).size());
        } else {
            isShowNoticeNum(false, "");
        }

        EtApplication.isForground = true;

        L.e("On Resume isNetworkConnected= " + isNetworkConnected);
        ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = con.getActiveNetworkInfo();

        // No active network, or an active one of an unhandled type, shows the banner only when
        // isLogin is true. A connected Wi-Fi or Ethernet network clears it. Mobile types, or type
        // values 3 to 5, also count as connected.
        if (ni == null) {
            Log.e(TAG, " ni =================================== null");
            if (isLogin) {
                isNetworkConnected = false;
                String str = "当前网络不可用,请检查你的网络设置";
                netwokConnected(isNetworkConnected, str);
            }
        } else if (ni.isConnected() && (ni.getType() == ConnectivityManager.TYPE_WIFI || (ni.getType() == ConnectivityManager.TYPE_ETHERNET))) {
            isNetworkConnected = true;
            netwokConnected(isNetworkConnected, "");

        } else if (ni.isConnected() && (ni.getType() == ConnectivityManager.TYPE_MOBILE || (ni.getType() <= 5 && ni.getType() >= 3))) {
            int subType = ni.getSubtype();
            // Subtypes below NETWORK_TYPE_UMTS, such as EDGE (2), are still marked connected, but
            // a "poor network" toast is shown; UMTS (3) and above pass without it.
            if (subType >= TelephonyManager.NETWORK_TYPE_UMTS) {
                isNetworkConnected = true;
                netwokConnected(isNetworkConnected, "");
            } else {
                isNetworkConnected = true;
                netwokConnected(isNetworkConnected, "");
                Toast.makeText(this, "当前网络质量不佳", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.e(TAG, " ni =================================== else");
            if (isLogin) {
                isNetworkConnected = false;
                String str = "当前网络不可用,请检查你的网络设置";
                netwokConnected(isNetworkConnected, str);
            }
        }

        L.e("更新在线状态");
        // Reports the user as online on every resume, using the saved account; an empty account
        // sends nothing.
        loginNotification(SPTool.getString("account", ""), 1);

        System.out.println("MainActivity onResume");
        PreferencesProviderWrapper preferencesProviderWrapper = new PreferencesProviderWrapper(this);
        preferencesProviderWrapper.setPreferenceBooleanValue("has_been_quit", false);

        // A call that arrived in the background and still rings reopens the call page, with the
        // caller read from comming_caller. save_call_record lowers the flag when the call ends.
        if (EtApplication.isBackgroundCallComming) {
            EtApplication.isBackgroundCallComming = false;
            FragmentFactory.removeFragment(CallPageFragment.class);

            BaseFragment fragment = FragmentFactory.getFragment(CallPageFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragment_params", SPTool.getString("comming_caller",""));
            bundle.putString("contact_name", currentCall.getContactName());
            fragment.setArguments(bundle);

            FragmentFactory.startFragment(fragment);

        }

        // Opens the system dialog that asks to ignore battery optimizations on each resume until
        // the app is exempt.
        tryRequestBatteryOptimizations();
    }


    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The fragment cache, listeners and the call-type popup's view are always cleared. While a
        // video call runs (isCallVideo), the receivers, service binding, timed login and screen
        // listener stay in place, and no offline notice is sent.
        FragmentFactory.clearFragment();
        // The call-type popup is static, so it is closed here and its content view dropped,
        // leaving it no view from this activity.
        PopUtil.chooseCallTypePopup.dismiss();
        PopUtil.chooseCallTypePopup.setContentView(null);

        UIUtils.unRegisteListener();

        LoginUtils.getInstance().unregisterListener(this);

        Log.e(TAG, "EtApplication.isCallVideo " + EtApplication.isCallVideo);
        Log.e(TAG + " Des", "EtApplication.callId " + EtApplication.callId);

        // A callId other than -1 means a voice call is still active. Its id is broadcast with
        // CALLHANDUPED before both ids go back to -1.
        if (EtApplication.callId != -1) {
            Intent it = new Intent("com.velronex.etcall.action.CALLHANDUPED");
            it.putExtra("call_id", EtApplication.callId);
            getActivity().sendBroadcast(it);
            EtApplication.callId = -1;
        }

        EtApplication.videoCallId = -1;

        if (!EtApplication.isCallVideo) {

            // Deletes the stored account status only when the activity is destroyed while no video
            // call is running.
            AccountStatusDAO accountStatusDAO = new AccountStatusDAO(this);
            accountStatusDAO.deleteAccountStatus();

            if (myBroadcastReceiver != null) {
                // Only this unregistration is wrapped in a try/catch; the other receivers are
                // unregistered directly when their fields are set.
                try {
                    unregisterReceiver(myBroadcastReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (typeReceiver != null) {
                unregisterReceiver(typeReceiver);
            }

            if (netReceiver != null) {
                unregisterReceiver(netReceiver);
            }

            if (callstateReceiver != null) {
                unregisterReceiver(callstateReceiver);
            }
            try {
                // unbindService throws IllegalArgumentException when the connection is not bound,
                // and that exception is ignored here.
                unbindService(connection);
            } catch (Exception e) {
            }
            // Stops the screen listener that wakeUp started, so the screen callbacks stop after
            // this point.
            mScreenListener.stopScreenReceiverListener();
            loginNotification(SPTool.getString("account", ""), 0);
            LoginUtils.getInstance().toStopTimer();
            L.e("应用程序被销毁");
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * The call tab toggles the keypad when it is already active and switches to call records when
     * it is not. The other tabs hide the keypad, put back the plain call icon, and start their
     * fragment only when their tab was not already selected.
     */
    @OnClick({R.id.tv_bar_call,R.id.layout_message,R.id.layout_address_book,R.id.tv_bar_address_book, R.id.tv_bar_me,R.id.ll_main,R.id.rl_main})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_bar_call:

                setTvBarCallTextcolor(UIUtils.getColor(R.color.theme_bg_3));

                // isSelected tells whether the call tab is already active. A second tap only
                // toggles the keypad and saves callvisib; the first tap switches back to call
                // records.
                if (isSelected){
                    if (keyLayout.isShown()){
                        keyLayout.setVisibility(View.GONE);
                        tvBarCall.setSelected(false);
                        SPTool.saveBoolean("callvisib",false);
                    }else{
                        tvBarCall.setSelected(true);
                        keyLayout.setVisibility(View.VISIBLE);//显示键盘
                        // Opening the keypad starts a new, empty sb, but tvContent keeps whatever
                        // it showed until the next key press or reset.
                        sb = new StringBuffer();
                        SPTool.saveBoolean("callvisib",true);
                    }
                }else{
                    isSelected=true;

                    tabSelect();
                    setCallBarBg(R.drawable.call_selector);
                    FragmentFactory.startFragment(CallRecordFragment.class);

                }

                break;

            case R.id.layout_message:

                setTvBarCallTextcolor(UIUtils.getColor(R.color.theme_bg_2));
                isSelected = false;
                isShowKeyLayout(View.GONE);
                tvRetreat.setVisibility(View.GONE);
                setCallBarBg(R.mipmap.tonghua);
                // Tapping a tab that is already selected does not restart its fragment.
                if (!tvMessage.isSelected()) {
                    FragmentFactory.startFragment(MessageFragment.class);
                    tabSelect();
                    tvMessage.setSelected(true);
                }

                break;

            case R.id.layout_address_book:


            case R.id.tv_bar_address_book:

                setTvBarCallTextcolor(UIUtils.getColor(R.color.theme_bg_2));

                isSelected = false;
                isShowKeyLayout(View.GONE);
                tvRetreat.setVisibility(View.GONE);
                setCallBarBg(R.mipmap.tonghua);
                if (!tvBarAddressBook.isSelected()) {

                    // "0" opens the list without company contacts and "1" the company list; any
                    // other value starts no fragment but still moves the tab highlight.
                    if (SPTool.getString("company_permission","0").equals("0")) {
                        FragmentFactory.startFragment(AddressListWithoutCompFragment.class);
                    } else if (SPTool.getString("company_permission","0").equals("1")) {
                        FragmentFactory.startFragment(AddressListFragment.class);
                    }
                    tabSelect();
                    tvBarAddressBook.setSelected(true);
                }

                break;

            case R.id.tv_bar_me:

                setTvBarCallTextcolor(UIUtils.getColor(R.color.theme_bg_2));

                isSelected = false;

                tvRetreat.setVisibility(View.GONE);
                isShowKeyLayout(View.GONE);
                setCallBarBg(R.mipmap.tonghua);
                if (!tvBarMe.isSelected()) {
                    FragmentFactory.startFragment(MineFragment.class);
                    tabSelect();
                    tvBarMe.setSelected(true);
                }
                // Shows a reminder each time the profile tab is tapped while the CAMERA permission
                // is missing.
                if(!PermissionManager.hasPerssion(getActivity(), Manifest.permission.CAMERA)){
                    ToastUtil.show(getActivity(),"请设置相机访问权限",1000);
                }
                break;
            // These two views are bound to onClick but do nothing when tapped.
            case (R.id.ll_main):
                break;
            case (R.id.rl_main):
                break;
        }


    }

    private  void setTvBarCallTextcolor (int color){

        tvBarCall.setTextColor(color);
    }

    /**
     * setCompoundDrawables draws with the bounds already set on the drawable, so they are set
     * first from its minimum width and height.
     */
    private  void   setCallBarBg(int resId){

        Drawable drawable = UIUtils.getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvBarCall.setCompoundDrawables(null,drawable , null, null);

    }


    //设置Class class1
    public void setTag(Class<?> class1) {
        clazz = class1;
    }
    //获取Class class1
    public Class<?> getTag() {
        return clazz;
    }


    //隐藏或者现实键盘
    public void isShowKeyLayout(int visibile) {
        // Keeps the call tab's selected state in step with the keypad: selected when the keypad is
        // visible, not selected otherwise.
        keyLayout.setVisibility(visibile);

        if (visibile==View.VISIBLE){

            tvBarCall.setSelected(true);

        }else{

            tvBarCall.setSelected(false);

        }

    }

    //键盘布局
    @OnClick({R.id.key_one, R.id.key_two, R.id.key_three, R.id.key_four, R.id.key_five, R.id.key_six, R.id.key_seven, R.id.key_eight, R.id.key_nine,R.id.key_zero})
    public void keyboard(View v) {

        // A key id that matches no case leaves data empty, so nothing visible is appended.
        String data = "";  //数字，键盘号码
        // Input stops at 20 digits: with 19 in sb one more is accepted, and later presses do
        // nothing until a digit is deleted.
        if (sb.toString().length() < 20){
            switch (v.getId()) {
                case R.id.key_one:
                    data = "1";

                    DTMFToneUtil.getInstance().playTone(1);

                    break;
                case R.id.key_two:
                    data = "2";

                    DTMFToneUtil.getInstance().playTone(2);

                    break;
                case R.id.key_three:
                    data = "3";

                    DTMFToneUtil.getInstance().playTone(3);

                    break;
                case R.id.key_four:
                    data = "4";

                    DTMFToneUtil.getInstance().playTone(4);
                    break;
                case R.id.key_five:
                    data = "5";

                    DTMFToneUtil.getInstance().playTone(5);
                    break;
                case R.id.key_six:
                    data = "6";

                    DTMFToneUtil.getInstance().playTone(6);
                    break;
                case R.id.key_seven:
                    data = "7";

                    DTMFToneUtil.getInstance().playTone(7);
                    break;
                case R.id.key_eight:
                    data = "8";

                    DTMFToneUtil.getInstance().playTone(8);
                    break;
                case R.id.key_nine:
                    data = "9";

                    DTMFToneUtil.getInstance().playTone(9);
                    break;
                case R.id.key_zero:
                    data = "0";

                    DTMFToneUtil.getInstance().playTone(0);
                    break;
            }
            // Runs before the append, while tvContent still holds the app-name placeholder. So
            // only the first digit opens CallSearchFragment; for example, pressing 5 on an empty
            // keypad opens the search and then shows "5".
            isSearch();

            sb.append(data);
            tvContent.setText(sb.toString());//拨号 (号码)
            try {
                SearchCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    }

    /**
     * Returns the text shown, which is the app-name placeholder when no digits have been entered.
     */
    public  String getTVStr(){

        return tvContent.getText().toString();

    }

    /**
     * The digits typed so far. hideSearch, tv_retreat and opening the keypad reset it. SearchCall
     * reads it from a background thread, and StringBuffer's synchronized methods allow that.
     */
    private StringBuffer sb = new StringBuffer();//号码

    /**
     * Each call runs a new AsyncTask. AsyncTask.execute uses a serial executor by default, so the
     * results arrive in the order the keys were pressed.
     */
    private void SearchCall() {
        new AsyncTask<Void, Void, List<CallLog>>() {
            @Override
            protected List<CallLog> doInBackground(Void... params) {
                List<CallLog> mCallLogList = CallSearchUtil
                        .filterData(sb.toString());
                return mCallLogList;
            }

            @Override
            protected void onPostExecute(List<CallLog> result) {
                // EventBus delivers the list to every registered subscriber whose handler takes a
                // List. An empty result is posted too.
                EventBus.getDefault().post(result);
            }
        }.execute();
    }

    //判断是否有数字
    private void isSearch() {
        // The app-name text stands for an empty dial line, so the search opens only when no digit
        // is shown yet.
        if (StringUtil.isEqual(tvContent.getText().toString(), UIUtils.getString(R.string.app_name))){
            FragmentFactory.startFragment(CallSearchFragment.class);
            tvRetreat.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.INVISIBLE);
        }
    }
    //隐藏掉搜索界面
    public void hideSearch() {
        Log.e(TAG,"hideSearch================ " +tvContent.getText().toString());
        // Returns to call records only when digits are shown. It clears sb and puts the app-name
        // placeholder back in tvContent.
        if (!StringUtil.isEqual(tvContent.getText().toString(), UIUtils.getString(R.string.app_name))){
            tvContent.setText("");

            sb = new StringBuffer();
            FragmentFactory.startFragment(CallRecordFragment.class);
            tvContent.setText(UIUtils.getString(R.string.app_name));
            tvRetreat.setVisibility(View.GONE);
        }
    }

    //设置显示号码
    public  void setNumber(){

        // Puts the digits back on screen and shows the clear button. With an empty sb, tvContent
        // is left unchanged.
        if (sb.length() > 0) {
            tvContent.setText(sb.toString());
            tvRetreat.setVisibility(View.VISIBLE);
        }

    }

    /**
     * start_incoming_call reads isForground to decide whether a ringing voice call must be
     * reopened by onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        EtApplication.isForground = false;
    }

    //拨打语音电话
    @OnClick({R.id.tv_retreat, R.id.tv_add,R.id.key_paste,R.id.key_delete,R.id.call_video_layout,R.id.call_layout})
    public void function(View v) {
        // Handles the clear, add-contact, paste, delete and the two call buttons. Both call
        // buttons read the number from tvContent, not from sb.
        switch (v.getId()) {
            case R.id.tv_retreat:
                tvContent.setText("");

                sb = new StringBuffer();
                FragmentFactory.startFragment(CallRecordFragment.class);
                tvContent.setText(UIUtils.getString(R.string.app_name));
                tvRetreat.setVisibility(View.GONE);
                break;
            case R.id.tv_add://添加联系人(通过手机号)
                // setType replaces the previous type each time, so only the raw_contact type stays
                // on the intent.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.dir/person");
                intent.setType("vnd.android.cursor.dir/contact");
                intent.setType("vnd.android.cursor.dir/raw_contact");
                // The number is filled into the contact form only when the text is numeric; the
                // app-name placeholder opens an empty form.
                if (StringUtil.isNumber(tvContent.getText().toString())){
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, tvContent.getText().toString());
                }
                isAddContact = true;
                startActivity(intent);
                break;
            case R.id.key_paste://粘贴号码
                // A paste is accepted only when it is numeric and at most 16 characters long. The
                // search page is opened first when sb is still empty.
                String paste = StringUtil.paste();
                if (paste!=null){
                    if (StringUtil.isNumber(paste) && paste.length()<=16){

                        // When sb is empty, tvContent still holds the placeholder, so isSearch
                        // opens the search page before the pasted digits replace it.
                        if(sb.length() == 0){
                            isSearch();
                        }
                        sb.append(paste);
                        tvContent.setText(sb.toString());
                        SearchCall();

                    }
                }

                break;
            case R.id.key_delete://删除号码

                // Removes the last digit. When none are left, the placeholder comes back, the add
                // button ends up INVISIBLE after the second call, and the screen returns to call
                // records.
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                    if (sb.length() == 0) {
                        tvContent.setText(UIUtils.getString(R.string.app_name));
                        tvRetreat.setVisibility(View.GONE);
                        isShowtvAdd(View.GONE);
                        isShowtvAdd(View.INVISIBLE);
                        FragmentFactory.startFragment(CallRecordFragment.class);

                    } else {

                        tvContent.setText(sb.toString());
                        SearchCall();
                    }
                }
                break;

            case R.id.call_video_layout://视频
                String num = tvContent.getText().toString();
                // Text under 3 characters returns at once. The placeholder passes this check but
                // fails isNumber below, so nothing is dialled.
                if (num.length() < 3)return;

                    // Blocks calling one's own number, either as typed or with area_code in front.
                    // With account "0105551234" and area_code "010", typing 5551234 is blocked.
                    if (SPTool.getString("account","").equals(num) || SPTool.getString("account","").equals(SPTool.getString("area_code","")+num)) {
                        ToastUtil.showShort(this,"不能拨打本机号码");
                    }else{
                        // Non-numeric text is dropped without a message. hideSearch resets the
                        // dial line before the call starts.
                        if (StringUtil.isNumber(num)) {
                            hideSearch();
                            EtApplication.isCommingCall = false;
                            toVideoCall(num, CallSearchFragment.class);
                            PopUtil.chooseCallTypePopup.dismiss();


                    }

                }

                break;

            case R.id.call_layout://音频
                String number = tvContent.getText().toString();
                // Follows the same checks as the video button, then calls toCall instead.
                if (number.length() < 3)return;
                    if (SPTool.getString("account","").equals(number) || SPTool.getString("account","").equals(SPTool.getString("area_code","")+number)) {
                        ToastUtil.showShort(this,"不能拨打本机号码");
                    }else{

                        if (StringUtil.isNumber(number)) {
                            hideSearch();
                            EtApplication.isCommingCall = false;
                            toCall(number, CallSearchFragment.class);
                            PopUtil.chooseCallTypePopup.dismiss();

                    }

                }

                break;
        }
    }

    //初始化
    @Override
    protected void initListener() {
    }

    /**
     * Clears the highlight on all four tabs; each caller then selects the one it wants.
     */
    private void tabSelect() {
        //所有都不选中
        tvBarCall.setSelected(false);
        tvBarAddressBook.setSelected(false);
        tvBarMe.setSelected(false);
        tvMessage.setSelected(false);
    }

    /**
     * Highlights the call tab and shows the selector icon, but leaves isSelected unchanged.
     */
    public void tvBarSele(){

        tabSelect();
        setCallBarBg(R.drawable.call_selector);
        tvBarCall.setSelected(true);
    }

    /**
     * Starts as true, matching the CallRecordFragment that initData opens first.
     */
    private boolean isSelected = true;

    /**
     * 返回键：有回调时交给回调处理，否则退到后台
     */
    @Override
    public void onBackPressed() {
        if (codeBack != null) {
            codeBack.onCodeBack();
        } else {
            moveTaskToBack(false);
        }
    }


    /**
     * 此处退出登录号 和接收被挤下去以后
     */
    public static boolean getExitLoginStatus() {
        return hasLogout;

    }

    public static void setExitLoginStatus(boolean hasLogout) {
        MainActivity.hasLogout = hasLogout;
    }


    /**
     *
     * 退出登录
     */
    public void authManager() {
        // Clears the stored account and password. loginNotification does nothing after this,
        // because account is now empty.
        SPTool.saveString("account","");
        SPTool.saveString("pwd","");

        // If EtApplication.account is already null, the exception is logged and deleteAccount is
        // called with id 0.
        long id=0;
        try{
            id = EtApplication.account.id;
        }catch(Exception e){
            e.printStackTrace();
        }
        isLogin = false;
        EtApplication.account = null;
        UserInformation.setCompInfo(null);
        PreferencesProviderWrapper preferencesProviderWrapper = new PreferencesProviderWrapper(this);
        preferencesProviderWrapper.setPreferenceBooleanValue("has_been_quit", true);
        AccountDAO accountDAO = new AccountDAO(getActivity());
        accountDAO.deleteAccount(id);
        stopDaemonService();
        stopPlayMusicService();
    }

    /**
     * A fragment that handles the back key registers itself with setCodeBack and removes itself
     * with resetCodeBack; while none is set, onBackPressed sends the task to the background.
     */
    public void resetCodeBack() {
        codeBack = null;
    }

    public void setCodeBack(OnCodeBack codeBack) {
        this.codeBack = codeBack;
    }

    /**
     * 跳转到视频通话时。通过Bundle传递参数
     *
     * @param number
     * @param clazz
     */
    public void toVideoCall(String number, final Class<?> clazz) {


        // Strips spaces, '-', '+', '"' and '/', so "+12-34 56" becomes "123456". Other characters,
        // such as brackets, stay.
        if (number.contains(" ")) {
            number = number.replace(" ", "");
        }
        if (number.contains("-")) {
            number = number.replace("-", "");
        }
        if (number.contains("+")) {
            number = number.replace("+", "");
        }
        if (number.contains("\"")) {
            number = number.replace("\"", "");
        }
        if (number.contains("/")) {
            number = number.replace("/", "");
        }

        // Removes the cached call-record fragment, so the next time call records are shown a fresh
        // list is built.
        if (FragmentFactory.mFragmentCache.get(CallRecordFragment.class.getName())!=null){
            FragmentFactory.removeFragment(CallRecordFragment.class);
        }

        // The checks run in order: network, then RECORD_AUDIO, then server state, then network
        // type. Only the first one that fails takes effect.
        if (!isNetworkConnected){
            ToastUtil.show(this, "请保持网络畅通", 2000);
        }else if (!PermissionManager.hasPerssion(this, Manifest.permission.RECORD_AUDIO)){
            PermissionManager.gotoPermissionSetting(this);
            ToastUtil.show(this,"请手工开启局话通录音权限",2000);

        }else{

            // A server_type other than 200 only shows the warning dialog and places no call.
            if (server_type != 200) {
                showDialogAlart();
            } else {
                // When NetUtil reports type 0, the confirmation dialog is shown first and the call
                // waits for its continue button.
                if (NetUtil.getInstance().getNetType(this) == 0) {
                    showDialogNow(number, clazz);
                } else {
                    ForceToVideoCall(number, clazz);
                }
            }
        }
    }

    /**
     * Starts a video call. currentCall stays null, so save_call_record does not store it; the
     * record goes to VideoCallActivity as JSON instead. The call is placed 2 s after that activity
     * is launched, posted to the main thread so that the activity can show meanwhile; the page's
     * result removes a placement that has not run yet.
     */
    private void ForceToVideoCall(final String number, final Class<?> clazz) {
        currentCall = null;
        if (StringUtil.isNotEmpty(number)) {

            try {
                // Tells the service that this call is outgoing and has video. Any exception,
                // including a null service, is logged and the call setup goes on.
                service.setIsCommingCall(0);//0 主动呼出    1 被动呼入
                service.setIsHasVideo(1);   //0 默认是 单方通话   1表示 双方音视同播
            } catch (Exception e) {
                e.printStackTrace();
            }

            EtApplication.isCommingCall = false;
            CallRecordBean call = new CallRecordBean();

            call.setAccountId(SPTool.getString("account",""));
            Log.e(TAG, "USER_ACCOUNT " + SPTool.getString("account",""));
            call.setContactId(number);

            String contactName = null;
            // The contact name is looked up only with READ_CONTACTS granted; otherwise the record
            // uses the number as its name.
            if(PermissionManager.hasPerssion(getActivity(), Manifest.permission.READ_CONTACTS)){
                contactName = ContactsUtil.getContactNameByPhoneNumber(appContext, number);
            }

            if (contactName != null) {
                call.setContactName(contactName);
            } else {
                call.setContactName(number);
            }

            // Direction 0 marks an outgoing call; start_incoming_call uses 1 for incoming calls.
            call.setDirection(0);
            call.setStartTime(System.currentTimeMillis());
            call.setAM_PM(UIUtils.getAmOrPm());

            //呼出类型
            call.setCallResult(4);
            // Outgoing calls save call_type 4; start_incoming_call and the IDLE state save 3.
            SPTool.saveInt("call_type", 4);

            //用传递过来的参数启动VideoCallActivity
            EtApplication.isCallVideo = true;
            // isCallVideo is raised before the page opens, so an onDestroy during the call keeps
            // the receivers and the service binding.
            Intent intent = new Intent(this, VideoCallActivity.class);
            intent.putExtra("object", clazz.getSimpleName());
            intent.putExtra("fragment_params", number);
            intent.putExtra("CallRecordBean", new Gson().toJson(call));
            intent.putExtra("contact_name", call.getContactName());
            startActivityForResult(intent, RETURN_RESULT);//主动呼出
            //pause
            videoCallHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A page closing within the 2 s (hung up while dialling) clears isCallVideo
                    // at once, and its result removes this placement.
                    if (!EtApplication.isCallVideo) {
                        return;
                    }
                    try {

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("opt_call_video", true);

                        // The account id is cast to int. A null service or account throws, the
                        // exception is swallowed, and no call is placed.
                        service.makeCallWithOptions(number, (int) EtApplication.account.id, bundle);

                    } catch (Exception e) {
                    }
                }
            }, 2000);
            isShowKeyLayout(View.GONE);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Its content is set on the window after show(), and
     * only the confirm button closes it.
     */
    private void showDialogAlart() {
        final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.setView(UIUtils.inflate(R.layout.warn_layout));
        myDialog.setCancelable(false);
        myDialog.show();

        Window window = myDialog.getWindow();
        // Both views are looked up through the window's content, the layout set just above.
        window.setContentView(R.layout.warn_layout);
        View noWifi = window.findViewById(R.id.layout_wifi);
        noWifi.setVisibility(View.VISIBLE);

        window.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Shows a confirmation dialog that cannot be cancelled. Cancel only closes it; continue places
     * the call.
     */
    public void showDialogNow(final String number, final Class<?> clazz) {
        final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.setView(UIUtils.inflate(R.layout.traffic_call));
        myDialog.setCancelable(false);
        myDialog.show();

        Window window = myDialog.getWindow();
        window.setContentView(R.layout.traffic_call);
        View noWifi = window.findViewById(R.id.layout_wifi);
        noWifi.setVisibility(View.VISIBLE);


        window.findViewById(R.id.bt_cancel_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        window.findViewById(R.id.bt_next_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue always goes to ForceToCall with the same number and origin class, then
                // closes the dialog.
                ForceToCall(number, clazz);
                myDialog.dismiss();
            }
        });
    }


    /**
     * 发起语音通话
     *
     * @param number 打给谁
     * @param clazz  哪个界面发起的通话
     */
    public void toCall(String number, final Class<?> clazz) {
        // Strips the same characters as toVideoCall. The RECORD_AUDIO check is done later, in
        // ForceToCall.
        if (number.contains(" ")) {
            number = number.replace(" ", "");
        }
        if (number.contains("-")) {
            number = number.replace("-", "");
        }
        if (number.contains("+")) {
            number = number.replace("+", "");
        }
        if (number.contains("\"")) {
            number = number.replace("\"", "");
        }
        if (number.contains("/")) {
            number = number.replace("/", "");
        }

        Log.e(TAG, "toCall================== "+number);
        // Passes through the same network, server and network-type checks as toVideoCall.
        if (!isNetworkConnected) {
            ToastUtil.show(this, "请保持网络畅通", 2000);
        }else{
            if (server_type != 200) {
                showDialogAlart();
            } else {
                if (NetUtil.getInstance().getNetType(this) == 0) {
                    showDialogNow(number, clazz);
                } else {
                    ForceToCall(number, clazz);
                }
            }
        }
    }

    /**
     * Sets up an outgoing voice call and opens CallPageFragment with the number, the origin class
     * name and the contact name. The call itself is not placed in this method.
     */
    public void ForceToCall(String number, final Class<?> clazz) {
        // Cleared first, so a missing permission or an empty number leaves no record for
        // save_call_record to store.
        currentCall = null;

        // Without RECORD_AUDIO, opens the app's permission settings and shows a toast instead of
        // starting the call.
        if (!PermissionManager.hasPerssion(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionManager.gotoPermissionSetting(this);
            ToastUtil.show(this, "请手工开启局话通录音权限", 2000);
        } else {
            if (StringUtil.isNotEmpty(number)) {
                try {
                    service.setIsCommingCall(0);//0 主动呼出    1 被动呼入
                    service.setIsHasVideo(0);   //0 默认是 单方通话   1表示 双方音视同播
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EtApplication.isCommingCall = false;
                CallRecordBean call = new CallRecordBean();
                call.setAccountId(SPTool.getString("account",""));
                call.setContactId(number);
                String contactName = null;
                if(PermissionManager.hasPerssion(getActivity(),Manifest.permission.READ_CONTACTS)) {
                    contactName = ContactsUtil.getContactNameByPhoneNumber(appContext, number);
                }
                if (contactName != null) {
                    call.setContactName(contactName);
                } else {
                    call.setContactName(number);
                }
                call.setDirection(0);
                call.setStartTime(System.currentTimeMillis());
                call.setAM_PM(UIUtils.getAmOrPm());
                //呼出类型
                call.setCallResult(4);
                SPTool.saveInt("call_type",4);
                // From here on the call has a record; save_call_record stores it with an end time
                // when the call-state receiver sees IDLE.
                currentCall = call;

                // Uses whatever instance FragmentFactory returns for CallPageFragment and replaces
                // its arguments before starting it.
                BaseFragment fragment = FragmentFactory.getFragment(CallPageFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("fragment_params", number);
                bundle.putString("object", clazz.getSimpleName());
                bundle.putString("contact_name", call.getContactName());
                fragment.setArguments(bundle);
                FragmentFactory.startFragment(fragment);
                isShowKeyLayout(View.GONE);
            }
        }
    }



    /**
     * Places a voice call through the service. Any exception, including a null service or account,
     * is ignored.
     */
    public void makeCall(String number) {
        Log.e(TAG, "makeCalll =============== " + (service == null));
        try {
            service.makeCall(number, (int) EtApplication.account.id);
        } catch (Exception e) {
        }
    }


    /**
     * EventBus sends each posted event to the onEventMainThread method whose parameter type
     * matches it and runs that method on the main thread; this one only logs int codes.
     */
    public void onEventMainThread(int code) {
        Log.e(TAG, "code ==== " + code);
    }


    //判断是否显示新通知消息数
    protected void isShowNoticeNum(boolean isShow, String number){

        // The badge view is looked up on each call, and nothing happens if the layout has no such
        // view.
        TextView tvNoticeNum = (TextView) findViewById(R.id.tv_notice_num);
        if (tvNoticeNum != null) {
            if (isShow) {
                tvNoticeNum.setVisibility(View.VISIBLE);
                tvNoticeNum.setText(number);
            } else {
                tvNoticeNum.setVisibility(View.GONE);
            }
        }
    }

    //判断是消息未读消息数
    protected void isShowNewMsgNotice(boolean isShow, String number) {

        TextView tvMsgNoticeNum = (TextView) findViewById(R.id.tv_msg_notice_num);
        if (tvMsgNoticeNum != null) {
            if (isShow) {
                tvMsgNoticeNum.setVisibility(View.VISIBLE);
                tvMsgNoticeNum.setText(number);
            } else {
                tvMsgNoticeNum.setVisibility(View.GONE);
            }
        }
    }

    protected void isShowVideo(boolean isShow) {

        // Only the video button is checked for null; its separator is changed together with it.
        RelativeLayout vidoBar = (RelativeLayout) findViewById(R.id.call_video_layout);
        View Sep = findViewById(R.id.sep);
        if (vidoBar != null) {
            if (isShow) {
                vidoBar.setVisibility(View.VISIBLE);
                Sep.setVisibility(View.VISIBLE);
            } else {
                vidoBar.setVisibility(View.GONE);
                Sep.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 返回值 为屏幕的实际宽度
     **/
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        // Returns the display width in pixels from the given context's resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 返回键回调
     *
     */
    public interface OnCodeBack {
        //实现返回键
        void onCodeBack();
    }

    /**
     * A missing status_code reads as 0, which counts as a failure. server_type then blocks calls
     * with the warning dialog until a 200 arrives.
     */
    private class TypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only changes the banner; isNetworkConnected is not affected.
            int status_code = intent.getIntExtra("status_code", 0);
            server_type = status_code;
            if(server_type == 200)
            {  //网络畅通状态
                netwokConnected(true,"");
            }
            else
            {  //网络未连接
                String str="服务器连接失败，请稍后再试";
                netwokConnected(false,str);
            }
        }
    }



    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings from other sensor types, or with no values, are ignored.
        float[] its = event.values;
        if ((its == null) || (event.sensor.getType() != Sensor.TYPE_PROXIMITY)) return;
        // A reading of 0 means an object is near the sensor, and the screen-off lock is taken. A
        // far reading leaves the lock as it is, so it stays held until unregisterProximity.
        if (its[0] == 0.0) {
            if (!localWakeLock.isHeld()) {
                localWakeLock.acquire();
            }
        } else {
            if (localWakeLock.isHeld()) {
            }
        }
    }

    /**
     * -1 shows a toast for a failed download and -2 a toast for a missing SDK; other codes are
     * ignored.
     */
    public void onEventMainThread(EventNull event) {
        if (event.getHttpStatusCode() == -1) {
            ToastUtil.showShort(this, "下载失败");
        }
        else if (event.getHttpStatusCode() == -2) {
            ToastUtil.showShort(this, "SDK不存在");
        }
    }

    /**
     * Only the text "refuse_call" acts: it calls refuse on the CallPageFragment that
     * FragmentFactory returns.
     */
    public void onEventMainThread(String str) {
        Log.e(TAG,  " str ***********************888 " +str);
        if (str.equals("refuse_call")) {
            L.i(TAG, "挂机指令接收成功");
            ((CallPageFragment) FragmentFactory.getFragment(CallPageFragment.class)).refuse();
        }
    }


    public void isShowtvAdd(int visibility) {

        tvAdd.setVisibility(visibility);
    }

    /**
     * 注册网络状态广播，获取用户网络类型，并判断是否为2G网络
     */
    public void registerNetReceiver() {

       // Classifies the network the same way onResume does, and runs for both the app's own action
       // and the system CONNECTIVITY_CHANGE broadcast.
       netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "网络发生变化===================== ");
                ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = con.getActiveNetworkInfo();
                // With no active network, the state changes only when isLogin is true; otherwise
                // the previous state and banner stay.
                if (net == null) {
                    Log.e(TAG, " net ========================== null");
                    if (isLogin) {
                        isNetworkConnected = false;
                        String str = "当前网络不可用,请检查你的网络设置";
                        netwokConnected(isNetworkConnected, str);
                    }
                } else if (net.isConnected() && (net.getType() == ConnectivityManager.TYPE_WIFI || (net.getType() == ConnectivityManager.TYPE_ETHERNET))) {
                    Log.e(TAG, " net ========================== wifi");
                    isNetworkConnected = true;
                    netwokConnected(isNetworkConnected, "");
                } else if (net.isConnected() && (net.getType() == ConnectivityManager.TYPE_MOBILE || (net.getType() <= 5 && net.getType() >= 3))) {
                    int subType = net.getSubtype();
                    Log.e(TAG, " net ========================== 3g");
                    if (subType >= TelephonyManager.NETWORK_TYPE_UMTS) {
                        isNetworkConnected = true;
                        netwokConnected(isNetworkConnected, "");
                    } else {
                        isNetworkConnected = true;
                        netwokConnected(isNetworkConnected, "");
                        Toast.makeText(MainActivity.this, "当前网络质量不佳", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e(TAG, " net ========================== else");
                    if (isLogin) {
                        isNetworkConnected = false;
                        String str = "当前网络不可用,请检查你的网络设置";
                        netwokConnected(isNetworkConnected, str);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velronex.etcall.action.NETWORK_CHANGED");
        // CONNECTIVITY_CHANGE is a protected system broadcast, so it still arrives with a receiver
        // that is not exported.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerAppReceiver(this, netReceiver, filter);
    }


    /**
     * 此方法判断无网络时，界面内容变化
     *
     * @param isNetworkConnected 是否有网络
     */
    public void netwokConnected(boolean isNetworkConnected, String str) {
        // The text is set only when the banner is shown; hiding the banner leaves the old text in
        // tv_Desc.
        if (isNetworkConnected == false) {
            tv_Desc.setText(str);
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 启动推送服务
     */
    public void registerPushReceiver() {
        // Starts PushService through the application context when it has no instance or is not
        // running, so a running service is not started twice.
        if (PushService.getInstance() == null || !PushService.getInstance().isRunning) {
            L.e("登录成功启动推送服务");
            Intent intent_push = new Intent(EtApplication.getInstance(), PushService.class);
            EtApplication.getInstance().startService(intent_push);
        }
    }


    //停止推送服务
    public void stopPushService(){
        if (PushService.getInstance()!=null && PushService.getInstance().isRunning){
            L.e("停止推送服务");
            PushService.getInstance().stopPushService();
        }
    }

    /**
     * Each call creates a new lock and replaces the field, so release_in_call_lock releases only
     * the lock created last.
     */
    public void acquire_in_call_lock(){
        in_call_lock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "in_call");
        in_call_lock.acquire();
    }

    public void release_in_call_lock(){
        if(in_call_lock!=null && in_call_lock.isHeld()){
            in_call_lock.release();
        }
    }

    //开启设备接听来电
    public void acquire_call_come_lock(){
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired; lightScreen
        // uses this for a ringing call.
        call_come_lock = localPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "call_come");
        call_come_lock.acquire();
    }

    //释放设备接听来电的 开启
    public void release_call_come_lock(){
        // call_come_lock stays null until acquire_call_come_lock has run, so this call must come
        // after it.
        if(call_come_lock.isHeld()){
            call_come_lock.release();
        }
    }

    /**
     * Removes the call page from the cache and goes back to call records.
     */
    public void close_callPage(){
        FragmentFactory.removeFragment(CallPageFragment.class);
        FragmentFactory.startFragment(CallRecordFragment.class);
    }

    /**
     * Both call ids go back to -1 every time. A record is stored only for calls that set
     * currentCall, which are outgoing and incoming voice calls. It gets its end time, is cleared
     * with the background call flag, and RECORD_CHANGED is broadcast.
     */
    public void save_call_record(){
        Log.e(TAG,"save_call_record $$$$$$$$$$$$$$ "+EtApplication.callId);
        EtApplication.callId = -1;//说明该电话结束 call id 改为-1
        EtApplication.videoCallId=-1;
        if (currentCall != null) {
            System.out.println("保存数据库");
            currentCall.setEndTime(System.currentTimeMillis());
            CallRecordsDAO crd = new CallRecordsDAO(this);
            crd.saveCallRecord(currentCall);
            currentCall = null;
            EtApplication.isBackgroundCallComming = false;
            Intent intent = new Intent("com.velronex.etcall.action.RECORD_CHANGED");
            this.sendBroadcast(intent);
            recordChanged=true;
        }
    }

    //记录来电并进入接听界面
    public void start_incoming_call(Boolean hasVideo,int status, String remoteUri,String displayName){
        // Builds an incoming record with direction 1 and call result 5. A video call goes to
        // ReceiveVideoCallActivity with the record as JSON; a voice call opens a fresh
        // CallPageFragment and keeps the record in currentCall.
        currentCall = null;
        CallRecordBean call = new CallRecordBean();

        call.setAccountId(SPTool.getString("account",""));
        call.setContactId(remoteUri);
        System.out.println("呼入: 对方号码为："+remoteUri);

        // Looks up the name through the static instance's appContext; the remote URI is used when
        // no contact matches.
        String contactName = ContactsUtil.getContactNameByPhoneNumber(getActivity().appContext,remoteUri);
        if (contactName != null) {
            call.setContactName(contactName);
        } else {
            call.setContactName(remoteUri);
        }

        //呼入
        call.setDirection(1);
        call.setStartTime(System.currentTimeMillis());
        call.setAM_PM(UIUtils.getAmOrPm());
        call.setCallResult(5);

        // The cached call page is removed before either branch, so a voice call never reuses an
        // old page with its arguments.
        FragmentFactory.removeFragment(CallPageFragment.class);
        SPTool.saveInt("call_type", 3);
        TimeUtils.getCurrentMill();
        // In the video branch currentCall stays null, so save_call_record stores nothing for this
        // call.
        if (hasVideo){

            try {
                service.setIsCommingCall(1);//0 主动呼出    1 被动呼入
                service.setIsHasVideo(1);   //0 默认是 单方通话   1表示 双方音视同播
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Raised before the page opens, so onDestroy leaves the receivers and binding in place
            // while the call runs.
            EtApplication.isCallVideo = true;
            Intent intent = new Intent(this, ReceiveVideoCallActivity.class);
            intent.putExtra("fragment_params", remoteUri);
            intent.putExtra("CallRecordBean", new Gson().toJson(call));
            intent.putExtra("contact_name", call.getContactName());
            startActivityForResult(intent, RECEIVE_RESULT);//被动呼入
        }else{
            try {
                service.setIsCommingCall(1);//0 主动呼出    1 被动呼入
                service.setIsHasVideo(0);   //0 默认是 单方通话   1表示 双方音视同播
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only voice calls get a record for save_call_record to finish when the call state
            // goes to IDLE.
            currentCall = call;
            // A call that rings while the app is in the background opens its page again on resume.
            EtApplication.isBackgroundCallComming = !EtApplication.isForground;
            SPTool.saveString("comming_caller", remoteUri);

            Bundle bundle = new Bundle();
            bundle.putString("fragment_params", remoteUri);
            bundle.putString("contact_name", call.getContactName());

            // Removed again just before it is recreated, so the page gets a new instance that
            // carries this call's arguments.
            FragmentFactory.removeFragment(CallPageFragment.class);
            BaseFragment fragment = FragmentFactory.getFragment(CallPageFragment.class);
            fragment.setArguments(bundle);
            FragmentFactory.startFragment(fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result ends the video call state, including a canceled one, and its placement.
        EtApplication.isCallVideo = false;
        videoCallHandler.removeCallbacksAndMessages(null);
        Log.e(TAG, "onActivityResult ============== " );
        // A result other than RESULT_OK only does the two reset steps above and changes no
        // fragment.
        if (resultCode == RESULT_OK) {
            if (requestCode == RETURN_RESULT) {//主动呼出
                // NAME holds the simple class name of the screen the call started from. A
                // StaffFragment origin changes nothing; an unknown or missing name goes back to
                // call records.
                String Name = data.getStringExtra("NAME");
                Log.e(TAG, "onActivityResult ============== " + data.getStringExtra("NAME"));
                //记录主动呼出
                if (StringUtil.isEqual(Name,AddressBookFragment.class.getSimpleName())) {
                    FragmentFactory.startFragment(AddressBookFragment.class);
                } else if (StringUtil.isEqual(Name,CallInfoFragment.class.getSimpleName())) {
                    FragmentFactory.startFragment(CallInfoFragment.class);
                } else if(StringUtil.isEqual(Name,StaffFragment.class.getSimpleName())){
                    return;
                } else {
                    FragmentFactory.startFragment(CallRecordFragment.class);
                }

            } else if(RECEIVE_RESULT == requestCode){//被动呼入
                Log.e(TAG, " RECEIVER  ===============");
                //记录被动呼入
                recordChanged = true;
                FragmentFactory.startFragment(CallRecordFragment.class);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //账户添加广播
    private BroadcastReceiver addReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "添加账户开始了  ------------------");

        }
    };

    /**
     * CALLINCOMMING stores the call id and marks the call as incoming. A later RINGING opens the
     * answer screen only if that flag is set. IDLE either uses up the busy flag or saves the
     * finished call.
     */
    class CallStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "CallStateBroadcastReceiver  &&&&&&&&&&&&&&&&&&  ((((((((((((");
            Log.e(TAG, "CallStateBroadcastReceiver  action " + action);
            if (action.equals("com.velronex.etcall.actoin.CALL_STATE_CHANED")) {
                String state = intent.getStringExtra("call_state");
                Log.e(TAG, "state " + state);
                if (state.equals("RINGING")) {
                    final String remoteNumber = intent.getStringExtra("remote_number");
                    final boolean  hasvideo = intent.getBooleanExtra("HASVIDEO", false);
                    // Ringing without an earlier CALLINCOMMING does nothing here. ForceToCall and
                    // ForceToVideoCall clear isCommingCall, so outgoing calls never reach this
                    // branch.
                    if (EtApplication.isCommingCall) {
                        if (hasvideo) {
                            EtApplication.videoCallId = incomingId;
                            Log.e(TAG, " EtApplication.videoCallId " + EtApplication.videoCallId);
                        } else {
                            EtApplication.callId = incomingId;
                            Log.e(TAG, " EtApplication.callId " + EtApplication.callId);
                        }

                        // Turns the screen on, drops the keyguard, then brings the task to the
                        // front before the answer screen is built.
                        lightScreen();
                        moveTaskToFront();

                         // onReceive already runs on the main thread for a receiver registered
                         // without a Handler, so this runnable runs at once.
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 start_incoming_call(hasvideo, 200 , remoteNumber ,"");
                             }
                         });


                    }

                }else if(state.equals("IDLE")){

                    // With isBusy set, this blocks the main thread for 1 s and clears the flag,
                    // and the call record is not saved.
                    if (isBusy) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isBusy = false;
                    } else {
                        // A normal end clears the incoming flag and then saves the record, if one
                        // exists, through save_call_record.
                        EtApplication.isCommingCall = false;
                        SPTool.saveInt("call_type",3);
                        save_call_record();
                    }
                }

            } else if (action.equals("com.velronex.etcall.action.CALLINCOMMING")) {
                // While busy, a new incoming call is ignored and incomingId keeps its old value.
                if (!isBusy) {
                    EtApplication.isCommingCall = true;
                    incomingId = intent.getIntExtra("callId", -1);
                }
            }

        }

    }


   @Override
    public void loginSuccess() {

       isLoginSuccess = true;

        // Builds the account from the code and number that onStart copied into SPTool; here it is
        // only logged.
        String user_account = SPTool.getString("LOGIN_CODE","")+SPTool.getString("LOGIN_NUM","");

       Log.e(TAG, "登录成功 ========================= user_account "+user_account);

    }



   /**
    * Each failed login starts another loginSip right away; the loop ends only when a login
    * succeeds.
    */
   @Override
    public void loginFail() {
      isLoginSuccess = false;
       Log.e(TAG,"登录失败 ========================= ");
      LoginUtils.getInstance().loginSip(MainActivity.this);
    }


    /**
     * Called by LoginUtils and handled by forcestop below.
     */
    @Override
    public void forceStop() {
        Log.e(TAG,"开始进入强制停止任务");
        forcestop();
    }


    /**
     * Returns the first running process whose name equals pkgName, or null when none matches.
     */
    @SuppressWarnings("unused")
    private ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo(String pkgName){
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList =  am.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo process = null;
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processList.iterator();
        while(iterator.hasNext()){
            process = iterator.next();
            if(process.processName.equals(pkgName)){
                return process;
            }
        }
        process = null;
        return process;
    }

    /**
     * True only when that process is found and its importance is IMPORTANCE_FOREGROUND.
     */
    @SuppressWarnings("unused")
    private boolean isForeground(String pkgName){
        ActivityManager.RunningAppProcessInfo processInfo = getRunningAppProcessInfo(pkgName);
        if(processInfo != null){
            if(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    == processInfo.importance){
                return true;
            }
        }

        return false;
    }

    /**
     * Starts this activity from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
     * With SINGLE_TOP, an instance already on top receives onNewIntent instead of being created
     * again.
     */
    private boolean moveTaskToFront(){
        Intent it = new Intent(this, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces every flag, so the flags in force are SINGLE_TOP and NEW_TASK;
        // RESET_TASK_IF_NEEDED from the line above is dropped.
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(it);
        return true;
    }

    KeyguardManager mKeyguardManager;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    /**
     * Wakes the screen with call_come_lock and turns off a keyguard that has no secure lock. Each
     * call creates a new KeyguardLock, and darkScreen re-enables only the latest one.
     */
    private void lightScreen() {
        acquire_call_come_lock();//点亮屏幕
        // 获取KeyguardManager接口
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // 创建一个锁对象
        mKeyguardLock = mKeyguardManager.newKeyguardLock("ETCallKeyguard");
        // 关闭Keyguard
        mKeyguardLock.disableKeyguard();
    }

    /**
     * Does nothing before lightScreen has created a keyguard lock.
     */
    public void darkScreen(){
        if(mKeyguardLock!=null)
            mKeyguardLock.reenableKeyguard();
    }

    /**
     * Returns null until initView has set mActivity.
     */
    public static MainActivity getActivity() {
        return mActivity;
    }


    private void tryRequestBatteryOptimizations(){
        // Below API 23 the check returns false, so the request method is called but does nothing
        // because of its own version check.
        if (isIgnoringBatteryOptimizations()){
            Log.e("jl","permisson true ================== ");
        }else{
            Log.e("jl","permisson false =================== ");
              forbidInternetRequestDialog();
        }
    }

    private  void forbidInternetRequestDialog() {
        // Opens the system request to ignore battery optimizations for this package, on API 23 and
        // above, only while the app is not yet exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                Intent intent = new
                        Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Reads the exemption through the static instance, not through this.
     */
    public boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getActivity is null before initView, so this method depends on initView having run.
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(POWER_SERVICE);
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getActivity().getPackageName());
        }
        return isIgnoring;
    }


    /**
     * Badge actions re-read counts from MsgDAO. busy sets isBusy for the call state receiver,
     * a restart request sets isSipRestart for 3 s, sipdestroy logs in again unless isSipRestart is
     * set, and daemonservice restarts DaemonService.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("velronex.com.etcall.msgoper")) {
                if (MsgDAO.isHasNewMessage(SPTool.getString("mUserName",null))) {
                    isShowNewMsgNotice(true, "" + MsgDAO.getNewMessage(SPTool.getString("mUserName",null)).size());
                }else{
                    isShowNewMsgNotice(false, "");
                }

            }else if(intent.getAction().equals("velronex.com.etcall.msgfriend")){


                if (MsgDAO.getNewFriendMsg(SPTool.getString("mUserName","")).size() > 0) {
                    isShowNoticeNum(true, "" + MsgDAO.getNewFriendMsg(SPTool.getString("mUserName","")).size());
                }else{
                    isShowNoticeNum(false, "");
                }

            } else if (intent.getAction().equals("velronex.com.etcall.delfriend")) {
                if (MsgDAO.isHasNewMessage(SPTool.getString("mUserName", null))) {
                    isShowNewMsgNotice(true, "" + MsgDAO.getNewMessage(SPTool.getString("mUserName", null)).size());
                } else {
                    isShowNewMsgNotice(false, "");
                }

                if (MsgDAO.getNewFriendMsg(SPTool.getString("mUserName", "")).size() > 0) {
                    isShowNoticeNum(true, "" + MsgDAO.getNewFriendMsg(SPTool.getString("mUserName", "")).size());
                } else {
                    isShowNoticeNum(false, "");
                }
            } else if (intent.getAction().equals("com.broadcast.busy")) {
                isBusy = true;
            }else if (intent.getAction().equals("com.velronex.etcall.service.ACTION_SIP_REQUEST_RESTART")) {
                isSipRestart = true;
                // The Handler is created inside onReceive, which runs on the main thread, so the
                // reset also runs there. This opens a 3000 ms window that sipdestroy checks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSipRestart = false;
                    }
                }, 3000);

            }else if (intent.getAction().equals("com.etcall.sipdestroy")) {
                // A sipdestroy within 3 s of a restart request only clears the flag; one outside
                // that window starts a new SIP login.
                if(isSipRestart){
                    isSipRestart = false;
                }else{
                    LoginUtils.getInstance().loginSip(MainActivity.this);
                }

            }else if (intent.getAction().equals("com.etcall.daemonservice")) {
                // Starts DaemonService again each time this action arrives.
                startDaemonService();
            }
        }
    };

    /**
     * Raised by a restart request and lowered either after 3 s or by the first sipdestroy that
     * follows.
     */
    private  boolean isSipRestart = false;

    /**
     * With the service bound, it asks the service to stop. Without it, the method only starts a
     * new binding, and forceStop is not called again once that binding completes.
     */
    public void forcestop(){
        try {
            Log.e(TAG,  "查看 service 是否为null " +(service == null) );
            if(service != null) {
                service.forceStop();
            }
            else{
                // Binds again and, when the preferences allow it, starts the SIP service too.
                connectService();
            }
        } catch (Exception e) {
            Log.e(TAG, " 停止SIP 出错 " +e.toString() );
            e.printStackTrace();
        }
    }

    /**
     * Set to true by loginSuccess and to false by loginFail.
     */
    private boolean isLoginSuccess = false;

}
