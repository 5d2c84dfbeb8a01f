/*
 * Builds the GET_CODE call for a CodeBean parameter on the prepared service, to be sent by the
 * inherited doBusiness.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.beans.CodeBean;
import com.velronex.etcall.common.business.BaseBusinessImp;

public class GetCodeBusin extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.GET_CODE((CodeBean) parameters);
    }
}
