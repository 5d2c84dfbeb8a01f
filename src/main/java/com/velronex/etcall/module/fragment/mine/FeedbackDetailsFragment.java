/*
 * Lets the user write and send feedback. Tapping submit sends the account and the trimmed text to
 * FeedbackDetailsBusiness. onEventMainThread then keeps a String reply in codeId; for any other
 * reply it shows the reply's message, clears the fragment stack and returns to FeedbackFragment.
 * The back arrow and the activity's code-back callback also lead to FeedbackFragment.
 */
package com.velronex.etcall.module.fragment.mine;

import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.SubmitFeedBack;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.business.imp.FeedbackDetailsBusiness;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.utils.Log;

public class FeedbackDetailsFragment extends BaseFragment implements View.OnClickListener {



    @Bind(R.id.tv_content)
    EditText tv_content;
    /**
     * Holds the last String reply; nothing in this class reads it.
     */
    private String codeId;


    @Override
    protected void initView() {
        MainActivity.getActivity().setTag(getClass());
        rootView = UIUtils.inflate(R.layout.feedback_details_xl);
        ButterKnife.bind(this, rootView);

    }

    @Override
    protected void initTitle() {
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("反馈详情");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.initTitleClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                FragmentFactory.startFragment(FeedbackFragment.class);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:

                FragmentFactory.startFragment(FeedbackFragment.class);
                // The navigation stays hidden when going back.
                isShowNavigation(false);
                break;
        }
    }


    @OnClick(R.id.bt_submit)
    public void onButterClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                //提交接口
                Log.e("DETAIL", "====================");
                SubmitFeedBack addRequest = new SubmitFeedBack();
                addRequest.setUserid(SPTool.getString("account", ""));
                // The content is trimmed but not checked, so blank text is sent as an empty con
                // value.
                addRequest.setCon(tv_content.getText().toString().trim());
                // tm always carries the fixed text "tm".
                addRequest.setTm("tm");
                businessInterface = BusinessFactory.getInstance().getBusinessInstance(FeedbackDetailsBusiness.class);
                businessInterface.setParameters(addRequest);
                businessInterface.doBusiness();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onEventMainThread(EtResponse response) {
        // A String payload keeps the user on this screen; only other payloads leave it, after a
        // toast of response.getMsg().
        if (response.getData() instanceof String) {
            codeId = ((String) response.getData());
        } else {
            ToastUtil.showShort(MainActivity.getActivity(), response.getMsg());
            FragmentFactory.clearFragment();
            FragmentFactory.startFragment(FeedbackFragment.class);
        }
    }

}
