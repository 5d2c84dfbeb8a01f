/*
 * Builds the UPDATEPASSWORD call from an UpdatePasswordBean once the service is prepared, for the
 * inherited doBusiness.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.beans.UpdatePasswordBean;
import com.velronex.etcall.common.business.BaseBusinessImp;

public class UpdatePasswordBusin extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.UPDATEPASSWORD((UpdatePasswordBean) parameters);
    }
}
