/*
 * Searches the locally saved friend table by number or by name, and opens a chat or staff page
 * from a tapped result. initUIData reads FLAG and, only when the local table is empty, fetches the
 * list from the same get_friends endpoint and writes it in the background. Pressing search on the
 * keyboard runs searchFriend, which picks the DAO query by whether the text is all digits and
 * rebinds the list. Item taps index into that same result list. back, reached from the clear text
 * or the hardware back key, reopens EtcallAddressListFragment with the same FLAG.
 */
package com.velronex.etcall.module.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.ChatActivity;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.EtcallContactsBean;
import com.velronex.etcall.common.adapter.EtcallFriensAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.view.ClearEditText;
import com.velronex.etcall.module.db.EtcallFriendDAO;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EtcallSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ClearEditText clearEdit;
    private TextView tv_clear;
    private ListView listView;
    private String flag;
    //好友数据集合
    List<EtcallContactsBean.DataBean.FriendsBean> friends = null;
    private String lan_app;
    private String compid;
    private String telno;

    @Override
    protected void initTitle() {
        isShowNavigation(false);
        // Built with View.GONE to hide the shared title bar; the instance is not kept.
        new TitleManageUitl(MainActivity.getActivity(), View.GONE);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        // 标记当前页
        MainActivity.getActivity().setTag(getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.layout_etcall_search);
        clearEdit = (ClearEditText) rootView.findViewById(R.id.clear_edit);
        listView = (ListView) rootView.findViewById(R.id.listView);

        tv_clear = (TextView) rootView.findViewById(R.id.tv_clear);
    }

    @Override
    protected void initListener() {
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                back();
            }
        });
        listView.setOnItemClickListener(this);
        tv_clear.setOnClickListener(this);
        initUIData();
        //搜索完成监听
        clearEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes only the search action; other editor actions pass
                // through.
                boolean consumed = false;
                // Only the keyboard's search action starts a search; typing alone does not.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) MainActivity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Log.e("EtcallAddSearchFragment", "搜索===========" + clearEdit.getText().toString());
                    //发送请求
                    if (!clearEdit.getText().toString().equals("")) {
                        searchFriend();
                    } else {
                        Toast.makeText(MainActivity.getActivity(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    }

                    consumed = true;
                }
                return consumed;
            }
        });
    }

    /**
     * 本地数据库搜索
     */
    private void searchFriend() {
        String keyWord = clearEdit.getText().toString();
        if (!keyWord.equals("")) {
            // The pattern accepts digits only: "138" is looked up as a phone number, while "li" or
            // "li3" is looked up as a name. Empty text never reaches this point because of the
            // check above.
            if (keyWord.matches("^[0-9]*$")) {
                Log.e("EtcallSearch", "数字====");
                friends = EtcallFriendDAO.getTelFileter(keyWord);//查询好友手机号
            } else {
                Log.e("EtcallSearch", "名称====");
                friends = EtcallFriendDAO.getNameFileter(keyWord);
            }
            // A new adapter is set on each search, so the list and the friends field always change
            // together.
            EtcallFriensAdapter friensAdapter = new EtcallFriensAdapter(friends);
            listView.setAdapter(friensAdapter);
            friensAdapter.notifyDataSetChanged();
            Log.e("EtcallSearch", "friends ==++  " + new Gson().toJson(friends));
        }
    }

    private void initUIData() {
        flag = getArguments().getString("FLAG");//标识
        //搜索前得到好友数据
        if (EtcallFriendDAO.getAllFriends().size() <= 0) {//如果本地没有数据，从网络获取
            lan_app = SPTool.getString("lan_app", "");
            compid = SPTool.getString("compid", "");
            telno = SPTool.getString("telno", "");
            RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/get_friends");
            Map map = new HashMap();
            map.put("compid", compid);
            map.put("telno", telno);
            params.setAsJsonContent(true);
            params.setBodyContent(new Gson().toJson(map));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    EtcallContactsBean etcallContactsBean = new Gson().fromJson(result, EtcallContactsBean.class);
                    // This local list shadows the field, so a fetch never changes the search
                    // results directly. An empty array shows a toast and saves nothing, and a null
                    // array does nothing.
                    List<EtcallContactsBean.DataBean.FriendsBean> friends = etcallContactsBean.getData().getFriends();
                    if (friends != null) {
                        if (friends.size() > 0) {
                            saveData(friends);
                        } else {
                            Toast.makeText(MainActivity.getActivity(), "您还没有添加局话通好友", Toast.LENGTH_SHORT).show();
                        }
                    }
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
    }

    /**
     * Uses the same delete-then-save as EtcallAddressListFragment.saveData, but without
     * synchronizing on EtcallFriendDAO.class.
     */
    private void saveData(final List<EtcallContactsBean.DataBean.FriendsBean> friends) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EtcallFriendDAO.delFriends();//先删除后保存
                for (int i = 0; i < friends.size(); i++) {
                    EtcallFriendDAO.saveFriend(friends.get(i));
                }
                com.velronex.etcall.utils.Log.e("EtcallAddress", "friends == " + new Gson().toJson(EtcallFriendDAO.getAllFriends()));
            }
        }).start();
    }

    @Override
    protected void initData() {

    }

    public void back() {
        // Starts the list page with this page's flag before removing itself; the list page's back
        // then relies on that flag.
        Bundle bundle = new Bundle();
        bundle.putString("FLAG", flag);//标识
        BaseFragment mFragment = FragmentFactory.getFragment(EtcallAddressListFragment.class);
        mFragment.setArguments(bundle);
        FragmentFactory.startFragment(mFragment);
        FragmentFactory.removeFragment(EtcallSearchFragment.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same two modes as the address list's row taps, with this class's name as
        // FRAGMENT_TAG.
        if (flag.equals("ETCALL")) {
            Bundle bundle = new Bundle();
            bundle.putString("staff_name", friends.get(position).getEmpname());
            bundle.putString("staff_tel", friends.get(position).getEmptelno());
            bundle.putString("FRAGMENT_TAG", EtcallSearchFragment.class.getSimpleName());
            bundle.putInt("FRIEND", 1);
            BaseFragment fragment = FragmentFactory.getFragment(StaffFragment.class);
            fragment.setArguments(bundle);
            FragmentFactory.startFragment(fragment);

        } else if (flag.equals("MESSAGE")) {
            SPTool.saveString("MSGNUM", friends.get(position).getEmptelno() + "@etcall");
            Intent intent = new Intent(MainActivity.getActivity(), ChatActivity.class);
            MainActivity.getActivity().startActivity(intent.putExtra("friend_name", friends.get(position).getEmpname()));
        }
    }

    @Override
    public void onClick(View v) {
        // tv_clear is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.tv_clear:
                back();
                break;
        }
    }
}
