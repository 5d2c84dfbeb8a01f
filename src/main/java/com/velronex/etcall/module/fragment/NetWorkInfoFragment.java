/*
 * Shows a static network information page with a back-arrow title, with the add button, key layout
 * and bottom navigation hidden. Going back starts the fragment class stored as the activity's tag.
 * While the page is shown, the activity's network banner is hidden, and on destroy the activity's
 * network receiver is registered again.
 */
package com.velronex.etcall.module.fragment;

import android.view.View;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;

public class NetWorkInfoFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected void initTitle() {

        MainActivity.getActivity().isShowtvAdd(View.GONE);
        MainActivity.getActivity().isShowKeyLayout(View.GONE);
        isShowNavigation(false);
        uitl = new TitleManageUitl(MainActivity.getActivity(),View.VISIBLE);
        uitl.setMainTitleText("");
        uitl.setLeftDrawables(UIUtils.getDrawable(R.mipmap.back),null,null,null);
        uitl.isShowLeftText(View.VISIBLE);
        uitl.initTitleClickListener(this);
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.net_work_layout);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_tv:
                // Returns to whatever fragment class the last page stored with setTag, such as
                // MessageFragment.
                FragmentFactory.startFragment(MainActivity.getActivity().getTag());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowNetworkLayout(false);

    }

    @Override
    public void onDestroy() {

        (( MainActivity)getActivity()).registerNetReceiver();
        super.onDestroy();
    }

    /**
     * 显示或者隐藏网络标识布局
     */
    private  void isShowNetworkLayout(boolean show){
        // Looks up the banner in the activity's layout, not this fragment's view; this class only
        // ever hides it.
        View netState = MainActivity.getActivity().findViewById(
                R.id.network_layout);
        if(show){
            netState.setVisibility(View.VISIBLE);
        }else{
            netState.setVisibility(View.GONE);
        }
    }

}
