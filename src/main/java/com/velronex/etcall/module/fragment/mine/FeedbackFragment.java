/*
 * Lists the signed-in user's feedback entries. initData sends one FeeRequest with the stored
 * account through FeedbackBusiness, and onEventMainThread builds the adapter when the reply
 * carries a list. The left image and the back key return to AboutFragment, and the right text
 * opens FeedbackDetailsFragment.
 */
package com.velronex.etcall.module.fragment.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.FeedbackBean;
import com.velronex.etcall.common.adapter.BaseRecyclerAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.business.imp.FeedbackBusiness;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.holder.FeedbackHolder;
import com.velronex.etcall.requestBeans.FeeRequest;

/**
 * 意见反馈列表：user/get_question 返回的反馈及处理状态，标题右侧进入提交反馈
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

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
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("意见反馈");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.setRightText("反馈");
        uitl.isShowRightText(View.VISIBLE);
        uitl.initTitleClickListener(this);
    }

    /**
     * Loaded once per instance; FeedbackDetailsFragment clears the cache after a submit, so the
     * list is fetched again then.
     */
    @Override
    protected void initData() {
        FeeRequest feeRequest = new FeeRequest();
        feeRequest.setUserid(SPTool.getString("account", ""));
        // The result comes back asynchronously through onEventMainThread, not from doBusiness.
        businessInterface = BusinessFactory.getInstance().getBusinessInstance(FeedbackBusiness.class);
        businessInterface.setParameters(feeRequest);
        businessInterface.doBusiness();
    }

    @Override
    protected void initListener() {
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                // Unlike the family number page, the bottom navigation is left as it is here.
                FragmentFactory.startFragment(AboutFragment.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                FragmentFactory.startFragment(AboutFragment.class);
                break;
            case R.id.right_tv:
                FragmentFactory.startFragment(FeedbackDetailsFragment.class);
                break;
        }
    }

    @Override
    public void onEventMainThread(EtResponse response) {
        // A reply without a list, such as an error, changes nothing on screen and shows no
        // message.
        if (response.getList() != null) {
            recyclerView.setAdapter(new BaseRecyclerAdapter<FeedbackBean>(response.getList(), R.layout.feedback_item, FeedbackHolder.class, null));
        }
    }
}
