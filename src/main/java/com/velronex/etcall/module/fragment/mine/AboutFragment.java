/*
 * Shows the about page. It inflates and binds the layout, sets up a title bar with a back image,
 * and displays the app's version name. The back image returns to MineFragment and shows navigation
 * again. The terms and feedback rows open their own fragments and hide navigation.
 */
package com.velronex.etcall.module.fragment.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.PackageUtils;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;

/**
 * 我的=>关于
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.tv_version_name)
    TextView versionName;

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.about_fragment);
        // Binding must follow inflation; until it runs, versionName is null and initData would
        // fail.
        ButterKnife.bind(AboutFragment.this, rootView);
        // Records this fragment's class on the activity.
        MainActivity.getActivity().setTag(getClass());
    }

    @Override
    protected void initTitle() {
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("关于");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        // Title clicks come back to onClick below, which handles left_img.
        uitl.initTitleClickListener(AboutFragment.this);
    }

    @Override
    protected void initData() {
        // Relies on initView having already bound versionName.
        versionName.setText(PackageUtils.getVersionName(MainActivity.getActivity()));
    }

    @Override
    protected void initListener() {
        // Replaces the activity's back callback so back returns to MineFragment, but unlike the
        // left image it does not call isShowNavigation(true).
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                FragmentFactory.startFragment(MineFragment.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                FragmentFactory.startFragment(MineFragment.class);
                isShowNavigation(true);
                break;
        }
    }

    /**
     * Reached through the view binder's debounced listeners, so rapid repeat taps are filtered.
     */
    @OnClick({R.id.serves_layout, R.id.feedback_layout})
    public void onButterClick(View view) {
        switch (view.getId()) {
            case R.id.serves_layout:
                //服务条款
                FragmentFactory.startFragment(ServersFragment.class);
                isShowNavigation(false);
                break;
            case R.id.feedback_layout:
                //意见反馈
                FragmentFactory.startFragment(FeedbackFragment.class);
                isShowNavigation(false);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the versionName reference once the view is destroyed.
        ButterKnife.unbind(this);
    }
}
