/*
 * Shows the message list: one row per locally stored conversation, each with a preview of its
 * newest message, unread count, time and contact name. initUIData registers a broadcast receiver
 * for message and friend-deletion actions, loads the server address, company id and phone number
 * from SPTool, fetches the user's own name once from the server, then builds the list. showUIData
 * rebuilds the list on every resume and on every matching broadcast. Tapping a row stores the peer
 * account under MSGNUM and opens ChatActivity. The title's right image opens the search fragment
 * and the search bar opens the address list, each with FLAG set to MESSAGE.
 */
package com.velronex.etcall.module.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.ChatActivity;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.EtcallContactsBean;
import com.velronex.etcall.beans.MessageInfoBean;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.beans.MyBean;
import com.velronex.etcall.common.adapter.MessageAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.db.MsgDAO;
import com.velronex.etcall.utils.Log;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 消息界面
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    /**
     * Rebuilt from scratch by each showUIData call and handed to the adapter, so positions in
     * onItemClick index the same objects the rows show.
     */
    private List<MessageInfoBean> msgs ;
    private MessageAdapter messageAdapter;
    private RelativeLayout search_layout;
    private List<EtcallContactsBean.DataBean.FriendsBean> friends ;
    /**
     * Server base address, company id and phone number read from preferences in initUIData;
     * saveMyName builds its URL and body from them, so they must be loaded before it runs.
     */
    private String lan_app;
    private String compid;
    private String telno;

    @Override
    protected void initTitle() {
        // Records this class as the current page on the host activity; the network info page
        // starts whatever class is stored there when going back.
        MainActivity.getActivity().setTag(this.getClass());
        uitl = new TitleManageUitl(MainActivity.getActivity(),View.VISIBLE);
        uitl.setMainTitleText("消息");
        uitl.isShowRightImage(View.VISIBLE);
        uitl.setRightImage(R.mipmap.add);
        isShowNavigation(true);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        MainActivity.getActivity().resetCodeBack();
        uitl.initTitleClickListener(this);
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.message_fragment);
        listView = (ListView) rootView.findViewById(R.id.listView);
        search_layout = (RelativeLayout) rootView.findViewById(R.id.search_layout);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
        search_layout.setOnClickListener(this);
        initUIData();
    }

    private void initUIData(){
        //初始化服务器参数
        IntentFilter intentFilter = new IntentFilter();
        // Either broadcast triggers a full rebuild of the list through myBroadcastReceiver.
        intentFilter.addAction("velronex.com.etcall.msgoper");
        intentFilter.addAction("velronex.com.etcall.delfriend");//删除好友
        MainActivity.registerAppReceiver(MainActivity.getActivity(), myBroadcastReceiver, intentFilter);

        lan_app = SPTool.getString("lan_app","");
        compid = SPTool.getString("compid","");
        telno = SPTool.getString("telno","");

        // first_falg stays 0 until saveMyName succeeds, so the own-name lookup is retried each
        // time this setup runs until one request works.
        if(SPTool.getInt("first_falg", 0)==0){
            saveMyName();
        }
        showUIData();
    }

    private void saveMyName(){
        // Posts {compid, telno} as JSON to the get_self endpoint; on success the employee name is
        // stored under my_name and first_falg becomes 1, while errors and cancellation are
        // ignored.
        RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/get_self");
        Map map = new HashMap();
        map.put("compid", compid);
        map.put("telno",telno);
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("MessageFragment"," result " +result);
                MyBean myBean = new Gson().fromJson(result, MyBean.class);
                SPTool.saveString("my_name", myBean.getData().getEmployee().getEmpname());
                SPTool.saveInt("first_falg", 1);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUIData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the main activity the receiver registered in initUIData.
        if(myBroadcastReceiver!=null){
            MainActivity.getActivity().unregisterReceiver(myBroadcastReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding from the local store here picks up messages saved while another screen was in
        // front.
        showUIData();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //当点击聊天界面的时候,把点击的用户的账号保存起来,方便查询这个用户的聊天记录
        SPTool.saveString("MSGNUM", msgs.get(position).getmFrom()); //保存,根据不同的账号查询不同的聊天记录
        // The chat screen gets the display name as an extra, while the peer account reaches it
        // through MSGNUM.
        Intent intent = new Intent(MainActivity.getActivity(),ChatActivity.class);
        MainActivity.getActivity().startActivity(intent.putExtra("friend_name",msgs.get(position).getName()));
    }

    private void showUIData() {

        // One row per conversation returned by MsgDAO for the account stored under mUserName; each
        // row takes the newest message between that pair of users, their unread count, and the
        // time formatted by TimeUtils.
        msgs = new ArrayList<MessageInfoBean>();
        List<Msg> showMsgs = MsgDAO.getShowMsgs(SPTool.getString("mUserName",null));
        for(int i = 0 ;i<showMsgs.size();i++){
            Msg theLastMsg = MsgDAO.getTheLastMsg( showMsgs.get(i).getFromUser(),showMsgs.get(i).getToUser());
            Log.e("MessageFragment"," theLastMsg "+new Gson().toJson(theLastMsg));
            MessageInfoBean infoBean = new MessageInfoBean();
            // The preview takes the first kind present in this order: text, video, picture, file,
            // voice; a message with none of them leaves the preview unset.
            if(theLastMsg.getContent()!=null && !theLastMsg.getContent().equals("")){
                infoBean.setmContent(theLastMsg.getContent());
            }else if(theLastMsg.getVideoPath()!=null && !theLastMsg.getVideoPath().equals("")){
                infoBean.setmContent("【视频】");
            }else if(theLastMsg.getPicPath()!=null && !theLastMsg.getPicPath().equals("")){
                infoBean.setmContent("【图片】");
            }else if(theLastMsg.getFileName()!=null && !theLastMsg.getFileName().equals("")){
                infoBean.setmContent("【文件】");
            }else if(theLastMsg.getVoiceDuration()!=null){
                infoBean.setmContent("【语音】");
            }
            int newMessageCount = MsgDAO.getNewMessageCount( showMsgs.get(i).getFromUser(),showMsgs.get(i).getToUser());
            infoBean.setMsgCount(newMessageCount);
            infoBean.setComTime(theLastMsg.getDate());
            infoBean.setmTime(TimeUtils.showTime(infoBean.getComTime()));
            infoBean.setmFrom(showMsgs.get(i).getFromUser());
            if(theLastMsg.getMsgName()!=null){
                infoBean.setName(theLastMsg.getMsgName());
            }else{
                // Without a stored contact name, the account is cut at its last '@', so
                // "user@host" becomes "user"; the account is expected to contain '@'.
                infoBean.setName(showMsgs.get(i).getFromUser().substring(0, showMsgs.get(i).getFromUser().lastIndexOf("@")));
            }
            msgs.add(infoBean);
        }
        // Ordering comes from MessageInfoBean's own compareTo.
        Collections.sort(msgs);

        // A new adapter replaces the old one on every rebuild instead of updating it in place.
        messageAdapter = new MessageAdapter(MainActivity.getActivity(),msgs);
        listView.setAdapter(messageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_img: //点击消息界面右上角的标题,跳转搜索界面
                Bundle bundle = new Bundle();
                bundle.putString("FLAG","MESSAGE");
                BaseFragment fragment = FragmentFactory.getFragment(EtcallAddSearchFragment.class);
                fragment.setArguments(bundle);
                FragmentFactory.startFragment(fragment);
                break;
            case R.id.search_layout://点击顶部页面,跳转通讯录界面
                Bundle b = new Bundle();
                b.putString("FLAG","MESSAGE");
                BaseFragment mFragment = FragmentFactory.getFragment(EtcallAddressListFragment.class);
                mFragment.setArguments(b);
                FragmentFactory.startFragment(mFragment);
                break;
        }
    }
}
