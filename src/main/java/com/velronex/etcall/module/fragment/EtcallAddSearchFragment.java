/*
 * Searches the server for a user id typed by the user. The keyboard's search action hides the
 * keyboard and, for input that is not blank, posts a JSON body. This fragment is its own xUtils
 * callback: onSuccess parses the reply and, if it contains a user, replaces this page with
 * StrangerFragment. The back key and tv_clear both run back, which picks the return page from FLAG
 * and removes this fragment.
 */
package com.velronex.etcall.module.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.StangerBean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.view.ClearEditText;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Finds a user by number on the server (contact/find_tuser) and opens StrangerFragment with the
 * reply as "RESULT". FLAG ("MESSAGE" or "ETCALL") is carried along and decides where back goes.
 */
public class EtcallAddSearchFragment extends BaseFragment implements View.OnClickListener, Callback.CommonCallback<String> {

    private ClearEditText clearEdit;
    private TextView tv_clear;
    /**
     * Read in initListener; a missing FLAG leaves this null, which back handles like any value
     * other than MESSAGE.
     */
    private String flag;

    @Override
    protected void initTitle() {
        isShowNavigation(false);
        new TitleManageUitl(MainActivity.getActivity(), View.GONE);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        // 标记当前页
        MainActivity.getActivity().setTag(getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.layout_etcall_search);
        clearEdit = (ClearEditText) rootView.findViewById(R.id.clear_edit);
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
        flag = getArguments().getString("FLAG");//标识
        tv_clear.setOnClickListener(this);
        //搜索完成监听
        clearEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) MainActivity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Input that is blank or only spaces shows a toast and sends nothing.
                    if (!clearEdit.getText().toString().trim().equals("")) {
                        searchUser();
                    } else {
                        Toast.makeText(MainActivity.getActivity(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 服务器搜索用户
     */
    private void searchUser() {
        // The server base address is read from the lan_app preference on every search.
        RequestParams params = new RequestParams(SPTool.getString("lan_app", "") + "/ETCallServer/contact/find_tuser");
        Map<String, String> map = new HashMap<String, String>();
        map.put("compid", SPTool.getString("compid", ""));
        map.put("telno", SPTool.getString("telno", ""));
        // compid and telno come from stored preferences; userid is the trimmed text typed here.
        map.put("userid", clearEdit.getText().toString().trim());
        // Sent as a JSON body built by Gson from the map, not as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        // The request runs asynchronously, and the reply arrives in this fragment's callback
        // methods.
        x.http().post(params, this);
    }

    @Override
    public void onSuccess(String result) {
        Log.e("EtcallAddSearchFragment", "result " + result);
        StangerBean stangerBean = new Gson().fromJson(result, StangerBean.class);
        // A reply without a data part is treated as no such user.
        if (stangerBean == null || stangerBean.getData() == null) {
            Toast.makeText(MainActivity.getActivity(), "用户不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        // The raw reply string is passed on as RESULT rather than the parsed bean.
        bundle.putString("RESULT", result);
        bundle.putString("FLAG", flag);
        bundle.putString("staff_name", stangerBean.getData().getName());
        BaseFragment fragment = FragmentFactory.getFragment(StrangerFragment.class);
        fragment.setArguments(bundle);
        FragmentFactory.startFragment(fragment);
        // The search page is removed after the stranger page starts, so it is not kept behind it.
        FragmentFactory.removeFragment(EtcallAddSearchFragment.class);
    }

    /**
     * An error, a cancellation and the finish call do nothing, so a failed request leaves the page
     * unchanged with no message.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * "MESSAGE" returns to the message list; anything else, also no FLAG, to the friend list in
     * "ETCALL" mode.
     */
    private void back() {
        if ("MESSAGE".equals(flag)) {
            FragmentFactory.startFragment(MessageFragment.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("FLAG", "ETCALL");
            BaseFragment fragment = FragmentFactory.getFragment(EtcallAddressListFragment.class);
            fragment.setArguments(bundle);
            FragmentFactory.startFragment(fragment);
        }
        FragmentFactory.removeFragment(EtcallAddSearchFragment.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                back();
                break;
        }
    }
}
