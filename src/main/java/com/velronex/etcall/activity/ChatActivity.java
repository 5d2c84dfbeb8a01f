/*
 * Runs a one-to-one chat screen: it shows the stored conversation with one partner, lets the user
 * send text, voice, pictures, video and files, and plays or downloads received media. Each
 * outgoing message goes through saveMsg, which adds it to the adapter list and MsgDAO, and is then
 * uploaded over HTTP with xUtils. After a successful upload it is delivered through
 * adapter.UpdataDialog, which can throw XMPPException. Upload and download callbacks look up a
 * message's row again through MsgDAO by its unique id and report progress through Utils.listener,
 * which onCreate sets to this activity. Message type codes in use are "1" text, "2" file, "3"
 * voice, "4" picture and "5" video.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.LoadBean;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.beans.UpLoadBean;
import com.velronex.etcall.common.adapter.DailogAdapter;
import com.velronex.etcall.common.http.xutils.NetUtils;
import com.velronex.etcall.common.manager.MediaManager;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.util.Utils;
import com.velronex.etcall.common.view.AudioRecordButton;
import com.velronex.etcall.module.Interface.OnChatItemClickListener;
import com.velronex.etcall.module.db.MsgDAO;
import com.velronex.etcall.utils.FileUtil;
import com.velronex.etcall.xmpp.PushInfo;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.jivesoftware.smack.XMPPException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 说明: 聊天详情Activity
 */
public class ChatActivity extends Activity implements View.OnClickListener, AudioRecordButton.AudioFinishRecorderListener, View.OnTouchListener, OnChatItemClickListener, Utils.UpdateData {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * picture picker, video recorder and file chooser results apart.
     */
    private static final int PICK_PICTRUE = 1;
    private static final int TAKE_VIDEO = 2;
    private static final int CHOOSE_FILE = 3;
    private PullToRefreshListView mPullRefreshListView;
    private ImageView left_img;
    private EditText et_content;
    private Button btn_send;
    private ImageView iv_toVoice, iv_toText, iv_sendVideo, iv_sendFile;
    private TextView content_tv;
    private String friendName;
    private String myName, lan_app;
    private AudioRecordButton tv_voice;
    private DailogAdapter adapter;
    /**
     * Holds the first page loaded in initView (or the cached list); after each pull-to-refresh it
     * holds only the batch just loaded, not the whole conversation.
     */
    private List<Msg> contentMsgs;
    /**
     * Set in onCreate, so getChatActivity returns the instance most recently created, not
     * necessarily the one on screen.
     */
    private static ChatActivity mActivity;
    private ListView lv_dialog;
    private int page = 0;
    private Window dialogView;
    private AlertDialog myDialog;
    private LinearLayout voice_layout, send_layout, layout_sendPic, input_layout, layout_sendFile;
    /**
     * The recorder-animation view of an incoming voice message now playing; onChatItemClick resets
     * it to a still image before playing another.
     */
    private View viewanim;
    /**
     * Same as viewanim but for outgoing voice messages, reset to a different still image.
     */
    private View viewanimy;
    private RelativeLayout layout_add;
    private ImageView btn_add;
    /**
     * Static, so the values survive between instances; initView resets them only when it builds
     * the list from the database rather than from the cached dialogs.
     */
    private static boolean isRefresh;
    private static int tempCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Registers this activity as the target of Utils.listener; the upload and download
        // callbacks below send their progress through that listener.
        Utils.registeListener(this);
        mActivity = this;
        initView();
        initListener();
    }

    public static ChatActivity getChatActivity() {
        return mActivity;
    }

    /**
     * 方法名称: initListener <br>
     * 描述: 初始化监听事件
     */
    private void initListener() {
        // The touch listener on the text box hides the attachment panel and scrolls to the newest
        // message; see onTouch.
        et_content.setOnTouchListener(this);
        iv_sendVideo.setOnClickListener(this);
        layout_sendPic.setOnClickListener(this);
        tv_voice.setAudioFinishRecorderListener(this);
        layout_sendFile.setOnClickListener(this);
        layout_add.setOnClickListener(this);
        left_img.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        iv_toText.setOnClickListener(this);
        iv_toVoice.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        iv_sendFile.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The add button and the send button take turns: any typed text shows send, and an
                // empty box shows add again.
                if (s.length() > 0) {
                    layout_add.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    layout_add.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 方法名称: initView <br>
     * 描述: 初始化视图
     */
    private void initView() {
        // MSGNUM is the stored id of the chat partner and mUserName the local account; MsgDAO
        // queries below are keyed by this pair.
        friendName = getIntent().getStringExtra("friend_name");
        myName = SPTool.getString("my_name", "");
        lan_app = SPTool.getString("lan_app", "");
        layout_sendPic = (LinearLayout) findViewById(R.id.layout_sendPic);
        layout_add = (RelativeLayout) findViewById(R.id.layout_add);
        layout_add.setVisibility(View.VISIBLE);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_dialog);
        // Pull from the start only, because older history is loaded above the messages already
        // shown.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_dialog = mPullRefreshListView.getRefreshableView();

        initRefreshView();
        left_img = (ImageView) findViewById(R.id.left_img);
        content_tv = (TextView) findViewById(R.id.content_tv);
        content_tv.setText(friendName);
        input_layout = (LinearLayout) findViewById(R.id.input_layout);
        input_layout.setVisibility(View.VISIBLE);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setVisibility(View.GONE);
        iv_toVoice = (ImageView) findViewById(R.id.iv_toVoice);
        voice_layout = (LinearLayout) findViewById(R.id.voice_layout);
        voice_layout.setVisibility(View.GONE);
        iv_toText = (ImageView) findViewById(R.id.iv_toText);
        btn_add = (ImageView) findViewById(R.id.btn_add);

        tv_voice = (AudioRecordButton) findViewById(R.id.tv_voice);
        iv_sendVideo = (ImageView) findViewById(R.id.iv_sendVideo);
        send_layout = (LinearLayout) findViewById(R.id.send_layout);
        send_layout.setVisibility(View.GONE);

        iv_sendFile = (ImageView) findViewById(R.id.iv_sendFile);
        layout_sendFile = (LinearLayout) findViewById(R.id.layout_sendFile);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("velronex.com.etcall.msgoper");
        intentFilter.addAction("velronex.com.etcall.delfriend");
        // Listens for new-message and friend-removed broadcasts; onDestroy unregisters the same
        // receiver.
        MainActivity.registerAppReceiver(this, myBroadcastReceiver, intentFilter);
        MsgDAO.updateReadedByFromUser(SPTool.getString("MSGNUM", ""), SPTool.getString("mUserName", ""), 0);
        // When the previous instance left with transfers still loading (see checkLoading), the
        // adapter is built on the cached list, so in-progress rows keep their state instead of
        // being reloaded from the database.
        if (EtApplication.isLoading) {
            Log.e("ChatActivity", "使用保存的数据显示聊天页面， EtApplication.getDialogs().size() " + EtApplication.getDialogs().size());
            contentMsgs = EtApplication.getDialogs();
        } else {
            tempCount = 0;
            isRefresh = false;
            // Fresh entry: the arguments 0 and 15 request the first page of up to 15 messages.
            contentMsgs = MsgDAO.queryMsg(SPTool.getString("MSGNUM", ""), SPTool.getString("mUserName", ""), 0, 15);
        }
        adapter = new DailogAdapter(MainActivity.getActivity(), contentMsgs, this, friendName, myName);
        lv_dialog.setAdapter(adapter);
        // Scrolls to the newest message; with an empty list this selects -1.
        lv_dialog.setSelection(contentMsgs.size() - 1);
    }

    private void initRefreshView() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                // Both trailing arguments are the count already shown, so with 15 messages on
                // screen the query is made with (15, 15); the result is handed to addMoreData and
                // also becomes contentMsgs.
                contentMsgs = MsgDAO.queryMsg(SPTool.getString("MSGNUM", ""), SPTool.getString("mUserName", ""), adapter.getMsgs().size(), adapter.getMsgs().size());
                adapter.addMoreData(contentMsgs);
                if (contentMsgs.size() <= 0) {
                    Toast.makeText(ChatActivity.this, "已经加载完全部消息了", Toast.LENGTH_SHORT).show();
                }
                // GetDataTask does no background work; its onPostExecute runs later on the UI
                // thread, ends the refresh indicator and repositions the list.
                new GetDataTask().execute();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回主页面
            case R.id.left_img:
                // Leaving by the back arrow caches the list first when transfers are pending, just
                // as the back key does in onKeyDown.
                checkLoading();
                finish();
                break;
            //切换成语音输入布局
            case R.id.iv_toVoice:
                input_layout.setVisibility(View.GONE);
                voice_layout.setVisibility(View.VISIBLE);
                send_layout.setVisibility(View.GONE);
                break;
            //发送文字信息
            case R.id.btn_send:
                // Empty text sends nothing; whitespace-only text is still sent, because only "" is
                // rejected.
                String content = et_content.getText().toString();
                if (!content.equals("")) {
                    Msg msg = new Msg();
                    msg.setContent(content);
                    msg.setType("1");
                    // saveMsg appends the message, so size - 1 passed to UpdataDialog is the row
                    // just added; on XMPPException that same row is marked as failed.
                    saveMsg(msg);
                    PushInfo info = new PushInfo();
                    info.setContent(content);
                    info.setType("1");
                    info.setSenderNickName(myName);
                    try {
                        adapter.UpdataDialog(info, SPTool.getString("MSGNUM", ""), adapter.getMsgs().size() - 1, "");
                    } catch (XMPPException e) {
                        adapter.setSendResult(adapter.getMsgs().size() - 1, false);
                        e.printStackTrace();
                    }
                    et_content.setText("");
                    Log.e("ChatActivity", " adapter.getMsgs().size() - 1 " + (adapter.getMsgs().size()));
                    lv_dialog.setSelection(adapter.getMsgs().size() - 1);
                    Log.e("ChatActivity", " adapter.getMsgs().size() - 1 " + (adapter.getMsgs().size()));
                }
                break;
            //切换成文字输入框
            case R.id.layout_add:
                // Hides the keyboard so the attachment panel (send_layout) is not covered; the
                // text input stays visible.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                input_layout.setVisibility(View.VISIBLE);
                voice_layout.setVisibility(View.GONE);
                send_layout.setVisibility(View.VISIBLE);
                lv_dialog.setSelection(adapter.getMsgs().size() - 1);
                break;
            case R.id.iv_toText:
                input_layout.setVisibility(View.VISIBLE);
                voice_layout.setVisibility(View.GONE);
                send_layout.setVisibility(View.GONE);
                break;
            case R.id.btn_add:
                // Same as layout_add, except the voice recorder replaces the text input above the
                // attachment panel.
                InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(v.getWindowToken(), 0);
                input_layout.setVisibility(View.GONE);
                voice_layout.setVisibility(View.VISIBLE);
                send_layout.setVisibility(View.VISIBLE);
                lv_dialog.setSelection(adapter.getMsgs().size() - 1);
                break;
            //选择图片
            case R.id.layout_sendPic:
                PhotoPickerIntent intent = new PhotoPickerIntent(this);
                // The picker allows at most 9 photos, and each one becomes its own message in
                // onActivityResult.
                intent.setPhotoCount(9);
                intent.setShowCamera(true);
                startActivityForResult(intent, PICK_PICTRUE);
                break;
            case R.id.iv_sendVideo:
                startActivityForResult(new Intent(this, RecordVideoActivity.class), TAKE_VIDEO);
                // startActivityForResult only queues the launch, so these shared paths are cleared
                // before RecordVideoActivity starts.
                EtApplication.videoPath = null;
                EtApplication.picPath = null;
                break;
            case R.id.iv_sendFile:
                // This case has no break and falls through to default, which only breaks.
                Intent fileIntent = new Intent(this, ShowFileActivity.class);
                startActivityForResult(fileIntent, CHOOSE_FILE);
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice playback through MediaManager pauses while the screen is not in front and resumes
        // in onResume.
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }


    /**
     * 方法名称: sendVideoPic <br>
     * 描述: 发送视频截图，成功后再发送视频文件
     */
    private void sendVideoPic(final Msg msg, final int position, final int duration, final String videoPicPath, final String videoPath, final String uniqueId, final String type) {
        // Step one of a video send: the screenshot is uploaded with the dialog id and duration,
        // and only a reply with code 0 starts the video upload in sendVideoFile.
        RequestParams videoParams = initParams(videoPicPath, type);
        videoParams.addQueryStringParameter("dialog", uniqueId);
        videoParams.addQueryStringParameter("duration", "" + duration);
        // Both timeouts are 120 * 1000 = 120000 ms, two minutes, to leave room for large media.
        videoParams.setConnectTimeout(120 * 1000);
        videoParams.setReadTimeout(120 * 1000);
        x.http().post(videoParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The row is looked up again by the message's unique id at callback time instead
                // of relying on the position argument.
                int msgPosition = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                LoadBean mLoadBean = new Gson().fromJson(result, LoadBean.class);
                if (mLoadBean.getCode() == 0) {
                    // The same uniqueId goes to both uploads, and sendVideoFile later sends it to
                    // the partner as the message content.
                    sendVideoFile(msg, msgPosition, duration, videoPath, uniqueId, type);
                } else {
                    // A non-zero code marks the row as failed and skips the video upload.
                    adapter.setSendResult(msgPosition, false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("ChatActivity", " EEROR 1 " + ex.toString());
                int msgPosition = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                adapter.setSendResult(msgPosition, false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 方法名称: sendVideoFile <br>
     * 描述: 发送视频文件
     */
    private void sendVideoFile(final Msg msg, final int position, int duration, final String videoPath, final String uniqueId, final String type) {
        // Step two of a video send: the video file is uploaded with the same dialog id and
        // duration as its screenshot.
        RequestParams videoParams = initParams(videoPath, type);
        videoParams.addQueryStringParameter("dialog", uniqueId);
        videoParams.addQueryStringParameter("duration", "" + duration);
        videoParams.setConnectTimeout(120 * 1000);
        videoParams.setReadTimeout(120 * 1000);
        x.http().post(videoParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("视频onSuccess", " resultvideo  " + result);
                int positionByUniqueId = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                LoadBean mLoadBean = new Gson().fromJson(result, LoadBean.class);
                if (mLoadBean.getCode() == 0) {
                    PushInfo info = new PushInfo();
                    // The partner receives only the shared dialog id as content, not a path, with
                    // type "5".
                    info.setContent(uniqueId);
                    info.setType(type);
                    info.setSenderNickName(myName);
                    try {
                        adapter.UpdataDialog(info, SPTool.getString("MSGNUM", ""), positionByUniqueId, "");
                    } catch (XMPPException e) {
                        Log.e("ChatActivity", " EEROR 3 " + e.toString());
                        adapter.setSendResult(positionByUniqueId, false);
                        e.printStackTrace();
                    }
                } else {
                    adapter.setSendResult(positionByUniqueId, false);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("视频onError", " ERROR  " + ex.toString());

                int msgPosition = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                adapter.setSendResult(msgPosition, false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percent done with float division: 512 of 2048 bytes gives 0.25 * 100 = 25.
                int progress = (int) ((float) current / (float) total * 100);
                int msgPosition = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                Log.e("ChatActivity", "视频 " + total + " current " + current + " percent " + progress);
                // Goes through Utils.listener to onUpLoadUpdateData, which turns 0 into 1 before
                // updating the row.
                Utils.listener.onUpLoadUpdateData(msgPosition, progress);

            }
        });
    }

    /**
     * 方法名称: sendFile <br>
     * 描述: 发送文件
     */
    private void sendFile(final String videoPicPath, final String type, final int position, final Msg msg, final String dialog) {
        // Uploads a file ("2") or a picture ("4"); only files carry the dialog id as a query
        // parameter.
        RequestParams params = initParams(videoPicPath, type);
        if (type.equals("2")) {
            params.addQueryStringParameter("dialog", dialog);
        }
        params.setConnectTimeout(120 * 1000);
        params.setReadTimeout(120 * 1000);
        x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("ChatActivity", " result " + result);
                UpLoadBean upLoadBean = new Gson().fromJson(result, UpLoadBean.class);
                PushInfo info = new PushInfo();
                // The row is found by the message's unique id; the position parameter is shadowed
                // by this local.
                int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                // A refused upload (code other than 0) is not sent to the peer.
                if (upLoadBean.getCode() != 0) {
                    adapter.setSendResult(position, false);
                    return;
                }
                // A file message sends the dialog id it was uploaded under; a picture sends the
                // server path from the response data.
                if (type.equals("2")) {
                    info.setContent(dialog);
                } else if (type.equals("4")) {
                    info.setContent(upLoadBean.getData().getPath());
                }
                info.setType(type);
                info.setSenderNickName(myName);
                try {
                    adapter.UpdataDialog(info, SPTool.getString("MSGNUM", ""), position, "");
                } catch (XMPPException e) {
                    adapter.setSendResult(position, false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("ChatActivity", " EEROR 900 " + ex.toString());
                int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                adapter.setSendResult(position, false);
                // For pictures the spinner started in onStarted is hidden here as well as in
                // onFinished.
                if (type.equals("4")) {
                    adapter.setRotateShow(false, position);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (type.equals("4")) {
                    int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                    adapter.setRotateShow(false, position);
                }
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // Pictures show a spinner from start to finish instead of percentages.
                if (type.equals("4")) {
                    int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                    adapter.setRotateShow(true, position);
                }

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e("onLoading", " total " + total + " current " + current + " percent " + (int) ((float) current / total * 100));
                // Only file uploads report percent progress; 300 of 1200 bytes gives 25.
                if (type.equals("2")) {
                    int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                    Utils.listener.onFileUpLoadUpdateData(position, (int) ((float) current / total * 100));

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initView and releases the shared media player.
        unregisterReceiver(myBroadcastReceiver);
        MediaManager.release();
    }

    @Override
    public void onFinished(float seconds, String filePath) {
        Log.e("ChatActivity", "seconds " + seconds + " filePath " + filePath);
        // The voice length comes from MediaPlayer and not from the seconds argument of the
        // recorder.
        float time = 0;

        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(EtApplication.getInstance().getApplicationContext(), Uri.fromFile(new File(filePath)));
            // getDuration() is in milliseconds and is divided as an int before widening, so 800 ms
            // gives 0 and 2500 ms gives 2.0.
            time = mediaPlayer.getDuration() / 1000;
            mediaPlayer.release();

        } catch (Exception e) {
            // If the file cannot be opened, create returns null and the call above throws; time
            // then stays 0 and the short-voice toast is shown.
            Log.e("ChatActivity", " e " + e.toString());
            e.printStackTrace();
        }
        Log.e("ChatActivity", "  time " + time);
        if (time == 0) {
            Toast.makeText(ChatActivity.this, "语音时间太短", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("ChatActivity", "  time " + time);
            Msg msg = new Msg();
            msg.setVoiceDuration(time + "");
            msg.setVoicePath(filePath);
            msg.setType("3");
            saveMsg(msg);
            // Voice goes through the public two-argument sendFile with type "3", which hands it to
            // NetUtils.
            sendFile(filePath, "3");
        }


    }

    /**
     * Downloads a video named by videoUrl into the myapp folder of external storage, keeping the
     * part after the last slash: "a/b/c.mp4" is saved as "c.mp4".
     */
    private void downLoadFile(final Msg msg, final String videoUrl) {
        RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/download");
        params.addQueryStringParameter("filename", videoUrl);
        params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length()));
        x.http().post(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Log.e("onSuccess", "onSuccess " + result.getPath());
                int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                List<Msg> msgs = adapter.getMsgs();
                // The database row and the in-memory message both switch to the local path, so the
                // next click finds the file and plays it.
                MsgDAO.updateVideoFilePath(videoUrl, result.getPath());
                msgs.get(position).setVideoPath(result.getPath());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                // A failed download is shown with the same failed marker as a failed send.
                adapter.setSendResult(position, false);
                Log.e("onError", "onError " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e("onLoading", "total " + total + " current " + current);
                int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                // Download percent goes through the listener to onDownLoadUpdateData, which shows
                // 0 as 1.
                Utils.listener.onDownLoadUpdateData(position, (int) ((float) current / total * 100));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ChatActivity", "===================");
        //发送图片消息
        if (resultCode == RESULT_OK && requestCode == PICK_PICTRUE) {
            if (data != null) {
                // Each selected photo becomes its own picture message and upload; the size - 1
                // passed to sendFile is the row saveMsg just appended.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                Log.e("ChatActivity", "photos " + new Gson().toJson(photos));
                for (int i = 0; i < photos.size(); i++) {
                    Msg msg = new Msg();
                    msg.setType("4");
                    msg.setPicPath(photos.get(i));
                    saveMsg(msg);
                    sendFile(photos.get(i), "4", adapter.getMsgs().size() - 1, msg, null);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == TAKE_VIDEO) {
            if (data != null) {
                String videoPath = data.getStringExtra("video_path");
                String videoPicShot = data.getStringExtra("video_screenshot");
                final int duration = data.getIntExtra("duration", 0);
                final Msg msg = new Msg();
                msg.setVideoDuration(duration + "");
                msg.setVideoPath(videoPath);
                msg.setVideoPicPath(videoPicShot);
                msg.setType("5");
                saveMsg(msg);
                // Read back from MsgDAO after saveMsg inserted the message, so it is the
                // database's position for this unique id.
                int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                Log.e("ChatActivity", "上传的 position " + position);

                // The upload dialog id is separate from the message's unique id: a 32-character
                // dashless UUID followed by the current time from TimeUtils.
                String uniqueId = java.util.UUID.randomUUID().toString().replace("-", "") + TimeUtils.getCurrentMill();
                sendVideoPic(msg, position, duration, msg.getVideoPicPath(), msg.getVideoPath(), uniqueId, "5");

            }
        } else if (resultCode == RESULT_OK && requestCode == CHOOSE_FILE) {
            Log.e("ChatActivity", " choose_file_path 3");
            // Unlike the other two branches, data is not checked for null before it is read.
            ArrayList<String> choose_file_path = data.getStringArrayListExtra("CHOOSE_FILE_PATH");
            // Clears the shared selection list that the file chooser fills.
            EtApplication.path.clear();
            Log.e("ChatActivity", " choose_file_path " + new Gson().toJson(choose_file_path));
            if (choose_file_path.size() > 0) {
                for (int i = 0; i < choose_file_path.size(); i++) {
                    // A new dialog id for each chosen file, built as for video, identifies that
                    // upload on the server and is sent to the partner.
                    String uniqueId = java.util.UUID.randomUUID().toString().replace("-", "") + TimeUtils.getCurrentMill();
                    File file = new File(choose_file_path.get(i));
                    Msg msg = new Msg();
                    msg.setFilePath(choose_file_path.get(i));
                    msg.setType("2");
                    // Progress starts at 1, the same floor the progress callbacks apply to 0.
                    msg.setProgress(1);
                    msg.setFileName(file.getName());
                    msg.setFileType(FileUtil.getSuffix(file.getName()));
                    try {
                        // If the size cannot be read the exception is printed and the message is
                        // saved without a size.
                        msg.setFileSize(FileUtil.getFileSize(file));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveMsg(msg);
                    int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                    sendFile(choose_file_path.get(i), "2", position, msg, uniqueId);
                }
            }
        }
    }

    /**
     * 方法名称: sendFile <br>
     * 描述: 上传文件
     */
    public void sendFile(String filePath, final String type) {
        // Used for voice messages; builds the standard upload request and leaves sending and
        // result handling to NetUtils.upLoadData with the adapter and its list.
        RequestParams params = initParams(filePath, type);
        NetUtils.getInstance().upLoadData(myName, filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()), params, adapter, type, adapter.getMsgs());
    }

    /**
     * 方法名称: initParams <br>
     * 描述: 初始化请求参数
     */
    private RequestParams initParams(String filePath, String type) {
        // All uploads go to the same endpoint under the stored server address lan_app; type tells
        // the server what kind of media it is.
        RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/upload");
        // telno is mUserName up to its last '@': "user@host" gives "user". A name without '@'
        // makes substring(0, -1) throw StringIndexOutOfBoundsException.
        params.addQueryStringParameter("telno", SPTool.getString("mUserName", "").substring(0, SPTool.getString("mUserName", "").lastIndexOf("@")));
        params.addQueryStringParameter("type", type);
        // The file name is the part after the last '/': "/sdcard/a/b.jpg" gives "b.jpg"; a path
        // without '/' is used whole.
        params.addQueryStringParameter("filename", filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
        params.setMultipart(true);
        params.addBodyParameter("name", "file");
        // The file is sent as a multipart body part named "File", next to the name and filename
        // fields.
        params.addBodyParameter("File", new File((filePath)));
        params.addBodyParameter("filename", filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
        return params;
    }

    /**
     * 保存消息到列表和数据库，并滚动到最后一条
     */
    private void saveMsg(Msg msg) {
        // Every saved message gets a fresh dashless UUID; later lookups in MsgDAO and the transfer
        // callbacks rely on this id.
        String uniqueId = UUID.randomUUID().toString().replace("-", "");
        msg.setUniqueId(uniqueId);
        // isComing 1 marks the message as sent by this user; onChatItemClick picks the outgoing
        // voice animation for it.
        msg.setIsComing(1);
        msg.setIsAddFriend("2");
        msg.setMsgName(friendName);
        msg.setFromUser(SPTool.getString("MSGNUM", ""));
        msg.setToUser(SPTool.getString("mUserName", ""));
        msg.setDate(TimeUtils.getCurrentMill());
        msg.setBak1("1");
        msg.setBak2("0");
        // bak3 stores the row index the message is about to take, the list size before adding:
        // with 7 messages it becomes "7".
        msg.setBak3(String.valueOf(adapter.getMsgs().size()));
        // The message is added to the adapter before MsgDAO.insert, so it appears at once; the
        // scroll after the insert shows it as the last row.
        adapter.addItem(msg);
        adapter.notifyDataSetChanged();
        MsgDAO.insert(msg);
        lv_dialog.setSelection(adapter.getMsgs().size() - 1);
    }


    /**
     * 类名称: GetDataTask <br>
     * 描述: 具体需要完成的任务，在doInBackground()中执行 后台任务，不能够更新ui
     * 最后调用onPostExecute()来更新ui
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Returns at once; the task exists only so onPostExecute runs after onRefresh has
            // returned.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            adapter.updatePosition();
            // Ends the pull-to-refresh indicator started by the gesture.
            mPullRefreshListView.onRefreshComplete();
            Log.e("ChatActitity", " contentMsgs.size() " + contentMsgs.size());
            // Selects the row whose index is the number of messages just loaded: after a batch of
            // 10 the list sits at row 10.
            lv_dialog.setSelection(contentMsgs.size());
            Log.e("ChatActitity", " contentMsgs.size() " + contentMsgs.size());
        }
    }


    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The friend-removed broadcast closes the chat with a notice; any other registered
            // action is treated as a new message.
            if (intent.getAction().equals("velronex.com.etcall.delfriend")) {
                Toast.makeText(ChatActivity.this, "该用户和你解除了朋友关系", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                String msgJson = intent.getStringExtra("msgInfo");
                Msg msg = new Gson().fromJson(msgJson, Msg.class);
                // Only messages from the partner of this chat are handled; messages from other
                // chats are ignored here.
                if (msg.getFromUser().equals(SPTool.getString("MSGNUM", null))) {
                    // Fetches all new messages for the local user and appends only those from this
                    // partner, scrolling to the bottom after each one.
                    List<Msg> newMessage = MsgDAO.getNewMessage(SPTool.getString("mUserName", null));
                    for (int i = 0; i < newMessage.size(); i++) {
                        if (!newMessage.get(i).getFromUser().equals(msg.getFromUser())) continue;
                        adapter.addItem(newMessage.get(i));
                        adapter.notifyDataSetChanged();
                        lv_dialog.setSelection(adapter.getMsgs().size() - 1);
                    }
                    // Once the partner's new messages are on screen their read state is updated,
                    // as on entry in initView.
                    MsgDAO.updateReadedByFromUser(msg.getFromUser(), SPTool.getString("mUserName", null), 0);
                }

            }
        }
    };

    /**
     * 方法名称: exists <br>
     * 描述: 检测本地文件是否已经存在
     */

    private boolean exists(String videoPath) {
        // A null or empty path counts as missing without touching the file system.
        boolean exists = false;
        if (StringUtil.isNotEmpty(videoPath)) {
            File file = new File(videoPath);
            exists = file.exists();
        }
        return exists;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tapping the text box hides the attachment panel before the keyboard opens.
                send_layout.setVisibility(View.GONE);
                try {
                    // Blocks the calling thread for 500 ms before scrolling to the last message.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("ChatActivity", "输入框点击效果———————————————————————————");
                lv_dialog.setSelection(adapter.getMsgs().size() - 1);
                break;
        }
        // Returns false so the EditText still handles the touch itself, gaining focus and opening
        // the keyboard.
        return false;
    }

    @Override
    public void onChatItemClick(View view, final int position, final Msg msg) {

        // Both voice animations are reset first, so at most one voice message animates after a
        // click.
        final List<Msg> msgs = adapter.getMsgs();
        if (viewanim != null) {
            viewanim.setBackgroundResource(R.mipmap.chatfrom_voice_playing);
            viewanim = null;
        }
        if (viewanimy != null) {
            viewanimy.setBackgroundResource(R.mipmap.adj);
            viewanimy = null;
        }
        switch (msg.getType()) {
            case "4":
                startActivity(new Intent(this, PicShowActivity.class).putExtra("pic_path", msgs.get(position).getPicPath()));
                break;
            case "3":
                // isComing 0 marks a received voice message, which uses the incoming animation;
                // sent ones use the other drawable and still image.
                if (msg.getIsComing() == 0) {
                    adapter.setVoiceFlag(position, true);
                    viewanim = view.findViewById(R.id.id_recorder_anim);
                    viewanim.setBackgroundResource(R.drawable.other_voice_play);
                    // The background set just above is an animation-list drawable, which is why
                    // the cast to AnimationDrawable holds.
                    AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
                    drawable.start();
                    MediaManager.playSound(msgs.get(position).getVoicePath(), new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                adapter.setVoiceFlag(position, false);
                                // Runs when playback ends and resets the flag and image; an
                                // exception here, for example from a row that has changed, is only
                                // printed.
                                viewanim.setBackgroundResource(R.mipmap.chatfrom_voice_playing);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    adapter.setVoiceFlag(position, true);
                    viewanimy = view.findViewById(R.id.id_recorder_anim);
                    viewanimy.setBackgroundResource(R.drawable.voice_play);
                    AnimationDrawable drawable = (AnimationDrawable) viewanimy.getBackground();
                    drawable.start();
                    MediaManager.playSound(msgs.get(position).getVoicePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                viewanimy.setBackgroundResource(R.mipmap.adj);
                                adapter.setVoiceFlag(position, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                break;
            case "5":
                adapter.updatePosition();
                // A video is played only when its path points to an existing local file; otherwise
                // it is downloaded and playback waits for a later click.
                boolean exists = exists(msgs.get(position).getVideoPath());
                Log.e("ChatActivity", " exists " + exists);
                Log.e("ChatActivity", " exists " + msgs.get(position).getVideoPath());
                if (exists) {
                    startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("path", msgs.get(position).getVideoPath()));
                } else {
                    Msg myMsg = adapter.getMsgs().get(position);
                    // bak2 is reset to "0" both in memory and in the database before the download
                    // starts.
                    myMsg.setBak2("0");
                    MsgDAO.updateBak2ByUniqueId(myMsg.getUniqueId(), 0);
                    downLoadFile(myMsg, msgs.get(position).getVideoPath());
                }

                break;
            case "2":
                Intent intent = new Intent(this, FileDownLoadActivity.class);
                // The file screen receives the stored path, name and type and does the download
                // itself.
                intent.putExtra("file_url", msgs.get(position).getFilePath());
                intent.putExtra("file_name", msgs.get(position).getFileName());
                intent.putExtra("file_type", msgs.get(position).getFileType());
                startActivity(intent);
                EtApplication.isDownLoad = false;
                break;
        }
    }

    @Override
    public void onChatItemLongClick(View view, int position, Msg msg) {
        Log.e("ChatActivity", " Msg " + new Gson().toJson(msg));
        // A long press on any message asks for confirmation before deleting it.
        showNotice(position);
    }

    @Override
    public void onChatCountChange(int count) {
        isRefresh = true;
        // Counts accumulate in the static fields until initView resets them on a fresh load from
        // the database.
        tempCount += count;
    }

    @Override
    public void onUpLoadUpdateData(int position, int progress) {
        Log.e("ChatActivity", " onUpdateData  position " + position + " progress");
        // A progress of 0 is raised to 1, so the adapter never gets 0 and a just-started transfer
        // shows as 1.
        if (progress == 0) {
            progress = 1;
        }
        adapter.setUpLoadVideoProgress(position, progress, lv_dialog);
    }

    @Override
    public void onDownLoadUpdateData(int position, int progress) {
        Log.e("ChatActivity", " onDownLoadUpdateData  position " + position + " progress");
        if (progress == 0) {
            progress = 1;
        }
        adapter.setDownLoadVideoProgress(position, progress, lv_dialog);
    }

    @Override
    public void onFileUpLoadUpdateData(int position, int progress) {
        if (progress == 0) {
            progress = 1;
        }

        // File progress goes through setProgress with a fixed "0" argument, unlike the video
        // upload and download paths.
        adapter.setProgress(position, progress, "0", lv_dialog);
    }

    private void showNotice(final int position) {
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.setView(getLayoutInflater().inflate(R.layout.del_message_layout, null));
        // The dialog cannot be dismissed by back or outside touch; only its two buttons close it.
        myDialog.setCancelable(false);
        myDialog.show();
        // After show(), the window's content is replaced by the same layout, and the buttons are
        // looked up on that window.
        myDialog.getWindow().setContentView(R.layout.del_message_layout);
        dialogView = myDialog.getWindow();
        dialogView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delMessage(position);
                myDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * Deletes the row from MsgDAO by unique id and then from the adapter list by position, so both
     * stay in step.
     */
    private void delMessage(int position) {
        List<Msg> msgs = adapter.getMsgs();
        MsgDAO.delMsgByUniqueId(msgs.get(position).getUniqueId());
        msgs.remove(position);
        adapter.notifyDataSetChanged();
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
    }

    private void checkLoading() {
        // A count above 0 means transfers in this chat are still in progress; the list is then
        // cached on EtApplication for the next ChatActivity to reuse.
        int loadingCount = MsgDAO.getLoadingCount(SPTool.getString("MSGNUM", ""), SPTool.getString("mUserName", ""));
        Log.e("ChatActivity", "loadingCount " + loadingCount);
        if (loadingCount > 0) {
            EtApplication.isLoading = true;
            EtApplication.setDialogs(adapter.getMsgs());
            Log.e("ChatActivity", "保存聊天信息----------");
        } else {
            EtApplication.isLoading = false;
            // With nothing loading the cache is emptied, so the next instance queries the database
            // again.
            if (EtApplication.dialogs != null) {
                EtApplication.dialogs.clear();
            }
        }
    }

    /**
     * 监听返回键的按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the back arrow: cache if needed, finish, and return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkLoading();
            finish();
            Log.e("ChatActivity", "点击后退键了------- ------- -------");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
