/*
 * Builds the familylove call from a FeeRequest once the base class has prepared the service, for
 * the inherited doBusiness.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.common.business.BaseBusinessImp;
import com.velronex.etcall.requestBeans.FeeRequest;

public class FamilyLoveBusiness extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.familylove((FeeRequest) parameters);
    }
}
