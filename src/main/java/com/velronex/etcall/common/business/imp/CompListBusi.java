/*
 * Casts the parameter to CListRequest and keeps the QueryUserList call it yields, which the
 * inherited doBusiness later executes.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.common.business.BaseBusinessImp;
import com.velronex.etcall.requestBeans.CListRequest;

/**
 * 公司通讯录
 */

public class CompListBusi extends BaseBusinessImp{
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.QueryUserList((CListRequest)parameters);
    }
}
