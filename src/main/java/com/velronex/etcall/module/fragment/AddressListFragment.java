/*
 * Builds the contacts home screen, with entries for new friends, app contacts, the phone book, the
 * company and the department, plus a badge counting friend requests. initUIData reads the server
 * address, company id and phone number from SPTool and counts the stored new-friend messages. It
 * queries the server for pending requests only when none are stored, then posts get_self. The
 * get_self reply fills in the company and department names and the logo, and caches company_name,
 * eid and my_name. A broadcast receiver recounts the stored messages whenever a friend message
 * arrives, and onDestroy unregisters it. The company and department entries need that reply before
 * they can open.
 */
package com.velronex.etcall.module.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.Bean;
import com.velronex.etcall.beans.FriendRequestBean;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.beans.MyBean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.xutils.OnRequestsListener;
import com.velronex.etcall.common.http.xutils.OnReturnListener;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.util.glide.GlideCircleTransform;
import com.velronex.etcall.common.util.glide.GlideUtil;
import com.velronex.etcall.module.db.MsgDAO;
import com.velronex.etcall.module.fragment.addressbook.AddressBookFragment;
import com.velronex.etcall.utils.Log;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddressListFragment extends BaseFragment implements View.OnClickListener, Callback.CommonCallback<String>, OnReturnListener, OnRequestsListener {
    private TextView phone_list;
    private TextView newMessageCount;
    private TextView tv_grounp;
    private TextView tv_depart;
    private LinearLayout layout_phone_list;
    private LinearLayout layout_grounp;
    private LinearLayout layout_org;
    private LinearLayout layout_depart;
    private PercentRelativeLayout layout_newFriend;
    private PercentRelativeLayout layout_etcall_list;
    /**
     * myBean is null until get_self succeeds; the company and department clicks check it before
     * using it.
     */
    private MyBean myBean;
    private String lan_app;
    private String compid;
    private String telno;
    /**
     * newFriendMsg is replaced by a fresh database query on each recount, but onReturn edits it in
     * place.
     */
    private List<Msg> newFriendMsg;
    private FriendRequestBean friendBean;
    private ImageView ivCompanyLogo;
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in initListener adds only the msgfriend action; the msgoper
            // branch has no body.
            if (intent.getAction().equals("velronex.com.etcall.msgfriend")) {
                String msgJson = intent.getStringExtra("msgInfo");
                // The message is parsed only to be logged; the badge count comes from the
                // database, not from the broadcast.
                Msg msg = new Gson().fromJson(msgJson, Msg.class);
                Log.e("AddressList", " msg " + msg);
                newFriendMsg = MsgDAO.getNewFriendMsg(SPTool.getString("mUserName",""));
                // The badge shows the number of stored new-friend messages for "mUserName" and is
                // hidden when there are none.
                if (newFriendMsg.size() > 0) {
                    newMessageCount.setVisibility(View.VISIBLE);
                    newMessageCount.setText("" + newFriendMsg.size());
                } else {
                    newMessageCount.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("velronex.com.etcall.msgoper")) {

            }
        }
    };

    @Override
    protected void initTitle() {
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("通讯录");
        uitl.isShowRightNotice(View.GONE);
        // The bottom navigation is shown, and the back-key callback that detail screens such as
        // AddFriendFragment install is reset.
        isShowNavigation(true);
        uitl.initTitleClickListener(this);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        MainActivity.getActivity().resetCodeBack();
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.address_list_layout);
        phone_list = (TextView) rootView.findViewById(R.id.phone_list);
        tv_grounp = (TextView) rootView.findViewById(R.id.tv_grounp);
        tv_depart = (TextView) rootView.findViewById(R.id.tv_depart);
        layout_phone_list = (LinearLayout) rootView.findViewById(R.id.layout_phone_list);
        layout_etcall_list = (PercentRelativeLayout) rootView.findViewById(R.id.layout_etcall_list);
        layout_grounp = (LinearLayout) rootView.findViewById(R.id.layout_grounp);
        layout_org = (LinearLayout) rootView.findViewById(R.id.layout_org);
        layout_depart = (LinearLayout) rootView.findViewById(R.id.layout_depart);
        newMessageCount = (TextView) rootView.findViewById(R.id.newMessageCount);
        layout_newFriend = (PercentRelativeLayout) rootView.findViewById(R.id.layout_newFriend);
        ivCompanyLogo = (ImageView) rootView.findViewById(R.id.ivCompanyLogo);
    }

    @Override
    protected void initListener() {
        layout_newFriend.setOnClickListener(this);
        layout_phone_list.setOnClickListener(this);
        layout_etcall_list.setOnClickListener(this);
        layout_grounp.setOnClickListener(this);
        layout_org.setOnClickListener(this);
        layout_depart.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("velronex.com.etcall.msgfriend");
        // The receiver is registered through a MainActivity helper; onDestroy unregisters it from
        // the activity.
        MainActivity.registerAppReceiver(MainActivity.getActivity(), myBroadcastReceiver, filter);
        // initUIData runs last, after the click listeners and the receiver are in place.
        initUIData();
    }

    private void initUIData() {
        lan_app =SPTool.getString("lan_app","");
        compid = SPTool.getString("compid", "");
        telno = SPTool.getString("telno", "");
        newFriendMsg = MsgDAO.getNewFriendMsg(SPTool.getString("mUserName",""));
        // The server is asked for pending requests only when no new-friend messages are stored
        // locally. checkNewFriend then writes what it finds into MsgDAO.
        if (newFriendMsg.size() > 0) {
            newMessageCount.setVisibility(View.VISIBLE);
            newMessageCount.setText("" + newFriendMsg.size());
        } else {
            newMessageCount.setVisibility(View.GONE);
            checkNewFriend();
        }
        Log.e("AddressLisrFragment", " lan_app " + lan_app);
        // The wait dialog is dismissed in either onSuccess or onError of the get_self request.
        showWaitDialog();
        // get_self is posted with a JSON body of {compid, telno}, and its reply arrives in this
        // fragment's onSuccess.
        RequestParams params = new RequestParams(lan_app+"/ETCallServer/contact/get_self");
        Map<String, String> map = new HashMap<>();
        map.put("compid", compid);
        map.put("telno", telno);
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        x.http().post(params, this);

    }

    @Override
    protected void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_newFriend:
                FragmentFactory.startFragment(NewFriendFragment.class);
                break;
            case R.id.layout_etcall_list:
                Bundle bb = new Bundle();
                // The app-contacts screen receives FLAG "ETCALL" as its only argument.
                bb.putString("FLAG", "ETCALL");
                BaseFragment f = FragmentFactory.getFragment(EtcallAddressListFragment.class);
                f.setArguments(bb);
                FragmentFactory.startFragment(f);
                break;
            case R.id.layout_phone_list:
                FragmentFactory.startFragment(AddressBookFragment.class);
                break;
            case R.id.layout_org:
                // The employee, branch and company must all be present in the get_self reply. If
                // the reply has not arrived, has failed or lacks one of them, "没有相关数据" is shown
                // and nothing opens.
                if (myBean == null || myBean.getData() == null || myBean.getData().getEmployee() == null || myBean.getData().getBranch() == null || myBean.getData().getCompany() == null) {
                    ToastUtil.showShort(MainActivity.getActivity(), "没有相关数据");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("company_name", myBean.getData().getCompany().getCompname());
                bundle.putInt("bid", myBean.getData().getBranch().getBid());
                bundle.putInt("eid", myBean.getData().getEmployee().getEid());
                // CompanyFragment receives the same company_name, bid and eid that the department
                // entry passes to DepartmentFragment.
                BaseFragment fragment = FragmentFactory.getFragment(CompanyFragment.class);
                fragment.setArguments(bundle);
                FragmentFactory.startFragment(fragment);
                break;
            case R.id.layout_depart:
                if (myBean == null || myBean.getData() == null || myBean.getData().getEmployee() == null || myBean.getData().getBranch() == null || myBean.getData().getCompany() == null) {
                    ToastUtil.showShort(MainActivity.getActivity(), "没有相关数据");
                    return;
                }
                Bundle b = new Bundle();
                b.putString("company_name", myBean.getData().getCompany().getCompname());
                b.putInt("bid", myBean.getData().getBranch().getBid());
                b.putInt("eid", myBean.getData().getEmployee().getEid());
                BaseFragment mFragment = FragmentFactory.getFragment(DepartmentFragment.class);
                mFragment.setArguments(b);
                FragmentFactory.startFragment(mFragment);
                break;
        }
    }

    /**
     * Posts get_requests with {compid, telno} and turns each returned request into a stored Msg.
     * Each Msg has type "6", isAddFriend "1", sender emptelno@etcall and recipient mUserName. The
     * badge and the navigation notice then show the request count; for example, 3 requests insert
     * 3 rows and show "3".
     */
    private void checkNewFriend() {
        Log.e("AddressListFragment", " 检查服务器中是否有新好友添加 ====");
        RequestParams rParams = new RequestParams(lan_app+"/ETCallServer/contact/get_requests");
        Map<String, String> hMap = new HashMap<>();
        hMap.put("compid", compid);
        hMap.put("telno", telno);
        rParams.setAsJsonContent(true);
        rParams.setBodyContent(new Gson().toJson(hMap));
        x.http().post(rParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AddressList", " result friend " + result);
                // This local friendBean hides the field of the same name; the field is only set in
                // onReturn.
                FriendRequestBean friendBean = new Gson().fromJson(result, FriendRequestBean.class);
                // A null or empty request list leaves the badge unchanged, so it stays hidden as
                // initUIData left it.
                if (friendBean.getData().getRequests() != null && friendBean.getData().getRequests().size() > 0) {
                    for (int i = 0; i < friendBean.getData().getRequests().size(); i++) {
                        Msg friendMsg = new Msg();
                        friendMsg.setContent(friendBean.getData().getRequests().get(i).getContent()); // 验证消息
                        friendMsg.setNickName(friendBean.getData().getRequests().get(i).getEmpname());
                        friendMsg.setMsgName(friendBean.getData().getRequests().get(i).getEmpname()); //备注
                        friendMsg.setType("6"); //类型
                        friendMsg.setDate(TimeUtils.getCurrentMill()); //添加好友时间
                        friendMsg.setToUser(SPTool.getString("mUserName", null));
                        friendMsg.setFromUser(friendBean.getData().getRequests().get(i).getEmptelno() + "@etcall");
                        friendMsg.setIsAddFriend("1");
                        friendMsg.setDate(TimeUtils.getCurrentMill()); //添加好友时间
                        MsgDAO.insert(friendMsg);
                    }
                    newMessageCount.setVisibility(View.VISIBLE);
                    newMessageCount.setText("" + friendBean.getData().getRequests().size());
                    // The same count is also shown on the navigation bar's notice view.
                    isShowNoticeNum(true, "" + friendBean.getData().getRequests().size());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("AddressList", " ERROR friend " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onSuccess(String result) {
        Log.e("onSuccess ee", "result " + result);
        dismissWaitDialog();
        // If the reply has no data, the method returns early; the dialog has already been
        // dismissed by then.
        myBean = new Gson().fromJson(result, MyBean.class);
        if (myBean == null || myBean.getData() == null) {
            return;
        }
        if (myBean.getData().getCompany() != null && myBean.getData().getCompany().getCompname() != null) {
            tv_grounp.setText(myBean.getData().getCompany().getCompname());
            // The company name is cached under "company_name" for later screens.
            SPTool.saveString("company_name", myBean.getData().getCompany().getCompname());
        }
        if (myBean.getData().getBranch() != null && myBean.getData().getBranch().getBname() != null) {
            tv_depart.setText(myBean.getData().getBranch().getBname());
        }
        if (myBean.getData().getCompany() != null && myBean.getData().getCompany().getComplogo() != null) {
            // The logo URL is the server base address plus the relative complogo path. It is drawn
            // circular, with the company icon as placeholder; without a logo only the static icon
            // is set.
            GlideUtil.getGlide(UIUtils.getContext()).load(lan_app + myBean.getData().getCompany().getComplogo()).placeholder(R.mipmap.company).transform(new BitmapTransformation[]{new GlideCircleTransform(UIUtils.getContext())}).into(ivCompanyLogo);
        } else {
            ivCompanyLogo.setImageResource(R.mipmap.company);
        }
        if (myBean.getData().getEmployee() != null) {
            // The eid is cached, and so is my_name, which AddFriendFragment reads as the sender
            // name of its push message.
            SPTool.saveInt("eid", myBean.getData().getEmployee().getEid());
            if (myBean.getData().getEmployee().getEmpname() != null) {
                SPTool.saveString("my_name", myBean.getData().getEmployee().getEmpname());
            }
        }

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("onError", "ex " + ex.toString());
        dismissWaitDialog();
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void setContent(Object o, int type) {
        Log.e("Address", "msg " + o);
        Bean bean=new Bean();
        ToastUtil.showShort(MainActivity.getActivity(),bean.getMsg());
    }

    @Override
    public void onReturn(Object o) {
        Log.e("Address", "msg onReturn " + o);
        friendBean = new Gson().fromJson((String) o, FriendRequestBean.class);
        try {
            if (friendBean.getData().getRequests().size() > newFriendMsg.size()) {
                newFriendMsg.clear();
                for (int i = 0; i < friendBean.getData().getRequests().size(); i++) {
                    Msg msg = new Msg();
                    msg.setContent(friendBean.getData().getRequests().get(i).getContent()); // 验证消息
                    msg.setName(friendBean.getData().getRequests().get(i).getEmpname());  // 昵称
                    msg.setFromUser(friendBean.getData().getRequests().get(i).getEmptelno() + "@etcall");
                    newFriendMsg.add(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, the navigation notice is recomputed from the stored new-friend messages
        // and hidden when the count is zero.
        if (MsgDAO.getNewFriendMsg(SPTool.getString("mUserName",""))
                .size() > 0) {
            isShowNoticeNum(true, "" + MsgDAO.getNewFriendMsg(SPTool.getString("mUserName",""))
                    .size());
        } else {
            isShowNoticeNum(false, "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myBroadcastReceiver != null) {
            // Exceptions from unregisterReceiver, such as for a receiver that is not registered,
            // are printed and ignored.
            try {
                MainActivity.getActivity().unregisterReceiver(myBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up tv_notice_num in the activity layout and does nothing if that view is absent. num
     * is only shown when show is true.
     */
    protected void isShowNoticeNum(boolean show, String num) {
        TextView tvNoticeNum = (TextView) MainActivity.getActivity().findViewById(R.id.tv_notice_num);
        if (tvNoticeNum != null) {
            if (show) {
                tvNoticeNum.setVisibility(View.VISIBLE);
                tvNoticeNum.setText(num);
            } else {
                tvNoticeNum.setVisibility(View.GONE);
            }
        }
    }
}
