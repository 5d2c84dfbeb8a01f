/*
 * Stores the reg call for a RegisterRequest parameter after base setup, ready for the inherited
 * doBusiness.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.common.business.BaseBusinessImp;
import com.velronex.etcall.requestBeans.RegisterRequest;

public class RegBusi extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.reg((RegisterRequest) parameters);
    }
}
