/*
 * Shows the friend requests stored for the logged-in user as rows, each with a state view that
 * opens a yes/no dialog. initListener registers the broadcast receiver and then loads the settings
 * and the list, and showUiData rebuilds every row from newFriendMsg. A dialog answer posts a
 * set_friend JSON request through NetUtils, updates the stored request and sets isAddFriend, so
 * that setContent reloads and redraws the list when the reply comes back. The SPTool value
 * "mUserName" is the key for every database read and update here.
 */
package com.velronex.etcall.module.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.Bean;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.xutils.NetUtils;
import com.velronex.etcall.common.http.xutils.OnReturnListener;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.db.MsgDAO;
import com.velronex.etcall.utils.Log;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Lists pending friend requests stored for the current user and sends an accept or decline for
 * each. It redraws when a "velronex.com.etcall.msgfriend" broadcast arrives.
 */
public class NewFriendFragment extends BaseFragment implements View.OnClickListener,OnReturnListener{
    /**
     * Container that showUiData empties and refills with one inflated row per request.
     */
    private LinearLayout  friend_layout;
    /**
     * Pending requests from MsgDAO, replaced on each reload; row click handlers index into it when
     * clicked.
     */
    private List<Msg> newFriendMsg;
    /**
     * Server base URL, company id and own phone number, read once in initUIData and put into every
     * set_friend request.
     */
    private String lan_app,compid,telno;
    /**
     * Tells setContent that the reply belongs to a dialog answer and the list must be reloaded.
     */
    private  boolean isAddFriend;
    @Override
    protected void initTitle() {
        uitl = new TitleManageUitl(MainActivity.getActivity(),View.VISIBLE);
        uitl.setMainTitleText("新的朋友");
        uitl.isShowRightNotice(View.GONE);
        isShowNavigation(false); // 隐藏底部导航条
        uitl.initTitleClickListener(this);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.setLeftImage(R.mipmap.back);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        MainActivity.getActivity().resetCodeBack();
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.new_friend_layout);
        friend_layout = (LinearLayout) rootView.findViewById(R.id.friend_layout);
    }

    @Override
    protected void initListener() {
        // Routes the activity's back action to back(), the same path as the title's left image.
        MainActivity.getActivity().setCodeBack(new  MainActivity.OnCodeBack(){
            @Override
            public void onCodeBack() {
                back();
            }
        });

        // The receiver is registered before the first load, so any later request broadcast redraws
        // the list.
        IntentFilter filter = new IntentFilter();
        filter.addAction("velronex.com.etcall.msgfriend");
        MainActivity.registerAppReceiver(MainActivity.getActivity(), myBroadcastReceiver, filter);
        initUIData();
    }

    private void initUIData() {
        // The settings are read here and not per click, so a change to them after the fragment
        // opened is not seen by its requests.
        lan_app = SPTool.getString("lan_app","");
        compid = SPTool.getString("compid","");
        telno = SPTool.getString("telno","");
        newFriendMsg = MsgDAO.getNewFriendMsg(SPTool.getString("mUserName",""));
        showUiData();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.left_img:
                back();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the address list matching company_permission, where a missing value counts as "0",
     * then removes this fragment; with any other value only the removal happens.
     */
    private void back() {
        if (SPTool.getString("company_permission","0").equals("0"))
        {
            FragmentFactory.startFragment(AddressListWithoutCompFragment.class);
        }else if(SPTool.getString("company_permission","0").equals("1"))
        {
            FragmentFactory.startFragment(AddressListFragment.class);
        }
        FragmentFactory.removeFragment(NewFriendFragment.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(myBroadcastReceiver!=null){
            // Unregistering a receiver that is not registered throws, and the catch keeps that
            // from ending onDestroy.
            try{
                MainActivity.getActivity().unregisterReceiver(myBroadcastReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /*
      接收新朋友请求
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            newFriendMsg = MsgDAO.getNewFriendMsg(SPTool.getString("mUserName",""));
            // The rows are redrawn from the reloaded list, an empty one included, so no row
            // outlives its request.
            showUiData();
        }
    };

    private void showUiData()
    {
        Log.e("NewFriendFragment"," newFriendMsg.size "+newFriendMsg.size());
        // An empty list only clears the rows; otherwise old rows are removed before new ones are
        // added, so rows are not duplicated across redraws.
        if (newFriendMsg.size()<=0)
        {
            friend_layout.removeAllViews();
        }else {
            friend_layout.removeAllViews();
                for (int i = 0; i <newFriendMsg.size() ; i++) {
                    View view = View.inflate(MainActivity.getActivity(), R.layout.layout, null);
                    TextView onlyText = (TextView) view.findViewById(R.id.onlyText);
                    TextView name = (TextView) view.findViewById(R.id.tvName);
                    TextView mState = (TextView) view.findViewById(R.id.friend_state);

                    // The avatar text holds at most the last two characters of the name: a
                    // four-character name shows characters 3 and 4, while a name of two or fewer
                    // shows whole.
                    if (newFriendMsg.get(i).getName()!=null)
                    {
                        if (newFriendMsg.get(i).getName().length()>2)
                        {
                            name.setText(newFriendMsg.get(i).getName().
                                    substring(newFriendMsg.get(i).getName().length()-2,newFriendMsg.get(i).getName().length()));
                        }else {
                            name.setText(newFriendMsg.get(i).getName());
                        }

                        onlyText.setText(newFriendMsg.get(i).getName()+"请求添加您为局话通好友");
                    }else {
                        // Without a name, the sender id up to its last "@" is shown; an id with no
                        // "@" makes lastIndexOf return -1 and substring throw.
                        onlyText.setText(newFriendMsg.get(i).getFromUser().
                                substring(0,newFriendMsg.get(i).getFromUser().lastIndexOf("@"))+" 请求添加您为局话通好友");
                    }

                    friend_layout.addView(view); // 添加到父布局
                    // A final copy of the index for the click handler; since rows are rebuilt on
                    // each reload, the index matches the list current at click time.
                    final int j = i;
                    mState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFriendsNoticeDialog(newFriendMsg.get(j));
                        }
                    });
                }
            }
    }


    private void showFriendsNoticeDialog(final Msg msg)
    {
        // The dialog cannot be closed by back or an outside tap, so it closes only through one of
        // its two buttons.
        final AlertDialog myDialog = new AlertDialog.Builder(MainActivity.getActivity()).create();
        myDialog.setView(UIUtils.inflate(R.layout.friend_layout));
        myDialog.setCancelable(false);
        myDialog.show();
        Window window = myDialog.getWindow();
        // After show() the window's content is replaced with friend_layout, so the views below are
        // looked up in the window, not in the view given to setView.
        window.setContentView(R.layout.friend_layout);
        TextView content = (TextView) window.findViewById(R.id.content);
        if (msg.getName()!=null)
        {
            content.setText(msg.getName()+"请求添加您为局话通好友,是否同意？");
        }else {
            content.setText(msg.getFromUser().substring(0,msg.getFromUser().lastIndexOf("@"))+"请求添加您为局话通好友,是否同意？");
        }

        TextView des = (TextView) window.findViewById(R.id.des);
        // The request's message content is shown as the note.
        des.setText("备注："+msg.getContent());
        Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is JSON holding compid, telno, peertelno and rstatus, where peertelno
                // is the sender id before its last "@".
                RequestParams params = new RequestParams(lan_app+"/ETCallServer/contact/set_friend");
                Map<String, String> map = new HashMap<String, String>();
                map.put("compid", compid);
                map.put("telno", telno);
                map.put("peertelno",msg.getFromUser().substring(0,msg.getFromUser().lastIndexOf("@")));
                // "0" declines the request, and "1" on the confirm button accepts it. Like an
                // accept, a decline marks the stored request as handled and reloads the list.
                map.put("rstatus", "0");
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(map));
                // Set before the request is sent, so that the reply handled in setContent triggers
                // a reload.
                isAddFriend = true;
                NetUtils.getInstance().agreeFriendOrNot(params, NewFriendFragment.this);
                MsgDAO.updataNewFriendState(msg.getFromUser(),SPTool.getString("mUserName",""),"0");
                myDialog.dismiss();
            }
        });

        Button bt_confirm = (Button) window.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams(lan_app+"/ETCallServer/contact/set_friend");
                Map<String, String> map = new HashMap<String, String>();
                map.put("compid", compid);
                map.put("telno", telno);
                map.put("peertelno",msg.getFromUser().substring(0,msg.getFromUser().lastIndexOf("@")));
                map.put("rstatus", "1");
                params.setAsJsonContent(true);
                params.setBodyContent(new Gson().toJson(map));
                isAddFriend = true;
                NetUtils.getInstance().agreeFriendOrNot(params, NewFriendFragment.this);
                // The stored request is marked handled only when the stored list for this user is
                // not empty; the decline button marks it without this check.
                List<Msg> listDBFriend = MsgDAO.getNewFriendMsg(SPTool.getString("mUserName",""));
                if (listDBFriend.size()>0)
                {
                    MsgDAO.updataNewFriendState(msg.getFromUser(),SPTool.getString("mUserName",""),"0");
                }
                myDialog.dismiss();
            }
        });
    }

    @Override
    public void setContent(Object result, int type)
    {
        // result is the reply body as a string; its msg field is shown as a toast whatever the
        // outcome, and a reload happens only after a dialog answer.
        Bean bean = new Gson().fromJson((String) result, Bean.class);
        if (isAddFriend)
        {
            newFriendMsg = MsgDAO.getNewFriendMsg(SPTool.getString("mUserName",""));
            showUiData();
            // Cleared so each answer reloads the list once.
            isAddFriend = false;
        }
        Toast.makeText(MainActivity.getActivity(),bean.getMsg(),Toast.LENGTH_SHORT).show();
    }
}
