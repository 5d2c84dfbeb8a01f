/*
 * Shows the terms-of-service page ("服务条款") as a static layout with a back arrow in the title bar.
 * initView inflates and binds the layout, and initTitle sets the title and routes title clicks to
 * onClick. The title-bar arrow leads to AboutFragment, while the activity's back callback set in
 * initListener leads to MineFragment. ButterKnife is unbound in onDestroyView.
 */
package com.velronex.etcall.module.fragment.mine;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;

public class ServersFragment extends BaseFragment  implements View.OnClickListener{

    private Context context;


    @Override
    protected void initView() {
        // Records this class as the activity's current tag before the layout is inflated.
        MainActivity.getActivity().setTag(this.getClass());
        rootView = UIUtils.inflate(R.layout.servers_xl);
        ButterKnife.bind(this,rootView);
        context = getActivity();
    }

    @Override
    protected void initTitle() {
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("服务条款");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.initTitleClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListener() {
        // Installs the activity's back handler; MineFragment.initTitle resets it when the profile
        // tab is shown again.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                FragmentFactory.startFragment(MineFragment.class);
            }
        });
    }


    @Override
    public void onEventMainThread(EtResponse mData) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed clears the bound references.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // left_img is the title bar's back arrow, enabled by initTitleClickListener(this);
            // other ids are ignored.
            case R.id.left_img:
                FragmentFactory.startFragment(AboutFragment.class);
                isShowNavigation(false);
                break;
        }
    }
}
