/*
 * Lets the user add a family phone number after SMS verification. Tapping the code button sends
 * the typed number to GetCodeBusin and starts a 60-second countdown on that button. The reply
 * comes to onEventMainThread, which stores the returned check code in code. Tapping submit
 * compares the typed code with that stored value, and only on a match sends the number, account
 * and company id to CodeBusiness. Any reply that is neither an SmsCode nor a String clears the
 * fragment stack and returns to FamilyLoveFragment.
 */
package com.velronex.etcall.module.fragment.mine;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.AddNumberRequest;
import com.velronex.etcall.beans.CodeBean;
import com.velronex.etcall.beans.SmsCode;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.business.imp.CodeBusiness;
import com.velronex.etcall.common.business.imp.GetCodeBusin;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TimeCount;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.db.UserInformation;

public class AddFamilyLoveFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.bt_vf_code)
    Button btVfCode;
    @Bind(R.id.bt_submit)
    Button bt_submit;
    private Context context;
    /**
     * Check code from the last SmsCode reply; it stays null until that reply arrives, so every
     * submit before then gets the mismatch toast.
     */
    private String code;
    @Bind(R.id.tv_code)
    EditText tv_code;
    @Bind(R.id.tv_telephone)
    EditText tv_telephone;
    private String mCode;
    private TimeCount time;
    private String codeId;


    @Override
    protected void initView() {
        // Records this class as the activity's current tag, then inflates and binds the layout so
        // the bound fields are set before any click reaches onButterClick.
        MainActivity.getActivity().setTag(getClass());
        rootView = UIUtils.inflate(R.layout.add_familylove_tv);
        ButterKnife.bind(this, rootView);
        context = getActivity();
    }

    @Override
    protected void initTitle() {
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("亲情号码");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.initTitleClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The activity's code-back callback leads to MineFragment, while the title's back arrow in
        // onClick leads to FamilyLoveFragment.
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

                FragmentFactory.startFragment(FamilyLoveFragment.class);
                isShowNavigation(false);
                break;
        }
    }


    @OnClick({R.id.cross_clear_num, R.id.bt_vf_code, R.id.bt_submit})
    public void onButterClick(View view) {
        switch (view.getId()) {
            case R.id.cross_clear_num:

                tv_telephone.setText("");
                break;
            case R.id.bt_vf_code:
                //获取验证码接口
                if (StringUtil.isNotEmpty(tv_telephone.getText().toString())) {
                    CodeBean addRequest = new CodeBean();
                    addRequest.setUserid(SPTool.getString("account", ""));
                    addRequest.setType("1");
                    addRequest.setMobile(tv_telephone.getText().toString().trim());
                    businessInterface = BusinessFactory.getInstance().getBusinessInstance(GetCodeBusin.class);
                    businessInterface.setParameters(addRequest);
                    businessInterface.doBusiness();
                    // TimeCount gets the button with 60 * 1000 = 60000 ms in total and 1000 ms
                    // steps, and it starts as soon as the request is issued, not when the reply
                    // arrives.
                    countDown(60 * 1000);
                } else {
                    ToastUtil.showShort(MainActivity.getActivity(), UIUtils.getString(R.string.error_phone_null));
                }
                break;
            case R.id.bt_submit:

                //提交接口
                mCode = tv_code.getText().toString();
                if (StringUtil.isNotEmpty(mCode)) {
                    // mCode is the raw, untrimmed text and equals is exact, so a stored "1234" and
                    // a typed "1234 " do not match and give the error toast.
                    if (mCode.equals(code)) {
                        AddNumberRequest addRequest = new AddNumberRequest();
                        addRequest.setUserid(SPTool.getString("account", ""));
                        // getCompInfo() must return a non-null object here, or reading getCompid
                        // throws before the request is built.
                        addRequest.setCompid(UserInformation.getCompInfo().getCompid());
                        addRequest.setMobile(tv_telephone.getText().toString().trim());
                        businessInterface = BusinessFactory.getInstance().getBusinessInstance(CodeBusiness.class);
                        businessInterface.setParameters(addRequest);
                        businessInterface.doBusiness();
                    } else {
                        ToastUtil.showShort(MainActivity.getActivity(), "验证码输入不正确!请重新输入");
                    }
                } else {
                    ToastUtil.showShort(MainActivity.getActivity(), "请填写验证码");
                }

                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void countDown(int millisInFuture) {
        time = new TimeCount(millisInFuture, 1000, btVfCode);
        time.start();
    }

    /**
     * Stops the running timer and makes the code button clickable again with new text; time is
     * only set by countDown, so that must have run first.
     */
    private void refreshCountDown() {
        time.cancel();
        btVfCode.setClickable(true);
        btVfCode.setText("重新验证");
    }

    @Override
    public void onEventMainThread(EtResponse response) {
        // Chooses by payload type: an SmsCode supplies the check code, a String is kept as codeId,
        // and any other payload clears the fragment stack and opens FamilyLoveFragment.
        if (response.getData() instanceof SmsCode) {
            code = ((SmsCode) response.getData()).getCheckcode();
        } else if (response.getData() instanceof String) {
            codeId = ((String) response.getData());
        } else {
            FragmentFactory.clearFragment();
            FragmentFactory.startFragment(FamilyLoveFragment.class);

        }
    }


}
