/*
 * Sends two kinds of xUtils POST requests through one lazily created instance. Friend-request
 * replies pass as raw strings to an OnReturnListener along with a type code. Voice uploads report
 * progress and results to a DailogAdapter and find the message each time through MsgDAO by its
 * uniqueId. On success, the upload hands the adapter a PushInfo with the uploaded path for
 * sending.
 */
package com.velronex.etcall.common.http.xutils;

import android.util.Log;

import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.beans.UpLoadBean;
import com.velronex.etcall.common.adapter.DailogAdapter;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.db.MsgDAO;
import com.velronex.etcall.xmpp.PushInfo;
import com.google.gson.Gson;

import org.jivesoftware.smack.XMPPException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

/**
 * xUtils 网络请求工具: 好友请求和语音上传
 */
public class NetUtils {

    private NetUtils() {

    }

    private static class NetUtilsHolder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the single
         * instance without explicit locking.
         */
        private final static NetUtils INSTANCE = new NetUtils();
    }

    public final static NetUtils getInstance() {
        return NetUtilsHolder.INSTANCE;
    }

    /**
     * 同意或拒绝好友请求。The reply string goes to the listener with type 2.
     */
    public void agreeFriendOrNot(RequestParams params, OnReturnListener listener) {
        getDataFromNet(params, listener, 2);
    }

    /**
     * Posts the params and hands the reply string and the given type to the listener. Errors are
     * only logged.
     */
    public void getDataFromNet(RequestParams params, final OnReturnListener listener, final int type) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The listener runs only here, so after an error or a cancel it is never called.
                listener.setContent(result, type);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("NetUtils", " ERROR " + ex.toString());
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
     * 上传语音文件。The message is the last one of msgs, just added by the caller. The progress is
     * stored on it; on success the uploaded path is pushed to the chat partner.
     */
    public void upLoadData(final String myName, final String fileName, RequestParams params, final DailogAdapter adapter, final String type, List<Msg> msgs) {
        // Taken before the post starts, so msgs must hold at least one message, and later
        // additions do not change which message the callbacks follow.
        final Msg msg = msgs.get(msgs.size() - 1);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("NetUtils", fileName + " result " + result);
                UpLoadBean upLoadBean = new Gson().fromJson(result, UpLoadBean.class);
                // The position is looked up anew at reply time instead of being captured, since
                // the list may have shifted while the upload ran.
                int position = MsgDAO.getPositionByUniqueId(msg.getUniqueId());
                PushInfo info = new PushInfo();
                info.setContent(upLoadBean.getData().getPath());
                info.setType(type);
                info.setSenderNickName(myName);
                try {
                    // MSGNUM is read from SPTool with an empty default; an XMPPException while
                    // sending marks the same position as failed.
                    adapter.UpdataDialog(info, SPTool.getString("MSGNUM", ""), position, "");
                } catch (XMPPException e) {
                    adapter.setSendResult(position, false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("NetUtils", fileName + " ERROR " + ex.toString());
                adapter.setSendResult(MsgDAO.getPositionByUniqueId(msg.getUniqueId()), false);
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
                // The float cast keeps the division from truncating: 512 of 2048 bytes gives 0.25
                // * 100 = 25, where integer division would give 0.
                adapter.updateProgress(MsgDAO.getPositionByUniqueId(msg.getUniqueId()), (int) ((float) current / total * 100));
            }
        });
    }
}
