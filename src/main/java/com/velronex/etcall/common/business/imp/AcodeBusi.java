/*
 * Prepares the inherited service, then stores service.getAcode for the given CityRequest for
 * doBusiness to send. A parameter of another type throws ClassCastException.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.common.business.BaseBusinessImp;
import com.velronex.etcall.requestBeans.CityRequest;

/**
 * 区号
 */

public class AcodeBusi extends BaseBusinessImp{
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.getAcode((CityRequest) parameters);
    }
}
