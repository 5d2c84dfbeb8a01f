/*
 * Shows another user's profile (name, mobile number, sex) with message, voice and video actions
 * whose icons and visibility follow a numeric friend status. The profile comes from the "RESULT"
 * argument parsed with Gson. When that yields no bean, the profile is looked up on the server, and
 * onSuccess fills the same labels. initUIData reads views found in initView, so it runs from
 * initListener, after the views exist. Clicks go through onClick, and back() swaps this fragment
 * for EtcallAddSearchFragment, carrying the same FLAG argument along.
 */
package com.velronex.etcall.module.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.ChatActivity;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.StangerBean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.utils.Log;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StrangerFragment extends BaseFragment implements View.OnClickListener,Callback.CommonCallback<String>{


    private TextView name,num,sex,tvName,tvAddFriend;
    private StangerBean mStangerBean;
    private String staffName;
    private String result,flag;
    private RelativeLayout layout_sendMessage,layout_voiceCommunication,layout_videoCommunication;
    private ImageView ivMessage,ivVioce,ivVideo;
    /**
     * Parsed friend status from the profile. It stays 0 when the field is absent, empty or not a
     * number. -1 blocks messaging and calls with a toast, 1 allows chat, and 0 to 3 allow voice
     * calls.
     */
    private int friend;
    /**
     * True once onSuccess has re-posted the lookup, so a second empty reply ends it instead of
     * looping.
     */
    private boolean reposted;
    @Override
    protected void initTitle() {
        // The arguments bundle must already hold "staff_name". It is read here and later passed on
        // to AddFriendFragment and the voice call.
        isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        staffName = getArguments().getString("staff_name");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowTitle(View.VISIBLE);
        uitl.setMainTitleText("");
        uitl.isShowRightText(View.INVISIBLE);
        uitl.isShowLeftImage(View.VISIBLE);
        // Title clicks arrive in onClick, where the left image id triggers back().
        uitl.initTitleClickListener(this);
        // Passes this fragment's class to MainActivity.setTag.
        MainActivity.getActivity().setTag(getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.stranger_layout);
        tvName = rootView.findViewById(R.id.tvName);
        name = rootView.findViewById(R.id.name);
        num = rootView.findViewById(R.id.num);
        sex = rootView.findViewById(R.id.sex);
        tvAddFriend = rootView.findViewById(R.id.tvAddFriend);
        layout_sendMessage = rootView.findViewById(R.id.layout_sendMessage);
        layout_voiceCommunication = rootView.findViewById(R.id.layout_voiceCommunication);
        layout_videoCommunication = rootView.findViewById(R.id.layout_videoCommunication);
        ivMessage = rootView.findViewById(R.id.ivMessage);
        ivVioce = rootView.findViewById(R.id.ivVioce);
        ivVideo = rootView.findViewById(R.id.ivVideo);
    }

    @Override
    protected void initListener() {
        // Replaces the OnCodeBack handler on MainActivity, so its onCodeBack leads back to the
        // search fragment.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
        // Labels are filled here, after initView has found them and before clicks are wired.
        initUIData();
        tvAddFriend.setOnClickListener(this);
        layout_sendMessage.setOnClickListener(this);
        layout_voiceCommunication.setOnClickListener(this);
        layout_videoCommunication.setOnClickListener(this);
    }

    private void initUIData(){
        flag = getArguments().getString("FLAG");
        result = getArguments().getString("RESULT");
        Log.e("StrangerFragment"," result "+result);
        // A null RESULT parses to a null bean and takes the server lookup path. Until onSuccess
        // runs, the labels and action rows keep their layout state.
        mStangerBean = new Gson().fromJson(result,StangerBean.class);
        if (mStangerBean == null){
            String lan_app = SPTool.getString("lan_app","");
            String compid = SPTool.getString("compid","");
            // The endpoint is the saved "lan_app" prefix plus a fixed path. The JSON body carries
            // the saved company id, phone number and the "MYSTRANGER" user id.
            RequestParams params = new RequestParams(lan_app+"/ETCallServer/contact/find_tuser");
            Map<String,String> map = new HashMap<String,String>();
            map.put("compid",compid);
            map.put("telno",SPTool.getString("telno",""));
            map.put("userid",SPTool.getString("MYSTRANGER",""));
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(map));
            // Reset on every fresh lookup, so each load may retry once in onSuccess.
            reposted = false;
            x.http().post(params,this);
        }else {
            // Each field gets its own try block. An exception, such as a null data object, skips
            // only that label and the rest are still filled.
            try {
                if (mStangerBean.getData().getName()!=null|| !mStangerBean.getData().getName().equals("")) {
                    tvName.setText(mStangerBean.getData().getName());
                    name.setText(mStangerBean.getData().getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mStangerBean.getData().getSex()!=null|| !mStangerBean.getData().getSex().equals("")) {
                    // Only "0" and "1" map to a sex label. Any other value leaves the label as
                    // laid out.
                    if (mStangerBean.getData().getSex().equals("0")) {
                        sex.setText("男");
                    } else if (mStangerBean.getData().getSex().equals("1")) {
                        sex.setText("女");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mStangerBean.getData().getMobile()!=null|| !mStangerBean.getData().getMobile().equals("")) {
                    num.setText(mStangerBean.getData().getMobile());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The null check on data keeps a missing data object from throwing here. For example,
            // friend "2" parses to 2, while "abc" is logged and leaves the earlier value, 0 on
            // first load.
            if (mStangerBean.getData()!=null&& mStangerBean.getData().getFriend()!=null&& !mStangerBean.getData().getFriend().equals("")) {
                try {
                    friend = Integer.parseInt(mStangerBean.getData().getFriend());
                } catch (NumberFormatException e) {
                    Log.e("StrangerFragment","出错了  "+e.toString());
                    e.printStackTrace();
                }
            }
            // Icons and rows are set only once a profile is in hand. The lookup path calls this
            // from onSuccess instead.
            initPicShow();
        }


    }

    /**
     * Statuses 0, 2 and 3 give the same result, and 1 differs only by the message_h icon. In these
     * four cases video_permission "0" hides video and "1" shows it with video_h. Any other value
     * leaves video's visibility untouched. Every other status, for example -1, shows all three
     * rows with the _n icons.
     */
    private void initPicShow(){
        if (friend == 0){
            ivMessage.setImageResource(R.mipmap.message_n);
            layout_sendMessage.setVisibility(View.VISIBLE);
            if (SPTool.getString("video_permission","0").equals("0")){
                layout_videoCommunication.setVisibility(View.GONE);
            }else if (SPTool.getString("video_permission","0").equals("1")){
                ivVideo.setImageResource(R.mipmap.video_h);
                layout_videoCommunication.setVisibility(View.VISIBLE);
            }
            layout_voiceCommunication.setVisibility(View.VISIBLE);
        }else if (friend == 1){
            layout_sendMessage.setVisibility(View.VISIBLE);
            ivMessage.setImageResource(R.mipmap.message_h);
            if (SPTool.getString("video_permission","0").equals("0")){
                layout_videoCommunication.setVisibility(View.GONE);
            }else if (SPTool.getString("video_permission","0").equals("1")){
                ivVideo.setImageResource(R.mipmap.video_h);
                layout_videoCommunication.setVisibility(View.VISIBLE);
            }
            layout_voiceCommunication.setVisibility(View.VISIBLE);
        }else if (friend == 2){
            ivMessage.setImageResource(R.mipmap.message_n);
            layout_sendMessage.setVisibility(View.VISIBLE);
            if (SPTool.getString("video_permission","0").equals("0")){
                layout_videoCommunication.setVisibility(View.GONE);
            }else if (SPTool.getString("video_permission","0").equals("1")){
                ivVideo.setImageResource(R.mipmap.video_h);
                layout_videoCommunication.setVisibility(View.VISIBLE);
            }
            layout_voiceCommunication.setVisibility(View.VISIBLE);
        }else if (friend == 3){
            ivMessage.setImageResource(R.mipmap.message_n);
            layout_sendMessage.setVisibility(View.VISIBLE);
            if (SPTool.getString("video_permission","0").equals("0")){
                layout_videoCommunication.setVisibility(View.GONE);
            }else if (SPTool.getString("video_permission","0").equals("1")){
                ivVideo.setImageResource(R.mipmap.video_h);
                layout_videoCommunication.setVisibility(View.VISIBLE);
            }
            layout_voiceCommunication.setVisibility(View.VISIBLE);
        }else {
            ivMessage.setImageResource(R.mipmap.message_n);
            layout_sendMessage.setVisibility(View.VISIBLE);
            ivMessage.setImageResource(R.mipmap.message_n);
            ivVideo.setImageResource(R.mipmap.video_n);
            layout_videoCommunication.setVisibility(View.VISIBLE);
            layout_voiceCommunication.setVisibility(View.VISIBLE);
            ivVioce.setImageResource(R.mipmap.phone_n);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each action case first checks that a profile with the needed ids has loaded. If not, the
        // click does nothing.
        switch (v.getId()){
            case R.id.left_img:{
                back();
            }
            break;
            case R.id.tvAddFriend:{
                // Until the lookup has found the user there is no one to add.
                if (mStangerBean == null || mStangerBean.getData() == null){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("staff_name",staffName);
                bundle.putString("staff_tel",mStangerBean.getData().getUserid());
                bundle.putString("RESULT",result);
                bundle.putString("company_name","");
                bundle.putString("FRAGMENT_TAG",StrangerFragment.class.getSimpleName());
                bundle.putString("FLAG",flag);
                // AddFriendFragment gets the raw RESULT and FLAG plus this fragment's simple name.
                // It can then come back here with the same data, without a new lookup.
                BaseFragment mFragment = FragmentFactory.getFragment(AddFriendFragment.class);
                mFragment.setArguments(bundle);
                FragmentFactory.startFragment(mFragment);
            }
            break;
            case R.id.layout_sendMessage:{
                if (mStangerBean == null || mStangerBean.getData() == null || mStangerBean.getData().getUserid() == null || mStangerBean.getData().getName() == null){
                    return;
                }
                // Only status 1 opens chat. The chat partner is stored as the user id plus
                // "@etcall", e.g. "1001" becomes "1001@etcall". Then ChatActivity starts with the
                // display name.
                if (friend == 1){
                    SPTool.saveString("MSGNUM",mStangerBean.getData().getUserid()+"@etcall");
                    MainActivity.getActivity().startActivity(new Intent(MainActivity.getActivity(),ChatActivity.class).putExtra("friend_name",mStangerBean.getData().getName()));
                }else if (friend == -1){
                    Toast.makeText(MainActivity.getActivity(),"不能向自己发送信息",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(MainActivity.getActivity(),"请先加对方为好友",Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.layout_voiceCommunication:{
                if (mStangerBean != null && mStangerBean.getData() != null && mStangerBean.getData().getUserid() != null){
                    // The callee's name, id and friend status are saved before toCall, so the call
                    // flow can read them later. "MYSTRANGER" is also the user id the lookup sends,
                    // so returning here can refetch this profile. Statuses outside 0 to 3, other
                    // than -1, do nothing.
                    if (friend == 3 || friend == 2 || friend == 1 || friend == 0){
                        SPTool.saveString("staff_name",staffName);
                        SPTool.saveString("staff_tel",mStangerBean.getData().getUserid());
                        SPTool.saveInt("FRIEND",friend);
                        SPTool.saveString("MYSTRANGER",mStangerBean.getData().getUserid());
                        MainActivity.getActivity().toCall(mStangerBean.getData().getUserid(),StrangerFragment.class);
                    }else if (friend == -1){
                        Toast.makeText(MainActivity.getActivity(),"不能向自己拨打电话",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case R.id.layout_videoCommunication:{
                if (mStangerBean != null && mStangerBean.getData() != null && mStangerBean.getData().getUserid() != null){
                    // Unlike voice, video starts for any status except -1. The row may already be
                    // hidden by video_permission in initPicShow.
                    if (friend == -1){
                        Toast.makeText(MainActivity.getActivity(),"不能向自己拨打视频",Toast.LENGTH_SHORT).show();
                    }else
                    MainActivity.getActivity().toVideoCall(mStangerBean.getData().getUserid(),StrangerFragment.class);
                }
            }
            break;
        }
    }

    /**
     * The replacement fragment starts before this one is removed. It receives only FLAG, so it
     * rebuilds its own state.
     */
    private void back(){
        Bundle bundle = new Bundle();
        bundle.putString("FLAG",flag);
        BaseFragment mFragment = FragmentFactory.getFragment(EtcallAddSearchFragment.class);
        mFragment.setArguments(bundle);
        FragmentFactory.startFragment(mFragment);
        FragmentFactory.removeFragment(StrangerFragment.class);
    }

    @Override
    public void onSuccess(String result) {
        Log.e("StrangerFragment"," result "+result);
        // The parameter shadows the result field, so the field keeps the argument string. A reply
        // that yields no bean posts the same request again once, with this fragment as the callback;
        // a second one ends the lookup like a failed request: the fields stay as laid out.
        mStangerBean = new Gson().fromJson(result,StangerBean.class);
        // A parsed bean with a null data object does not retry. It falls through to the try
        // blocks, which skip every label, and friend keeps its value.
        if (mStangerBean == null){
            if (reposted){
                return;
            }
            reposted = true;
            String lan_app = SPTool.getString("lan_app","");
            String compid = SPTool.getString("compid","");
            RequestParams params = new RequestParams(lan_app+"/ETCallServer/contact/find_tuser");
            Map<String,String> map = new HashMap<String,String>();
            map.put("compid",compid);
            map.put("telno",SPTool.getString("telno",""));
            map.put("userid",SPTool.getString("MYSTRANGER",""));
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(map));
            // The same request as initUIData, except reposted is now true.
            x.http().post(params,this);
            return;
        }
        try {
            if (mStangerBean.getData().getName()!=null|| !mStangerBean.getData().getName().equals("")) {
                tvName.setText(mStangerBean.getData().getName());
                name.setText(mStangerBean.getData().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mStangerBean.getData().getSex()!=null|| !mStangerBean.getData().getSex().equals("")) {
                if (mStangerBean.getData().getSex().equals("0")) {
                    sex.setText("男");
                } else if (mStangerBean.getData().getSex().equals("1")) {
                    sex.setText("女");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mStangerBean.getData().getMobile()!=null|| !mStangerBean.getData().getMobile().equals("")) {
                num.setText(mStangerBean.getData().getMobile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same parsing as initUIData: unparseable text keeps the previous friend value.
        if (mStangerBean.getData()!=null&& mStangerBean.getData().getFriend()!=null&& !mStangerBean.getData().getFriend().equals("")) {
            try {
                friend = Integer.parseInt(mStangerBean.getData().getFriend());
            } catch (NumberFormatException e) {
                Log.e("StrangerFragment","出错了  "+e.toString());
                e.printStackTrace();
            }
        }
        // Runs only on the path where a bean was parsed. The early returns above leave the action
        // rows as laid out.
        initPicShow();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
