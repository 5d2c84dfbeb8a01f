package com.velronex.etcall.common.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.EventNull;
import com.velronex.etcall.common.business.BusinessInterface;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;

import de.greenrobot.event.EventBus;

/**
 * Base page shown by FragmentFactory in MainActivity. The instance is cached, so it is shown
 * again without being rebuilt: initView and initData run once per instance, initTitle and
 * initListener on every show, in the order initView, initTitle, initListener, initData.
 * The page is registered on EventBus while it is shown.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;//根视图,在initView中创建
    protected TitleManageUitl uitl;
    protected BusinessInterface businessInterface;

    private ProgressDialog waitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        boolean firstTime = rootView == null;
        if (firstTime) {
            initView();
        }
        initTitle();
        initListener();
        if (firstTime) {
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    protected abstract void initView();

    protected abstract void initTitle();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * 决定底部导航栏的显示与隐藏，true为显示，false为隐藏
     */
    public void isShowNavigation(boolean isShow) {
        MainActivity.getActivity().findViewById(R.id.layout_bottom).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showWaitDialog() {
        View layout = UIUtils.inflate(R.layout.loading_dialog);// 得到加载view
        // 加载动画
        layout.findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(MainActivity.getActivity(), R.anim.rotate));
        waitDialog = new ProgressDialog(MainActivity.getActivity(), R.style.CustomProgressDialog);
        waitDialog.setCancelable(true);
        waitDialog.show();
        waitDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Safe to call when no dialog is showing.
     */
    public void dismissWaitDialog() {
        MainActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
            }
        });
    }

    // 子类按需复写以下事件回调
    public void onEventMainThread(EtResponse response) {
    }

    public void onEventMainThread(EventNull event) {
    }

    public void onEventMainThread(String str) {
    }
}
