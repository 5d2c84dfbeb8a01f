/*
 * Drives a three-step account registration screen whose progress is kept in STEPS: account entry
 * (0), verification (1) and password (2). Pressing Next at step 0 requests the company list for
 * area code plus phone; the list reply triggers a user record request, and that reply opens the
 * verification step. The user then asks for an SMS code, Next compares the typed code with the one
 * received, and the submit button sends a registration request built from values gathered in the
 * earlier steps. Every server reply arrives through onEventMainThread, which picks its branch by
 * the type of the payload, and a city event requests an area code.
 */
package com.velronex.etcall.module.fragment.login;

import android.content.Intent;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.AcodeBean;
import com.velronex.etcall.beans.CompList;
import com.velronex.etcall.beans.SmsCode;
import com.velronex.etcall.beans.UserDoc;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.business.imp.AcodeBusi;
import com.velronex.etcall.common.business.imp.CompListBusi;
import com.velronex.etcall.common.business.imp.RegBusi;
import com.velronex.etcall.common.business.imp.SmsCodeBusi;
import com.velronex.etcall.common.business.imp.UserArchivesBusi;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.db.UserInformation;
import com.velronex.etcall.requestBeans.CListRequest;
import com.velronex.etcall.requestBeans.CityRequest;
import com.velronex.etcall.requestBeans.DinfRequest;
import com.velronex.etcall.requestBeans.RegisterRequest;
import com.velronex.etcall.requestBeans.SmsCodeRequest;
import com.velronex.etcall.requestBeans.UinfRequest;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

/**
 * 注册Fragment
 */

public class RegisteredFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by RegisteredFragment$$ViewBinder from reg_layout in initView and set back to null
     * when it unbinds.
     */
    @Bind(R.id.et_area_code)
    EditText etAreaCode; //区域代码
    @Bind(R.id.et_telephone)
    EditText etTelephone; //用户手机号码
    @Bind(R.id.layout_account)
    PercentRelativeLayout layoutAccount;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.et_phone)
    EditText etPhone; //验证手机号码
    @Bind(R.id.layout_phone)
    PercentRelativeLayout layoutPhone;
    @Bind(R.id.bt_vf_code)
    Button btVfCode;
    @Bind(R.id.et_vf_code)
    EditText etVfCode;
    @Bind(R.id.tv_user_icon)
    TextView tvUserIcon;
    @Bind(R.id.et_user_name)
    EditText etUserName;
    @Bind(R.id.validation_layout)
    PercentLinearLayout validationLayout;
    @Bind(R.id.tv_pwd)
    TextView tvPwd;
    @Bind(R.id.et_pwd_one)
    EditText etPwdOne;
    @Bind(R.id.tv_pwd_two)
    TextView tvPwdTwo;
    @Bind(R.id.et_pwd_two)
    EditText etPwdTwo;
    @Bind(R.id.bt_submit)
    Button btSubmit;
    @Bind(R.id.pwd_layout)
    PercentLinearLayout pwdLayout;

    /**
     * 0 is account entry, 1 verification, 2 password; the user record reply moves 0 to 1, Next
     * moves 1 to 2, and the back text steps 2 to 1 and 1 to 0.
     */
    private int STEPS = 0;
    /**
     * mobile and userId are filled only when a code is requested, and submit reuses whatever the
     * last request put in them.
     */
    private String mobile;
    private String userId;
    /**
     * Id of the first company in the list reply; sent again in the registration request.
     */
    private String compid;
    private UserDoc userDoc;
    /**
     * The code reply from the server; Next at step 1 checks the typed code against it on the
     * device.
     */
    private SmsCode smsCode;
    /**
     * Built at step 0 and reused, with compid added, for the user record request, so the list
     * reply must follow a step 0 request.
     */
    private CListRequest cListRequest;
    /**
     * Trimmed area code followed by trimmed phone, e.g. "010" and "12345678" give "01012345678";
     * saved with pwd once registration succeeds.
     */
    private String user_account;
    /**
     * Set only at submit, so the save in onEventMainThread cannot happen before a submit.
     */
    private String pwd;
    private CompList compList;

    @Override
    protected void initTitle() {
        // Sets up a title bar with a back image and a Next text whose clicks all go to onClick.
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.setMainTitleText("设置账号");
        uitl.isShowTitle(View.VISIBLE);
        uitl.setRightText(UIUtils.getString(R.string.next_step));
        uitl.isShowRightText(View.VISIBLE);
        uitl.initTitleClickListener(this);
        MainActivity.getActivity().setTag(getClass());
    }

    @Override
    protected void initView() {
        // etAreaCode is used in initListener, so the views must be bound here before that runs.
        rootView = UIUtils.inflate(R.layout.reg_layout);
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void initListener() {

        // Opens LoginActivity when the main activity fires its code-back callback.
        MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
            @Override
            public void onCodeBack() {
                startActivity(new Intent(EtApplication.getInstance().getApplicationContext(), LoginActivity.class));
            }
        });

        etAreaCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Handles the title bar: back image, previous-step text and Next text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img: //登陆
                startActivity(new Intent(EtApplication.getInstance().getApplicationContext(), LoginActivity.class));
                // The login screen is started before this fragment is dropped from
                // FragmentFactory.
                FragmentFactory.removeFragment(RegisteredFragment.class);
                break;
            case R.id.left_tv: //上一步
                // The previous-step text is shown only in steps 1 and 2, so step 0 needs no case.
                switch (STEPS) {
                    case 1: //上一步
                        validationLayout.setVisibility(View.GONE);
                        uitl.isShowLeftText(View.GONE);
                        uitl.setMainTitleText(UIUtils.getString(R.string.set_up_account));
                        uitl.isShowRightText(View.VISIBLE);
                        uitl.isShowLeftImage(View.VISIBLE);
                        // Only the area code is cleared; the phone number stays, so the user can
                        // edit and resubmit.
                        etAreaCode.setText("");
                        STEPS = 0;
                        break;
                    case 2: //上一步
                        // smsCode is kept, so Next from step 1 can pass again without requesting a
                        // new code.
                        pwdLayout.setVisibility(View.GONE);
                        validationLayout.setVisibility(View.VISIBLE);
                        layoutAccount.setVisibility(View.VISIBLE);
                        uitl.setLeftText(UIUtils.getString(R.string.previous_step));
                        uitl.setMainTitleText(UIUtils.getString(R.string.authentication));
                        uitl.isShowLeftText(View.VISIBLE);
                        etPwdOne.setText("");
                        etPwdTwo.setText("");
                        STEPS = 1;
                        break;
                    default:
                        break;
                }
                break;
            case R.id.right_tv: //下一步
                switch (STEPS) {
                    case 0:
                        // Checks the raw text but sends the trimmed text; if either field is empty
                        // nothing happens and no message is shown.
                        if (StringUtil.isNotEmpty(etAreaCode.getText().toString()) &&
                                StringUtil.isNotEmpty(etTelephone.getText().toString())) {
                            cListRequest = new CListRequest();
                            cListRequest.setTel(etTelephone.getText().toString().trim());
                            cListRequest.setAcode(etAreaCode.getText().toString().trim());
                            user_account = cListRequest.getAcode() +  cListRequest.getTel(); //取得一个账号
                            businessInterface = BusinessFactory.getInstance()
                                    .getBusinessInstance(CompListBusi.class);
                            businessInterface.setParameters(cListRequest);
                            // The company list comes back through onEventMainThread, which carries
                            // the flow on.
                            businessInterface.doBusiness();
                        }
                        break;
                    case 1:     // 判断验证码是否正确
                        // With no code reply yet, smsCode is null and the user gets the error
                        // toast, as with a wrong code.
                        if (smsCode != null && StringUtil.isEqual(smsCode.getCheckcode(), etVfCode.getText().toString())) {
                            validationLayout.setVisibility(View.GONE);
                            layoutAccount.setVisibility(View.GONE);
                            pwdLayout.setVisibility(View.VISIBLE);
                            // Next is hidden at step 2; from here the submit button sends the
                            // data.
                            uitl.isShowRightText(View.GONE);
                            uitl.setMainTitleText(UIUtils.getString(R.string.set_pwd));
                            STEPS = 2;
                        }else {
                            ToastUtil.showShort(MainActivity.getActivity(), "验证码有误");
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.et_area_code, R.id.bt_vf_code, R.id.bt_submit, R.id.tv_reg})
    public void onButterKClick(View view) {
        switch (view.getId()) {
            case R.id.bt_vf_code: // 获取验证码
                // etPhone may already hold the mobile from the user record. userId is built from
                // untrimmed text, so it can differ from user_account when the fields hold spaces.
                mobile = etPhone.getText().toString();
                userId = etAreaCode.getText().toString() + etTelephone.getText().toString();
                SmsCodeRequest smsCode = new SmsCodeRequest();
                smsCode.setMobile(mobile);
                smsCode.setType(1);
                smsCode.setUserid(userId);
                businessInterface = BusinessFactory.getInstance().getBusinessInstance(SmsCodeBusi.class);
                businessInterface.setParameters(smsCode);
                businessInterface.doBusiness();
                break;
            case R.id.bt_submit:
                //创建一个注册信息的请求对象
                if (StringUtil.isEqual(etPwdOne.getText().toString(), etPwdTwo.getText().toString())) {
                    RegisterRequest registerRequest = new RegisterRequest();
                    UinfRequest uinfRequest = new UinfRequest();
                    DinfRequest dinfRequest = new DinfRequest();
                    // Combines compid and compList from the list reply, userDoc from the user
                    // record reply, and userId and mobile from the last code request.
                    uinfRequest.setCompid(compid);
                    uinfRequest.setUserid(userId);
                    uinfRequest.setMobile(mobile);
                    uinfRequest.setPass(etPwdTwo.getText().toString());
                    uinfRequest.setName(userDoc.getName());
                    uinfRequest.setMaxuser(compList.getMaxuser());
                    // Kept so the reply branch in onEventMainThread can save it with the account.
                    pwd = uinfRequest.getPass();
                    dinfRequest.setOs(1);
                    registerRequest.setUinf(uinfRequest);
                    registerRequest.setDinf(dinfRequest);
                    businessInterface = BusinessFactory.getInstance().getBusinessInstance(RegBusi.class);
                    businessInterface.setParameters(registerRequest);
                    businessInterface.doBusiness();
                } else {
                    ToastUtil.showShort(MainActivity.getActivity(),"两次密码不一致");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EtResponse response) {
        if (response.getData() instanceof AcodeBean) { //区域代码
            etAreaCode.setText(((AcodeBean) response.getData()).getAcode());
            // Moves the cursor to the end of the area code that was just filled in.
            Selection.setSelection(etAreaCode.getText(), etAreaCode.length());
        } else if (response.getDatas().size() > 0) { //公司列表
            List<CompList> compLists = response.getDatas();
            if (compLists.size() > 0) {
                // Only the first company is used; it is stored in UserInformation and kept in
                // compList for the registration request.
                UserInformation.setCompInfo(compLists.get(0));
                compList = compLists.get(0);
                compid = compLists.get(0).getCompid(); //获取公司ID
                //用公司ID请求用户信息
                cListRequest.setCompid(compid);
                businessInterface = BusinessFactory.getInstance().getBusinessInstance(UserArchivesBusi.class);
                businessInterface.setParameters(cListRequest);
                businessInterface.doBusiness();
            }
        } else if (response.getData() instanceof UserDoc) { //用户信息
            userDoc = (UserDoc) response.getData();
            validationLayout.setVisibility(View.VISIBLE);
            uitl.setLeftText(UIUtils.getString(R.string.previous_step));
            uitl.setMainTitleText(UIUtils.getString(R.string.authentication));
            uitl.isShowLeftText(View.VISIBLE);
            uitl.isShowLeftImage(View.GONE);
            // The title bar listener is set again so the previous-step text, shown from now on,
            // reaches onClick.
            uitl.initTitleClickListener(this); // 设置左边的点击监听
            // The mobile is filled in only when the record has one; otherwise etPhone keeps its
            // current text.
            if(StringUtil.isNotEmpty(userDoc.getMobile()))
            etPhone.setText(userDoc.getMobile());
            etUserName.setText(userDoc.getName());
            STEPS = 1;
        } else if (response.getData() instanceof SmsCode) {//验证码
            smsCode = (SmsCode) response.getData();
        }else if(StringUtil.isNotEmpty(user_account )&&StringUtil.isNotEmpty(pwd )&&
                StringUtil.isNotEmpty(compList.getLan_sip())){
            SPTool.saveString("account",user_account);
            SPTool.saveString("pwd",pwd);
        }
    }

    @Override
    public void onEventMainThread(String city) {
        CityRequest cityRequest = new CityRequest();
        cityRequest.setCity(city);
        businessInterface = BusinessFactory.getInstance().getBusinessInstance(AcodeBusi.class);
        businessInterface.setParameters(cityRequest);
        businessInterface.doBusiness();
    }
}
