/*
 * Shows the signed-in user's family numbers, and the right title text opens AddFamilyLoveFragment.
 * initData calls loadNumbers, which sends a FeeRequest holding the stored account through
 * FamilyLoveBusiness. The reply comes back in onEventMainThread: a list replaces the adapter,
 * while any other reply is shown as a toast and, on code 0, triggers a fresh loadNumbers. The left
 * image and the back key both return to MineFragment.
 */
package com.velronex.etcall.module.fragment.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.FamilyNumber;
import com.velronex.etcall.common.adapter.BaseRecyclerAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.business.imp.FamilyLoveBusiness;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.holder.FamilyLoveHolder;
import com.velronex.etcall.requestBeans.FeeRequest;

/**
 * 亲情号码列表：user/get_fam_user 返回的号码，点击一条由 FamilyLoveHolder 确认删除，标题右侧添加
 */
public class FamilyLoveFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    @Override
    protected void initView() {
        MainActivity.getActivity().setTag(getClass());
        rootView = UIUtils.inflate(R.layout.list_recycler_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    protected void initTitle() {
        // uitl and businessInterface are fields inherited from BaseFragment; this page only fills
        // them.
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("亲情号码");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.setRightText("添加");
        uitl.isShowRightText(View.VISIBLE);
        uitl.initTitleClickListener(this);
    }

    @Override
    protected void initData() {
        loadNumbers();
    }

    private void loadNumbers() {
        FeeRequest feeRequest = new FeeRequest();
        // The account is read from SPTool each time with "" as its default, and that value is sent
        // as is.
        feeRequest.setUserid(SPTool.getString("account", ""));
        // Each call fetches a business instance and overwrites businessInterface, so repeated
        // reloads reuse the same field.
        businessInterface = BusinessFactory.getInstance().getBusinessInstance(FamilyLoveBusiness.class);
        businessInterface.setParameters(feeRequest);
        businessInterface.doBusiness();
    }

    @Override
    protected void initListener() {
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                FragmentFactory.startFragment(MineFragment.class);
                // Restores the bottom navigation for MineFragment; the left title image does the
                // same.
                isShowNavigation(true);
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
            case R.id.right_tv:
                FragmentFactory.startFragment(AddFamilyLoveFragment.class);
                break;
        }
    }

    /**
     * A reply with a list is the number list. Any other is the answer to a delete from the
     * holder: its message is shown, and after a success the list is fetched again.
     */
    @Override
    public void onEventMainThread(EtResponse response) {
        if (response.getList() != null) {
            // A new adapter is built for every list reply; its click listener is null, so row
            // actions stay inside FamilyLoveHolder.
            recyclerView.setAdapter(new BaseRecyclerAdapter<FamilyNumber>(response.getList(), R.layout.familylove_item, FamilyLoveHolder.class, null));
        } else {
            ToastUtil.showShort(MainActivity.getActivity(), response.getMsg());
            // Only code 0 reloads the list; any other code just shows the server's message.
            if (response.getCode() == 0) {
                loadNumbers();
            }
        }
    }
}
