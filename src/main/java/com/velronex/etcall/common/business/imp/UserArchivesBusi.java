/*
 * Prepares the service, then stores the QueryUserArchives call for a CListRequest parameter, which
 * the inherited doBusiness sends.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.common.business.BaseBusinessImp;
import com.velronex.etcall.requestBeans.CListRequest;

/**
 * 企业账户列表
 */

public class UserArchivesBusi extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.QueryUserArchives((CListRequest) parameters);
    }

}
