/*
 * Stores the UPDATE_USER_INFOR call for an UpdateInforRequest parameter after base setup; the base
 * class's doBusiness sends it.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.common.business.BaseBusinessImp;
import com.velronex.etcall.requestBeans.UpdateInforRequest;

public class UpdateUserInforBusin extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.UPDATE_USER_INFOR((UpdateInforRequest) parameters);
    }
}
