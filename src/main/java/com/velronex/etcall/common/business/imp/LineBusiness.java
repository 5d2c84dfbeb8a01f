/*
 * Stores the LINE call for a LineBean parameter after base setup, ready for the inherited
 * doBusiness.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.beans.LineBean;
import com.velronex.etcall.common.business.BaseBusinessImp;

public class LineBusiness extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.LINE((LineBean) parameters);
    }
}
