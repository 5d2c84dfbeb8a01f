/*
 * Shows the contacts hub, with entries for new friends, the etcall directory and the phone book,
 * and keeps a new-friend badge in step with pending requests. The badge count comes from the
 * new-friend messages MsgDAO has stored for the user saved under mUserName. It is set when the
 * listeners are wired, again on each msgfriend broadcast, and by checkNewFriend when the server
 * returns requests. The server calls read lan_app, compid and telno from SPTool, so those must be
 * saved before this fragment starts. Tapping an entry opens the matching fragment through
 * FragmentFactory.
 */
package com.velronex.etcall.module.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.FriendRequestBean;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.beans.MyBean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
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

/**
 * 通讯录（新的朋友、etcall 通讯录、手机通讯录）
 * 通过网络访问获得数据
 */
public class AddressListWithoutCompFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout layout_phone_list;
	private PercentRelativeLayout layout_etcall_list;
	private TextView newMessageCount;
	private PercentRelativeLayout layout_newFriend;
	private String lan_app;
	private String compid;
	private String telno;
	private List<Msg> newFriendMsg;
	/**
	 * Recounts pending requests from the database instead of using the broadcast payload; the
	 * parsed Msg is only logged.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("velronex.com.etcall.msgfriend")) {
				String msgJson = intent.getStringExtra("msgInfo");

				Msg msg = new Gson().fromJson(msgJson, Msg.class);
				Log.e("AddressList", " msg " + msg);
				newFriendMsg = MsgDAO.getNewFriendMsg(SPTool.getString("mUserName", ""));

				// A zero count hides the badge rather than showing "0".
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
		// Builds a new title helper on each setup, hides the right notice and the add button, and
		// resets the activity's back handler.
		uitl = new TitleManageUitl(MainActivity.getActivity(), View.GONE);
		uitl.setMainTitleText("通讯录");
		uitl.isShowRightNotice(View.GONE);
		isShowNavigation(true);
		uitl.initTitleClickListener(this);
		MainActivity.getActivity().isShowtvAdd(View.GONE);
		MainActivity.getActivity().resetCodeBack();
	}

	@Override
	protected void initView() {
		rootView = UIUtils.inflate(R.layout.address_list_nocomp_layout);
		layout_phone_list = (LinearLayout) rootView.findViewById(R.id.layout_phone_list);
		layout_etcall_list = (PercentRelativeLayout) rootView.findViewById(R.id.layout_etcall_list);
		newMessageCount = (TextView) rootView.findViewById(R.id.newMessageCount);
		layout_newFriend = (PercentRelativeLayout) rootView.findViewById(R.id.layout_newFriend);
	}

	@Override
	protected void initListener() {
		layout_newFriend.setOnClickListener(this);
		layout_phone_list.setOnClickListener(this);
		layout_etcall_list.setOnClickListener(this);
		// Only the msgfriend action is added to this filter.
		IntentFilter filter = new IntentFilter();
		filter.addAction("velronex.com.etcall.msgfriend");
		MainActivity.registerAppReceiver(MainActivity.getActivity(), myBroadcastReceiver, filter);
		// Loaded after the receiver is registered, so a broadcast that arrives during the server
		// call still refreshes the badge.
		initUIData();
	}

	private void initUIData() {
		// Cached here because checkNewFriend and saveMyName build their URL and JSON body from
		// these three fields.
		lan_app = SPTool.getString("lan_app", "");
		compid = SPTool.getString("compid", "");
		telno = SPTool.getString("telno", "");

		newFriendMsg = MsgDAO.getNewFriendMsg(SPTool.getString("mUserName", ""));

		// The server is asked for requests only when none are stored locally; with 2 stored
		// messages the badge shows "2" and no request is sent.
		if (newFriendMsg.size() > 0) {
			newMessageCount.setVisibility(View.VISIBLE);
			newMessageCount.setText("" + newFriendMsg.size());
		} else {
			newMessageCount.setVisibility(View.GONE);
			checkNewFriend();
		}

		// 未保存我的名称， 去保存
		if (SPTool.getInt("first_falg", 0) == 0) {
			saveMyName();
		}
	}

	/**
	 * 检查是否有新的好友
	 */
	private void checkNewFriend() {
		Log.e("AddressListFragment", " 检查服务器中是否有新好友添加 ====");
		// Posts {"compid": …, "telno": …} as a JSON body to the get_requests path under the
		// lan_app base.
		RequestParams rParams = new RequestParams(lan_app + "/ETCallServer/contact/get_requests");
		Map hMap = new HashMap();
		hMap.put("compid", compid);
		hMap.put("telno", telno);
		rParams.setAsJsonContent(true);
		rParams.setBodyContent(new Gson().toJson(hMap));

		x.http().post(rParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("AddressList", " result friend " + result);
				FriendRequestBean friendBean = new Gson().fromJson(result, FriendRequestBean.class);

				// A null or empty request list leaves both badges as they were.
				if (friendBean.getData().getRequests() != null && friendBean.getData().getRequests().size() > 0) {
					for (int i = 0; i < friendBean.getData().getRequests().size(); i++) {
						// Each request becomes a stored Msg of type "6", flagged as an add-friend
						// message, sent from the requester's telno plus "@etcall" to the current
						// user. For 3 requests, 3 rows are inserted and both badges read "3".
						Msg friendMsg = new Msg();
						friendMsg.setContent(friendBean.getData().getRequests().get(i).getContent());
						friendMsg.setNickName(friendBean.getData().getRequests().get(i).getEmpname());
						friendMsg.setMsgName(friendBean.getData().getRequests().get(i).getEmpname());
						friendMsg.setType("6");
						friendMsg.setDate(TimeUtils.getCurrentMill());
						friendMsg.setToUser(SPTool.getString("mUserName", null));
						friendMsg.setFromUser(friendBean.getData().getRequests().get(i).getEmptelno() + "@etcall");
						friendMsg.setIsAddFriend("1");
						friendMsg.setDate(TimeUtils.getCurrentMill());

						MsgDAO.insert(friendMsg);
					}

					// The count shown is the size of the server's list, not the total now stored.
					newMessageCount.setVisibility(View.VISIBLE);
					newMessageCount.setText(friendBean.getData().getRequests().size() + "");
					isShowNoticeNum(true, friendBean.getData().getRequests().size() + "");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failures are only logged, so the badge stays hidden, as initUIData set it before
				// calling here.
				Log.e("AddressList", " ERROR friend " + ex.toString());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/** 保存我的名称 */
	private void saveMyName() {
		// Fetches the user's own employee record with the same compid/telno body and stores its
		// empname under my_name.
		RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/get_self");
		Map map = new HashMap<>();
		map.put("compid", compid);
		map.put("telno", telno);

		params.setAsJsonContent(true);
		params.setBodyContent(new Gson().toJson(map));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("MessageFragment", " result " + result);
				SPTool.saveString("my_name", new Gson().fromJson(result, MyBean.class).getData().getEmployee().getEmpname());
				SPTool.saveInt("first_falg", 1);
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
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_newFriend: // 新的朋友
			FragmentFactory.startFragment(NewFriendFragment.class);
			break;
		case R.id.layout_etcall_list: // etcall 通讯录
			// The argument is set on the instance taken from the factory before it is started, so
			// the fragment that opens carries FLAG=ETCALL.
			Bundle bb = new Bundle();
			bb.putString("FLAG", "ETCALL");
			BaseFragment f = FragmentFactory.getFragment(EtcallAddressListFragment.class);
			f.setArguments(bb);
			FragmentFactory.startFragment(f);
			break;
		case R.id.layout_phone_list:
			FragmentFactory.startFragment(AddressBookFragment.class);
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the activity-level notice from the database on each resume; with no stored
		// messages it is hidden.
		if (MsgDAO.getNewFriendMsg(SPTool.getString("mUserName", "")).size() > 0) {
			isShowNoticeNum(true, MsgDAO.getNewFriendMsg(SPTool.getString("mUserName", "")).size() + "");
		} else {
			isShowNoticeNum(false, "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the activity; the catch absorbs the IllegalArgumentException thrown
		// when the receiver is not registered there.
		if (myBroadcastReceiver != null) {
			try {
				MainActivity.getActivity().unregisterReceiver(myBroadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否显示 noticeNum
	 */
	protected void isShowNoticeNum(boolean show, String num) {
		// Looks the view up in the activity layout on each call and does nothing when that layout
		// has no tv_notice_num.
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
