/*
 * Casts the parameter to UpdateVersionRequest and keeps the UpdateVersion call it yields, to be
 * executed by the inherited doBusiness.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.common.business.BaseBusinessImp;
import com.velronex.etcall.requestBeans.UpdateVersionRequest;

public class UpdateVersionBusi extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.UpdateVersion((UpdateVersionRequest) parameters);
    }
}
