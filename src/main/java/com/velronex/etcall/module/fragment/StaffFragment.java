/*
 * Shows one employee's contact card and lets the user call, message, or change the friendship with
 * them. initUIData reads the name, number, friend code and the opener's tag from the arguments,
 * posts get_self, and starts a background query of the local call records for that number.
 * onSuccess keeps the reply in myBean and fills the card. The integer friend then decides the
 * title text, which buttons show and what each click does. Friend changes go through NetUtils and
 * return through setContent with a type code. back() uses the opener's tag to rebuild the screen
 * to return to.
 */
package com.velronex.etcall.module.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.ChatActivity;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.Bean;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.beans.MyBean;
import com.velronex.etcall.beans.PhoneNumber;
import com.velronex.etcall.common.adapter.BaseRecyclerAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.xutils.NetUtils;
import com.velronex.etcall.common.http.xutils.OnReturnListener;
import com.velronex.etcall.common.manager.FullyLinearLayoutManager;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.db.CallRecordsDAO;
import com.velronex.etcall.module.db.MsgDAO;
import com.velronex.etcall.module.holder.CallDetailsHolder;
import com.velronex.etcall.utils.Log;
import com.velronex.etcall.xmpp.AsMackUtil;
import com.velronex.etcall.xmpp.PushInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StaffFragment extends BaseFragment implements View.OnClickListener, Callback.CommonCallback<String>, OnReturnListener {

    /**
     * Profile text views; nameNoBg gets the staff_name argument at once, the others are filled
     * only when get_self answers with an employee.
     */
    private TextView nameNoBg;
    private TextView telNo;
    private TextView etcallNo;
    private TextView name;
    private TextView companyName;
    private TextView email;
    private TextView role;
    private TextView tvSex;
    private RelativeLayout layout_sendMessage;
    private RelativeLayout layout_voiceCommunication;
    private RelativeLayout layout_videoCommunication;
    private ImageView ivMessage;
    private ImageView ivVioce;
    private ImageView ivVideo;
    /**
     * Peer profile; onClick, both dialogs, delFriend and setContent all read the peer's ETCall
     * number from it, so they need the non-null value that onSuccess leaves.
     */
    private MyBean myBean;
    /**
     * Number from the staff_tel argument; it is both the telno posted to get_self and the single
     * number whose call records are queried.
     */
    private String telno;
    private String mContent = null;
    private String staffName;
    /**
     * Relationship code from the FRIEND argument: 0 shows "add", 1 is a friend, 2 waits for the
     * peer to confirm, 3 is a request from the peer, and -1 makes every action toast that it
     * cannot target oneself.
     */
    private int friend;
    /**
     * Simple class name of the fragment that opened this card, from FRAGMENT_TAG; back() compares
     * it to pick where to go.
     */
    private String Tag;
    /**
     * Set only by delFriend, so that the type 0 reply also purges the stored messages with this
     * peer.
     */
    private boolean isDelFriend;
    /**
     * Server base address and company id from SPTool; every request here is built as lan_app plus
     * an /ETCallServer path, with compid in the JSON body.
     */
    private String lan_app;
    private String compid;
    /**
     * Branch id, eid and company name from the arguments, used only when back() returns to
     * CompanyFragment.
     */
    private int bid;
    private int eid;
    private String compName;
    private RecyclerView recycler_view;
    /**
     * Replaced by a new adapter on every load rather than updated in place.
     */
    private BaseRecyclerAdapter detailsAdapter;

    // A call placed from this card is saved after the card shows again: its records load anew then.
    private BroadcastReceiver recordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCallRecordDetails();
        }
    };

    /**
     * Hides the navigation bar and builds a title with a back image and a right text. It registers
     * this fragment as the click listener, so left_img and right_tv reach onClick. staffName is
     * read here for initUIData to show.
     */
    @Override
    protected void initTitle() {
        isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        staffName = getArguments().getString("staff_name");
        uitl.setMainTitleText("");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowRightText(View.VISIBLE);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.initTitleClickListener(StaffFragment.this);
        MainActivity.getActivity().setTag(this.getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.staff_detail_layout);

        nameNoBg = ((TextView) rootView.findViewById(R.id.nameNoBg));
        telNo = ((TextView) rootView.findViewById(R.id.telNo));
        etcallNo = (TextView) rootView.findViewById(R.id.etcallTelNo);
        name = ((TextView) rootView.findViewById(R.id.name));
        companyName = ((TextView) rootView.findViewById(R.id.companyName));
        email = ((TextView) rootView.findViewById(R.id.email));
        role = ((TextView) rootView.findViewById(R.id.role));
        tvSex = ((TextView) rootView.findViewById(R.id.tvSex));

        layout_sendMessage = ((RelativeLayout) rootView.findViewById(R.id.layout_sendMessage));
        layout_voiceCommunication = ((RelativeLayout) rootView.findViewById(R.id.layout_voiceCommunication));
        layout_videoCommunication = ((RelativeLayout) rootView.findViewById(R.id.layout_videoCommunication));

        ivMessage = ((ImageView) rootView.findViewById(R.id.ivMessage));
        ivVioce = ((ImageView) rootView.findViewById(R.id.ivVioce));
        ivVideo = (ImageView) rootView.findViewById(R.id.ivVideo);
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new FullyLinearLayoutManager(recycler_view.getContext()));
    }

    @Override
    protected void initListener() {
        layout_sendMessage.setOnClickListener(this);
        layout_voiceCommunication.setOnClickListener(this);
        layout_videoCommunication.setOnClickListener(this);

        // The hardware back key takes the same route as the title's back image.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
        // The server request and first record load start here, after the views exist and the
        // buttons have listeners.
        initUIData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.registerAppReceiver(getActivity(), recordReceiver, new IntentFilter("com.velronex.etcall.action.RECORD_CHANGED"));
        loadCallRecordDetails();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(recordReceiver);
        super.onPause();
    }

    /**
     * Wraps telno in one PhoneNumber of type 1 and starts a new task each time, since an AsyncTask
     * instance can run only once.
     */
    private void loadCallRecordDetails() {
        PhoneNumber number = new PhoneNumber();
        number.setPhoneType(1);
        number.setPhoneNum(telno);
        List<PhoneNumber> phoneList = new ArrayList<>();
        phoneList.add(number);
        new LoadCallRecordDetailsTask().execute(phoneList);
    }

    /**
     * With no full profile (no reply, or no branch or company in it), it toasts "no related data"
     * and opens an address book chosen by company_permission: "0" gives the list without company,
     * "1" the company list, and any other value opens nothing. This branch does not remove
     * StaffFragment. Otherwise FRAGMENT_TAG must have been passed, because Tag.equals is called on
     * it.
     */
    private void back() {
        if (myBean == null || myBean.getData() == null || myBean.getData().getBranch() == null || myBean.getData().getCompany() == null) {
            ToastUtil.showShort(MainActivity.getActivity(), "没有相关数据");
            //返回至地址簿
            if (SPTool.getString("company_permission", "0").equals("0")) {
                FragmentFactory.startFragment(AddressListWithoutCompFragment.class);
            } else if (SPTool.getString("company_permission", "0").equals("1")) {
                FragmentFactory.startFragment(AddressListFragment.class);
            }

        } else {
            //判断是谁的跳转
            if (Tag.equals(DepartmentFragment.class.getSimpleName())) {
                Bundle b = new Bundle();
                b.putString("company_name", myBean.getData().getCompany().getCompname());
                b.putInt("bid", myBean.getData().getBranch().getBid());
                b.putInt("eid", SPTool.getInt("eid", 0));
                BaseFragment mFragment = FragmentFactory.getFragment(DepartmentFragment.class);
                mFragment.setArguments(b);
                FragmentFactory.startFragment(mFragment);
            } else if (Tag.equals(SecDepartmentFragment.class.getSimpleName())) {
                Bundle b = new Bundle();
                b.putString("company_name", myBean.getData().getCompany().getCompname());
                b.putInt("bid", myBean.getData().getBranch().getBid());
                b.putInt("eid", SPTool.getInt("eid", 0));
                BaseFragment mFragment = FragmentFactory.getFragment(SecDepartmentFragment.class);
                mFragment.setArguments(b);
                FragmentFactory.startFragment(mFragment);
            } else if (Tag.equals(EtcallAddressListFragment.class.getSimpleName())) {
                FragmentFactory.startFragment(EtcallAddressListFragment.class);
            } else if (Tag.equals(CompanyFragment.class.getSimpleName())) {
                Bundle bundle = new Bundle();
                bundle.putString("company_name", compName);
                bundle.putInt("bid", bid);
                bundle.putInt("eid", eid);
                BaseFragment fragment = FragmentFactory.getFragment(CompanyFragment.class);
                fragment.setArguments(bundle);
                FragmentFactory.startFragment(fragment);
            } else if (Tag.equals(EtcallSearchFragment.class.getSimpleName())) {
                Bundle bundle = new Bundle();
                bundle.putString("FLAG", "ETCALL");
                BaseFragment fragment = FragmentFactory.getFragment(EtcallAddSearchFragment.class);
                fragment.setArguments(bundle);
                FragmentFactory.startFragment(fragment);
            }
            // Runs for any tag, including one that matched no branch, in which case nothing new is
            // started.
            FragmentFactory.removeFragment(StaffFragment.class);

        }
    }

    /**
     * Reads the remaining arguments, fires get_self, and queues the first record load. A missing
     * FRIEND, bid or eid reads as 0 through Bundle.getInt, so a card opened without FRIEND acts as
     * "not a friend".
     */
    private void initUIData() {
        //给名称
        nameNoBg.setText(staffName);
        //获取telno
        telno = getArguments().getString("staff_tel");
        //判断是否是好友
        friend = getArguments().getInt("FRIEND");
        Tag = getArguments().getString("FRAGMENT_TAG");
        //获取基本的数据
        lan_app = SPTool.getString("lan_app", "");
        compid = SPTool.getString("compid", "");
        bid = getArguments().getInt("bid");
        eid = getArguments().getInt("eid");
        compName = getArguments().getString("company_name");
        //获取服务器的数据，显示
        showWaitDialog();
        // Posts a JSON body with compid and telno; the answer arrives in this fragment's onSuccess
        // or onError callbacks.
        RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/get_self");
        Map map = new HashMap<String, String>();
        map.put("compid", compid);
        map.put("telno", telno);
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        x.http().post(params, this);


        // Same load as loadCallRecordDetails, built inline.
        PhoneNumber number = new PhoneNumber();
        number.setPhoneType(1);
        number.setPhoneNum(telno);
        List<PhoneNumber> phoneList = new ArrayList<>();
        phoneList.add(number);
        new LoadCallRecordDetailsTask().execute(phoneList);
    }

    /**
     * Empty: loading is done by initUIData, reached from initListener.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onSuccess(String result) {
        Log.e("onSuccess", "result " + result);
        dismissWaitDialog();
        // This is the only place myBean is assigned. A reply without the employee, such as an
        // error reply, leaves it null like a failed request, and the handlers then do nothing.
        myBean = new Gson().fromJson(result, MyBean.class);
        if (myBean.getData() == null || myBean.getData().getEmployee() == null) {
            myBean = null;
            return;
        }
        // ETCall number, mobile and name are set as given; a null value shows an empty field.
        etcallNo.setText(myBean.getData().getEmployee().getEmptelno());
        telNo.setText(myBean.getData().getEmployee().getEmpmobile());
        name.setText(myBean.getData().getEmployee().getEmpname());
        // Without a company in the reply, the company field keeps its layout text, and back() then
        // takes its "no data" branch.
        if (myBean.getData().getCompany() != null) {
            companyName.setText(myBean.getData().getCompany().getCompname());
        }
        // "N" shows as undisclosed and "W" as female. Any other code, including an empty or
        // missing one, shows as male.
        if ("N".equals(myBean.getData().getEmployee().getEmpsex())) {
            tvSex.setText("保密");
        } else if ("W".equals(myBean.getData().getEmployee().getEmpsex())) {
            tvSex.setText("女");
        } else {
            tvSex.setText("男");
        }
        email.setText(myBean.getData().getEmployee().getEmpmail());
        // Only the first duty's name is shown; a missing or empty duty list leaves the role field
        // unchanged.
        if (myBean.getData().getEmployee().getEmp_duties() != null && !myBean.getData().getEmployee().getEmp_duties().isEmpty()) {
            role.setText(myBean.getData().getEmployee().getEmp_duties().get(0).getDname());
        }
        //设置好友关系
        if (friend == 0) {
            uitl.setRightText("添加");
            ivMessage.setImageResource(R.mipmap.message_n);
            layout_sendMessage.setVisibility(View.VISIBLE);
            if (SPTool.getString("video_permission", "0").equals("0")) {
                layout_videoCommunication.setVisibility(View.GONE);
            } else if (SPTool.getString("video_permission", "0").equals("1")) {
                ivVideo.setImageResource(R.mipmap.video_h);
                layout_videoCommunication.setVisibility(View.VISIBLE);
            }
            layout_voiceCommunication.setVisibility(View.VISIBLE);
        } else if (friend == 1) {
            uitl.setRightText("删除好友");
            layout_sendMessage.setVisibility(View.VISIBLE);
            ivMessage.setImageResource(R.mipmap.message_h);
            if (SPTool.getString("video_permission", "0").equals("0")) {
                layout_videoCommunication.setVisibility(View.GONE);
            } else if (SPTool.getString("video_permission", "0").equals("1")) {
                ivVideo.setImageResource(R.mipmap.video_h);
                layout_videoCommunication.setVisibility(View.VISIBLE);
            }
            layout_voiceCommunication.setVisibility(View.VISIBLE);
        } else if (friend == 2) {
            uitl.setRightText("等待对方确认");
            ivMessage.setImageResource(R.mipmap.message_n);
            layout_sendMessage.setVisibility(View.VISIBLE);
            if (SPTool.getString("video_permission", "0").equals("0")) {
                layout_videoCommunication.setVisibility(View.GONE);
            } else if (SPTool.getString("video_permission", "0").equals("1")) {
                ivVideo.setImageResource(R.mipmap.video_h);
                layout_videoCommunication.setVisibility(View.VISIBLE);
            }
            layout_voiceCommunication.setVisibility(View.VISIBLE);
        } else if (friend == 3) {
            uitl.setRightText("请求加您为好友");
            ivMessage.setImageResource(R.mipmap.message_n);
            layout_sendMessage.setVisibility(View.VISIBLE);
            if (SPTool.getString("video_permission", "0").equals("0")) {
                layout_videoCommunication.setVisibility(View.GONE);
            } else if (SPTool.getString("video_permission", "0").equals("1")) {
                ivVideo.setImageResource(R.mipmap.video_h);
                layout_videoCommunication.setVisibility(View.VISIBLE);
            }
            layout_voiceCommunication.setVisibility(View.VISIBLE);
        } else {
            uitl.isShowRightText(View.INVISIBLE);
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
    public void onError(Throwable ex, boolean isOnCallback) {
        // Only logs and closes the wait dialog; myBean stays null, so every later click except
        // back toasts instead.
        Log.e("onError", "ex " + ex.toString());
        dismissWaitDialog();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onClick(View v) {
        // Until get_self has answered, or after it failed, there is no profile to add, call or
        // message.
        if (myBean == null && v.getId() != R.id.left_img) {
            ToastUtil.showShort(MainActivity.getActivity(), "没有相关数据");
            return;
        }
        switch (v.getId()) {
            case R.id.left_img:
                back();
                break;
            // Right text tap. Code 0 opens AddFriendFragment, giving it this card's name and
            // number and naming StaffFragment as the fragment to return to.
            case R.id.right_tv:
                if (friend == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("staff_name", staffName);
                    bundle.putString("staff_tel", telno);
                    bundle.putString("TAG", DepartmentFragment.class.getSimpleName());
                    // An empty company name is passed when the reply had no company, to avoid
                    // dereferencing null.
                    bundle.putString("company_name", myBean.getData().getCompany() != null ? myBean.getData().getCompany().getCompname() : "");
                    bundle.putString("FRAGMENT_TAG", StaffFragment.class.getSimpleName());
                    BaseFragment mFragment = FragmentFactory.getFragment(AddFriendFragment.class);
                    mFragment.setArguments(bundle);
                    FragmentFactory.startFragment(mFragment);
                } else if (friend == 1) {//删除好友
                    showDelFreindDialog();
                } else if (friend == 2) {
                    //等待对方确认，不做处理
                } else if (friend == 3) {
                    showFriendRequire();
                } else {
                    // Other codes only repeat the hidden-title state that onSuccess set.
                    uitl.isShowRightText(View.INVISIBLE);
                    ivMessage.setImageResource(R.mipmap.message_n);
                    layout_sendMessage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layout_sendMessage:
                // Only friends reach the chat. The peer's address, ETCall number plus "@etcall",
                // is stored under MSGNUM, and the name goes as an intent extra.
                if (friend == 1) {
                    SPTool.saveString("MSGNUM", myBean.getData().getEmployee().getEmptelno() + "@etcall");
                    MainActivity.getActivity().startActivity(new Intent(MainActivity.getActivity(), ChatActivity.class).
                            putExtra("friend_name", myBean.getData().getEmployee().getEmpname()));

                } else if (friend == -1) {
                    Toast.makeText(MainActivity.getActivity(), "不能向自己发送信息", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(MainActivity.getActivity(), "请先加对方为好友", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.layout_voiceCommunication:
                // Codes 0 to 3 may call. The card's arguments are saved under the same SPTool keys
                // initUIData reads, then the peer's ETCall number is dialed. A code outside 0 to 3
                // and not -1 does nothing.
                if (friend == 3 || friend == 2 || friend == 1 || friend == 0) {

                    SPTool.saveString("staff_name", staffName);
                    SPTool.saveString("staff_tel", telno);
                    SPTool.saveString("FRAGMENT_TAG", Tag);
                    SPTool.saveInt("FRIEND", friend);
                    MainActivity.getActivity().toCall(myBean.getData().getEmployee().getEmptelno(), StaffFragment.class);
                } else if (friend == -1) {
                    Toast.makeText(MainActivity.getActivity(), "不能向自己拨打电话", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_videoCommunication:
                if (friend == -1) {
                    Toast.makeText(MainActivity.getActivity(), "不能向自己拨打视频", Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike voice, video is allowed for any code except -1.
                    MainActivity.getActivity().toVideoCall(myBean.getData().getEmployee().getEmptelno(), StaffFragment.class);
                }
                break;
            //拨打电话的按钮
            case R.id.voice_dail:
                SPTool.saveString("staff_name", staffName);
                SPTool.saveString("staff_tel", telno);
                SPTool.saveString("FRAGMENT_TAG", Tag);
                SPTool.saveInt("FRIEND", friend);
                MainActivity.getActivity().toCall(myBean.getData().getEmployee().getEmptelno(), StaffFragment.class);
                break;
            //拨打视频的按钮
            case R.id.video_dail:
                MainActivity.getActivity().toVideoCall(myBean.getData().getEmployee().getEmptelno(), StaffFragment.class);
                break;
            //发送信息按钮
            case R.id.msg_send:
                SPTool.saveString("MSGNUM", myBean.getData().getEmployee().getEmptelno() + "@etcall");
                MainActivity.getActivity().startActivity(new Intent(MainActivity.getActivity(), ChatActivity.class).
                        putExtra("friend_name", myBean.getData().getEmployee().getEmpname()));
                break;
            default:
                break;
        }

    }

    /**
     * Non-cancellable dialog for answering the peer's friend request. The content is replaced
     * after show(), and the buttons are looked up in that window. The prompt names the peer, or
     * shows their ETCall number when the name is null.
     */
    private void showFriendRequire() {
        final AlertDialog myDialog = new AlertDialog.Builder(MainActivity.getActivity()).create();
        myDialog.setView(UIUtils.inflate(R.layout.friend_layout));
        myDialog.setCancelable(false);
        myDialog.show();
        Window window = myDialog.getWindow();
        // 设置窗口布局
        window.setContentView(R.layout.friend_layout);
        TextView content = (TextView) window.findViewById(R.id.content);
        if (myBean.getData().getEmployee().getEmpname() != null) {
            content.setText(myBean.getData().getEmployee().getEmpname() + "请求添加您为局话通好友,是否同意？");
        } else {
            content.setText(myBean.getData().getEmployee().getEmptelno() + "请求添加您为局话通好友,是否同意？");
        }
        Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject: set_friend with rstatus "0", sent from the user's own telno in SPTool to
                // the peer's number.
                RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/set_friend");
                Map map = new HashMap<String, String>();
                map.put("compid", compid);
                map.put("telno", SPTool.getString("telno", ""));
                map.put("peertelno", myBean.getData().getEmployee().getEmptelno());
                map.put("rstatus", "0");//拒绝添加为好友
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(map));
                // friend is set before the request goes out, so the reply handler reads the user's
                // choice from it.
                friend = 0;
                NetUtils.getInstance().agreeFriendOrNot(params, StaffFragment.this);
                myDialog.dismiss();
            }
        });
        Button bt_confirm = (Button) window.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/set_friend");
                Map map = new HashMap<String, String>();
                map.put("compid", compid);
                map.put("telno", SPTool.getString("telno", ""));
                map.put("peertelno", myBean.getData().getEmployee().getEmptelno());
                map.put("rstatus", "1");//同意添加为好友
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(map));
                // Accept mirrors reject with rstatus "1" and friend 1.
                friend = 1;
                NetUtils.getInstance().agreeFriendOrNot(params, StaffFragment.this);
                myDialog.dismiss();
            }
        });
    }

    /**
     * Confirmation before unfriending. Cancel only closes the dialog; confirm calls delFriend and
     * then closes.
     */
    private void showDelFreindDialog() {
        final AlertDialog myDialog = new AlertDialog.Builder(MainActivity.getActivity()).create();
        myDialog.setView(UIUtils.inflate(R.layout.del_layout));
        myDialog.setCancelable(false);
        myDialog.show();
        Window window = myDialog.getWindow();
        // 设置窗口布局
        window.setContentView(R.layout.del_layout);
        Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        Button bt_confirm = (Button) window.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delFriend();
                myDialog.dismiss();
            }
        });
    }

    //请求服务器删除好友
    private void delFriend() {
        // del_friend body: compid, the user's own telno from SPTool, and the peer's ETCall number.
        RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/del_friend");
        Map map = new HashMap<String, String>();
        map.put("compid", compid);
        map.put("telno", SPTool.getString("telno", ""));
        map.put("peertelno", myBean.getData().getEmployee().getEmptelno());
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));

        Log.e("StaffFragment", "map " + map);

        // Set before the request, so the type 0 reply also clears this peer's stored messages.
        isDelFriend = true;

        // Type 0 routes the reply to the delete branch of setContent.
        NetUtils.getInstance().getDataFromNet(params, this, 0);
    }

    @Override
    public void setContent(Object o, int type) {
        Log.e("StaffFragment", " type " + type + " o " + o);
        // The result must be a JSON string; the cast and parse run before any type check, so every
        // branch gets mBean.
        Bean mBean = new Gson().fromJson((String) o, Bean.class);
        // Add request result. On code 0, a type "6" push carrying the user's name is sent to the
        // peer's address. A failed send only changes the toast, and an XMPPException is printed
        // with no toast. The title switches to "waiting" whatever the code.
        if (type == 1) {
            Log.e("StaffFragment", "msg " + o);
            if (mBean.getCode() == 0) {
                PushInfo pushInfo = new PushInfo();
                pushInfo.setContent(mContent);
                pushInfo.setImgPath("");
                pushInfo.setName(SPTool.getString("my_name", ""));
                pushInfo.setSenderNickName(SPTool.getString("my_name", ""));
                pushInfo.setType("6");

                try {
                    boolean success = AsMackUtil.getInstance().sendMessage(pushInfo, myBean.getData().getEmployee().getEmptelno() + "@etcall");
                    if (success) {
                        //发送成功
                        ToastUtil.showShort(MainActivity.getActivity(), "添加成功，等待对方验证");
                    } else {
                        ToastUtil.showShort(MainActivity.getActivity(), "等待对方验证");
                    }
                } catch (XMPPException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(MainActivity.getActivity(), mBean.getMsg());
            }
            uitl.setRightText("等待对方确认");
        } else if (type == 0) {
            //发推送
            PushInfo pushInfo = new PushInfo();
            // Type "9" push carrying the user's mUserName, telling the peer they were removed.
            pushInfo.setType("9");
            pushInfo.setContent(SPTool.getString("mUserName", null));
            boolean success = false;
            try {
                // The peer is told only when the server removed the friendship (code 0). An
                // XMPPException leaves success false, which is handled the same as a failed send.
                success = mBean.getCode() == 0 && AsMackUtil.getInstance().sendMessage(pushInfo, myBean.getData().getEmployee().getEmptelno() + "@etcall");
            } catch (XMPPException e) {
                e.printStackTrace();
            }
            // Local messages are purged, the state reset and the page left only when the server
            // removed the friendship and the push was sent. Otherwise the local state and page stay
            // as they were.
            if (success) {
                //如果删除好友了，还要删除数据库里面关于这个用户的所有信息
                if (isDelFriend) {
                    MsgDAO.delMsg(myBean.getData().getEmployee().getEmptelno() + "@etcall", SPTool.getString("mUserName", null));
                    isDelFriend = false;
                }

                //发送成功
                Toast.makeText(MainActivity.getActivity(), mBean.getMsg(), Toast.LENGTH_SHORT).show();
                // After a successful removal, the card drops back to "not a friend" and leaves
                // through back(), where the profile is complete, so Tag picks the return screen.
                uitl.setRightText("添加");
                friend = 0;
                back();
            } else {
                //发送失败
                Toast.makeText(MainActivity.getActivity(), mBean.getCode() == 0 ? "处理失败" : mBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (type == 2) {
            // Accept or reject result. The peer's notice messages are deleted only when the user
            // still has at least one new-friend message.
            if (MsgDAO.getNewFriendMsg(SPTool.getString("mUserName", "")).size() > 0) {
                MsgDAO.delNoticeMsg(myBean.getData().getEmployee().getEmptelno() + "@etcall");
            }

            // friend was set by the button tapped: 1 after an accept, 0 after a reject.
            uitl.setRightText(friend == 1 ? "删除好友" : "添加");
        }
    }

    /**
     * Builds a fresh adapter over the loaded list, with a CallDetailsHolder per row, and swaps it
     * into the list view.
     */
    private void listCallRecordDetails(List<CallRecordBean> callRecordBeans) {
        Log.e("CallInfoFragment", "callRecordBeans " + new Gson().toJson(callRecordBeans));
        detailsAdapter = new BaseRecyclerAdapter<CallRecordBean>(callRecordBeans, R.layout.call_details_item, CallDetailsHolder.class, null);
        recycler_view.setAdapter(detailsAdapter);
    }

    /**
     * Loads the call records for one number off the main thread. The DAO is made in onPreExecute
     * on the UI thread, then queried in doInBackground with the account and area code from SPTool.
     * Only the first list passed is used.
     */
    class LoadCallRecordDetailsTask extends AsyncTask<List<PhoneNumber>, Integer, List<CallRecordBean>> {
        CallRecordsDAO dao;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dao = new CallRecordsDAO(MainActivity.getActivity().appContext);
        }

        @Override
        protected List<CallRecordBean> doInBackground(List<PhoneNumber>... phoneNumbers) {

            return dao.queryCallRecordsDetails(SPTool.getString("account", ""), SPTool.getString("area_code", ""), phoneNumbers[0]);
        }

        @Override
        protected void onPostExecute(List<CallRecordBean> callRecordBeans) {
            // A null result keeps the previous list on screen; an empty list replaces it with
            // nothing.
            if (callRecordBeans != null)
                listCallRecordDetails(callRecordBeans);
        }
    }
}
