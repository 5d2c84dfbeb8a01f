/*
 * Prepares the service, then keeps the loginNotify call for the given LoginNotificationRequest,
 * which doBusiness sends and broadcasts.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.beans.LoginNotificationRequest;
import com.velronex.etcall.common.business.BaseBusinessImp;

/**
 * 登录通知
 */
public class LoginNotifyBiz extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.loginNotify((LoginNotificationRequest) parameters);
    }
}
