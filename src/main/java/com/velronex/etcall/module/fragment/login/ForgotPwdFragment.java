/*
 * Drives a two-step forgotten-password screen inside MainActivity. The validation layout for
 * account and code and the password layout share one view, and the title bar switches between
 * them: the right text moves to the password step, while the left image goes back a step or, from
 * the first step, opens LoginActivity. The activity's back callback opens LoginActivity directly.
 * The code button checks that an account was entered and then starts a TimeCount on that button.
 */
package com.velronex.etcall.module.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TimeCount;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ForgotPwdFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.bt_vf_code)
    Button btVfCode;
    @Bind(R.id.et_vf_code)
    EditText etVfCode;
    @Bind(R.id.validation_layout)
    PercentLinearLayout validationLayout;
    @Bind(R.id.et_pwd_one)
    EditText etPwdOne;
    @Bind(R.id.et_pwd_two)
    EditText etPwdTwo;
    @Bind(R.id.bt_submit)
    Button btSubmit;
    @Bind(R.id.pwd_layout)
    PercentLinearLayout pwdLayout;

    private TimeCount time;

    @Override
    protected void initTitle() {
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.setMainTitleText(UIUtils.getString(R.string.title_forgot_pwd));
        uitl.isShowTitle(View.VISIBLE);
        uitl.setRightText(UIUtils.getString(R.string.next_step));
        uitl.isShowRightText(View.VISIBLE);
        // Makes this fragment the title's click handler, so the left image and the right text
        // reach onClick as left_img and right_tv.
        uitl.initTitleClickListener(this);
        MainActivity.getActivity().setTag(this.getClass());
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.forgot_pwd_layout);
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void initListener() {
        // This path skips the step logic in onClick and always leaves for LoginActivity.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                toBack();
            }
        });
    }

    private void toBack() {
        startActivity(new Intent(EtApplication.getInstance().getApplicationContext(), LoginActivity.class));
    }
    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                // The validation layout's visibility tells which step is shown: visible means the
                // first step, so the left image leaves; otherwise it restores the first step.
                if (validationLayout.getVisibility() == View.VISIBLE) {
                    toBack();
                } else {
                    validationLayout.setVisibility(View.VISIBLE);
                    pwdLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.right_tv:
                // The step changes without checking any of the entered fields.
                validationLayout.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView and clears the bound fields once the view is gone.
        ButterKnife.unbind(this);
    }

    @OnClick({
            R.id.bt_vf_code, R.id.bt_submit})
    public void onButterClick(View view) {
        switch (view.getId()) {
            case R.id.bt_vf_code:
                // An account that StringUtil.isNotEmpty rejects shows the empty-phone error and
                // starts no count; otherwise 6000 is passed on to countDown.
                if (StringUtil.isNotEmpty(etAccount.getText().toString()))
                    countDown(6000);
                else
                    ToastUtil.showShort(MainActivity.getActivity(), UIUtils.getString(R.string.error_phone_null));
                break;
            case R.id.bt_submit:

                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EtResponse etResponse) {
    }

    /**
     * 倒数计时
     */
    private void countDown(int time) {
        // The new TimeCount replaces the field and receives the given total, a 1000L step and the
        // code button.
        this.time = new TimeCount(time, 1000L, btVfCode);
        this.time.start();
    }

    /**
     * 刷新获取验证码时间
     */
    private void refreshCountDown() {
        // Needs countDown to have run first, because time is null until then; afterwards the
        // button is clickable again and shows the retry text.
        this.time.cancel();
        btVfCode.setClickable(true);
        btVfCode.setText("重新验证");
    }


}
