/*
 * Shows a friend-verification screen for one staff member, who is chosen by the arguments the
 * calling screen passes, and sends a friend request for them. initTitle sets up the title bar,
 * initView inflates the layout, and initListener hooks the hardware back key and then fills the
 * views from the arguments. Tapping the right-hand title text calls addFriend, which posts a JSON
 * request to the server. The reply arrives in onSuccess, which on code 0 sets friend to 2 and
 * pushes a type "6" message over XMPP to the peer. back() rebuilds the arguments for whichever
 * screen FRAGMENT_TAG names, opens that screen and removes this one.
 */
package com.velronex.etcall.module.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.Bean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.utils.Log;
import com.velronex.etcall.xmpp.AsMackUtil;
import com.velronex.etcall.xmpp.PushInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddFriendFragment extends BaseFragment implements View.OnClickListener, Callback.CommonCallback<String> {
    private TextView nameWithBg, nameNoBg, comName;
    private EditText input;
    private String lan_app;
    private String compid;
    /**
     * currentTag picks the screen back() returns to, and backTag is forwarded as that screen's own
     * FRAGMENT_TAG. result and flag are only passed back to StrangerFragment.
     */
    private String telNo, staffName, compName, currentTag, backTag,result,flag;
    /**
     * friend stays 0 until a request succeeds and is then 2; only StaffFragment receives it, under
     * "FRIEND". bid and eid are passed back only to the department screens.
     */
    private int friend, bid, eid;

    @Override
    protected void initTitle() {
        isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        // The title bar gets a back image on the left and "发送" as clickable text on the right.
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowRightText(View.VISIBLE);
        uitl.isShowTitle(View.VISIBLE);
        uitl.setMainTitleText("好友验证");
        uitl.setRightText("发送");
        uitl.isShowLeftImage(View.VISIBLE);
        // Title clicks are routed to onClick below, where left_img goes back and right_tv sends
        // the request.
        uitl.initTitleClickListener(this);
        MainActivity.getActivity().setTag(this.getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.add_friend_layout);
        nameWithBg = (TextView) rootView.findViewById(R.id.nameWithBg);
        nameNoBg = (TextView) rootView.findViewById(R.id.nameNoBg);
        comName = (TextView) rootView.findViewById(R.id.comName);
        input = (EditText) rootView.findViewById(R.id.input);
    }

    @Override
    protected void initListener() {
        // The hardware back key goes through the same back() as the title image, so both lead to
        // the same screen.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
        initUIData();
    }

    private void initUIData() {
        bid = getArguments().getInt("bid");
        eid = getArguments().getInt("eid");
        staffName = getArguments().getString("staff_name");
        telNo = getArguments().getString("staff_tel");
        currentTag = getArguments().getString("FRAGMENT_TAG");
        compName = getArguments().getString("company_name");
        backTag = getArguments().getString("TAG");
        result = getArguments().getString("RESULT");
        flag = getArguments().getString("FLAG");
        if (staffName != null) {
            // The avatar text shows the last two characters of the name; for example "ABCD" shows
            // "CD". A name of two characters or fewer is shown whole.
            if (staffName.length() > 2) {
                nameWithBg.setText(staffName.substring(staffName.length() - 2, staffName.length()));
            } else {
                nameWithBg.setText(staffName);
            }
        }
        nameNoBg.setText(staffName);
        comName.setText("公司：" + compName);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                back();
                break;
            case R.id.right_tv:
                addFriend();
                break;
        }
    }

    private void addFriend() {
        // The server base address is read at send time, and the endpoint path is appended to it.
        lan_app =SPTool.getString("lan_app","");
        compid = SPTool.getString("compid", "");
        RequestParams params = new RequestParams(lan_app+"/ETCallServer/contact/add_friend");
        // The JSON body holds compid, the user's own telno, the target's peertelno, and the typed
        // verification text as content.
        Map<String, String> map = new HashMap<>();
        map.put("compid", compid);
        map.put("telno", SPTool.getString("telno", ""));
        map.put("peertelno", telNo);
        map.put("content", input.getText().toString());
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        Log.e("AddFriendFragment"," PEERTELNO "+telNo+" TELNO "+SPTool.getString("telno", ""));
        // The post is asynchronous, and this fragment receives the reply through its
        // CommonCallback methods.
        x.http().post(params, this);
    }

    private void back() {
        // Each branch sends a different set of keys. StaffFragment gets the FRIEND status, the two
        // department screens get bid, eid and company_name, and StrangerFragment gets RESULT and
        // FLAG.
        if (currentTag.equals(StaffFragment.class.getSimpleName())) {
            Bundle bundle = new Bundle();
            bundle.putString("staff_name", staffName);
            bundle.putString("staff_tel", telNo);
            bundle.putString("FRAGMENT_TAG", backTag);
            bundle.putInt("FRIEND", friend);
            BaseFragment mFragment = FragmentFactory.getFragment(StaffFragment.class);
            mFragment.setArguments(bundle);
            FragmentFactory.startFragment(mFragment);
        } else if (currentTag.equals(DepartmentFragment.class.getSimpleName())) {
            Bundle bundle = new Bundle();
            bundle.putString("staff_name", staffName);
            bundle.putString("staff_tel", telNo);
            bundle.putString("FRAGMENT_TAG", backTag);
            bundle.putInt("bid", bid);
            bundle.putInt("eid", eid);
            bundle.putString("company_name", compName);
            BaseFragment mFragment = FragmentFactory.getFragment(DepartmentFragment.class);
            mFragment.setArguments(bundle);
            FragmentFactory.startFragment(mFragment);
        } else if (currentTag.equals(SecDepartmentFragment.class.getSimpleName())) {
            Bundle bundle = new Bundle();
            bundle.putString("staff_name", staffName);
            bundle.putString("staff_tel", telNo);
            bundle.putString("FRAGMENT_TAG", backTag);
            bundle.putInt("bid", bid);
            bundle.putString("company_name", compName);
            bundle.putInt("eid", eid);
            BaseFragment mFragment = FragmentFactory.getFragment(SecDepartmentFragment.class);
            mFragment.setArguments(bundle);
            FragmentFactory.startFragment(mFragment);
        } else if (currentTag.equals(StrangerFragment.class.getSimpleName())) {
            Bundle bundle = new Bundle();
            bundle.putString("RESULT", result);
            bundle.putString("FLAG", flag);
            bundle.putString("staff_name", staffName);
            BaseFragment mFragment = FragmentFactory.getFragment(StrangerFragment.class);
            mFragment.setArguments(bundle);
            FragmentFactory.startFragment(mFragment);
        }
        // This fragment is removed in every case, including when no tag matches and no screen is
        // opened.
        FragmentFactory.removeFragment(AddFriendFragment.class);
    }

    @Override
    public void onSuccess(String result) {
        Log.e("AddFriendFragment", " result " + result);
        Bean mBean = new Gson().fromJson(result, Bean.class);
        // Code 0 means the server accepted the request; for any other code only the server's msg
        // is shown.
        if (mBean.getCode() == 0) {
            PushInfo pushInfo = new PushInfo();
            pushInfo.setContent(input.getText().toString());
            pushInfo.setImgPath("");
            pushInfo.setName(SPTool.getString("my_name", ""));
            pushInfo.setSenderNickName(SPTool.getString("my_name", ""));
            // Type "6" is the same type AddressListFragment stores on friend-request Msg rows. The
            // sender name comes from "my_name", which AddressListFragment caches.
            pushInfo.setType("6");
            // friend is set before the push is attempted, so StaffFragment receives 2 even if the
            // XMPP send fails.
            friend = 2;
            try {
                // The recipient address is the peer's phone number plus "@etcall". The server's
                // msg is shown whether the send returns true, returns false or throws.
                boolean success = AsMackUtil.getInstance().sendMessage(pushInfo, telNo + "@etcall");
                if (success) {
                    Toast.makeText(MainActivity.getActivity(), mBean.getMsg(),Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.getActivity(), mBean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            } catch (XMPPException e) {
                Toast.makeText(MainActivity.getActivity(), mBean.getMsg(),Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(MainActivity.getActivity(), mBean.getMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("AddFragment", " ERROR " + ex.toString());
        // After a network error, the "发送" text is restored, right_tv in the activity is made
        // clickable again, and "添加失败" is shown.
        uitl.setRightText("发送");
        getActivity().findViewById(R.id.right_tv).setClickable(true);
        Toast.makeText(MainActivity.getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
