/*
 * Builds the VerificationCode call from an AddNumberRequest parameter after the inherited service
 * setup; the inherited doBusiness sends it.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.beans.AddNumberRequest;
import com.velronex.etcall.common.business.BaseBusinessImp;

public class CodeBusiness extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.VerificationCode((AddNumberRequest) parameters);
    }
}
