/*
 * Casts the parameter to SmsCodeRequest and keeps the regSmsCode call it produces for the
 * inherited doBusiness to send.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.common.business.BaseBusinessImp;
import com.velronex.etcall.requestBeans.SmsCodeRequest;

/**
 * 获取验证码
 */

public class SmsCodeBusi extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.regSmsCode((SmsCodeRequest) parameters);
    }
}
