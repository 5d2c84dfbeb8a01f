/*
 * Lets the user change their password: enter the old password, a new one and a confirmation, then
 * submit. The submit click runs checkInput and, if it passes, shows a wait dialog and sends an
 * UpdatePasswordBean built from the saved account and the entered passwords through
 * UpdatePasswordBusin. The reply comes back through the onEventMainThread overloads, which close
 * the dialog. On a "成功" (success) message the saved credentials are updated and control returns to
 * MineFragment. Both back paths lead to MineFragment, but only the title-bar arrow also removes
 * this screen and restores navigation.
 */
package com.velronex.etcall.module.fragment.mine;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.EventNull;
import com.velronex.etcall.beans.UpdatePasswordBean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.business.imp.UpdatePasswordBusin;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.PasswordTextWatcher;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TimeCount;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;

public class UpdatePassWord extends BaseFragment implements View.OnClickListener{
    /**
     * These seven views are filled by UpdatePassWord$$ViewBinder.
     */
    @Bind(R.id.old_password)
    EditText old_password;
    @Bind(R.id.cross_clear_oldpwd)
    ImageView cross_clear_oldpwd;
    @Bind(R.id.tv_new_password1)
    EditText tv_new_password1;
    @Bind(R.id.cross_clear_newpwd1)
    ImageView cross_clear_newpwd1;
    @Bind(R.id.tv_new_password3)
    EditText tv_new_password3;
    @Bind(R.id.cross_clear_newpwd2)
    ImageView cross_clear_newpwd2;
    @Bind(R.id.bt_submit)
    Button bt_submit;
    private TimeCount time;

    /**
     * Filled by checkInput with trimmed copies of the two new-password entries.
     */
    private String input_password_again;
    public String input_oldpassword;
    public String input_password;
    /**
     * Kept after a submit so the response handler can read the user id; it is null until the first
     * valid submit.
     */
    private UpdatePasswordBean addRequest;
    private Activity activity;
    private String codeId;

    @Override
    protected void initView() {
        MainActivity.getActivity().setTag(this.getClass());
        rootView = UIUtils.inflate(R.layout.et_update_password);
        ButterKnife.bind(this,rootView);
        activity = getActivity();
        // Each password field gets its own PasswordTextWatcher bound to that field.
        old_password.addTextChangedListener(new PasswordTextWatcher(
                old_password){
        });
        tv_new_password1.addTextChangedListener(new PasswordTextWatcher(
                tv_new_password1){
        });
        tv_new_password3.addTextChangedListener(new PasswordTextWatcher(
                tv_new_password3) {
        });

        bt_submit.setFocusable(true);
    }

    @Override
    protected void initTitle() {
        uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
        uitl.setMainTitleText("修改密码");
        uitl.setLeftImage(R.mipmap.back);
        uitl.isShowLeftImage(View.VISIBLE);
        uitl.initTitleClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListener() {
        // The activity back handler returns to MineFragment but, unlike the title-bar arrow, does
        // not remove this screen or show navigation.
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
                // Removing this screen from the factory and showing navigation again undoes what
                // MineFragment.onClick did when it opened it.
                FragmentFactory.removeFragment(UpdatePassWord.class);
                isShowNavigation(true);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({ R.id.bt_submit, R.id.cross_clear_oldpwd,
            R.id.cross_clear_newpwd1, R.id.cross_clear_newpwd2 })
    public void onButterClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                // Nothing is sent unless every check passes; checkInput shows its own toast on
                // failure.
                if(checkInput()){
                    addRequest = new UpdatePasswordBean();
                    addRequest.setUserid(SPTool.getString("account", ""));
                    // The new password is taken from the confirmation field untrimmed, while
                    // checkInput compared trimmed copies.
                    addRequest.setNewpass(tv_new_password3.getText().toString());
                    addRequest.setOldpass(old_password.getText().toString());
                    // The dialog is dismissed by whichever onEventMainThread overload the business
                    // call triggers.
                    showWaitDialog();
                    businessInterface = BusinessFactory.getInstance()
                            .getBusinessInstance(
                                    UpdatePasswordBusin.class);
                    businessInterface.setParameters(addRequest);
                    businessInterface.doBusiness();
                }
                break;
            // Each clear icon empties only its own field.
            case R.id.cross_clear_oldpwd:
                old_password.setText("");
                break;
            case R.id.cross_clear_newpwd1:
                tv_new_password1.setText("");
                break;
            case R.id.cross_clear_newpwd2:
                tv_new_password3.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * An EventNull reply only closes the dialog and leaves the screen open.
     */
    @Override
    public void onEventMainThread(EventNull eventNull) {
        dismissWaitDialog();
    }

    @Override
    public void onEventMainThread(EtResponse response) {
        dismissWaitDialog();
        // Success is recognised only by the message text "成功"; any other message closes the dialog
        // and leaves the screen open with no toast.
        if (response.getMsg().equals("成功")){
            // Saving the new password to "pwd" means MineFragment's personal-info request posts
            // the new credentials next time.
            SPTool.saveString("account",addRequest.getUserid());
            SPTool.saveString("pwd",tv_new_password3.getText().toString());
            Toast.makeText(MainActivity.getActivity(),"密码修改成功",Toast.LENGTH_SHORT).show();
            FragmentFactory.startFragment(MineFragment.class);
            FragmentFactory.removeFragment(UpdatePassWord.class);
        }
    }

    private boolean checkInput() {
        // Checks run in order and only the first failure is shown: old empty, new empty, mismatch,
        // then length under 6. Old "123456", new "abc" and confirmation "abc" pass the first three
        // and fail length with "密码不能少于6位" (at least 6 characters). An empty confirmation with a
        // non-empty new password fails as a mismatch.
        boolean valid = false;
        input_password = tv_new_password1.getText().toString().trim();
        input_password_again = tv_new_password3.getText().toString().trim();
        // The old password is not trimmed, so spaces count toward its length and its emptiness
        // check.
        String old_pass = old_password.getText().toString();
        if (StringUtil.isEmpty(old_pass)) {
            ToastUtil.showShort(MainActivity.getActivity(),"旧密码不能为空");
        } else if (StringUtil.isEmpty(input_password)) {
            ToastUtil.showShort(MainActivity.getActivity(),"新密码不能为空");
        }
        else if (!input_password.equals(input_password_again)) {
            ToastUtil.showShort(MainActivity.getActivity(),"两次密码不一致");
        }
       else if(old_pass.length()<6 || input_password.length()<6 || input_password_again.length()<6){
            ToastUtil.showShort(MainActivity.getActivity(),"密码不能少于6位");
        }
        else {
            valid = true;
        }
        return valid;
    }
}
