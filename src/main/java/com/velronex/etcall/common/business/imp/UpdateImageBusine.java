/*
 * Unpacks an UpdateUseImaRequest into its user id, type, file name and request body, and passes
 * them as separate arguments to SUBMIT_IMAGE_INFOR. The inherited doBusiness then sends that
 * stored call.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.common.business.BaseBusinessImp;
import com.velronex.etcall.requestBeans.UpdateUseImaRequest;

public class UpdateImageBusine extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        UpdateUseImaRequest updateUserRequest = (UpdateUseImaRequest) parameters;
        call = service.SUBMIT_IMAGE_INFOR(updateUserRequest.getUserid(), updateUserRequest.getType(), updateUserRequest.getFilename(), updateUserRequest.getRequestBody());
    }
}
