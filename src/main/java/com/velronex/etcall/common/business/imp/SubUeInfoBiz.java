/*
 * Prepares the service and stores the subUeInfo call for a UserEquipmentInfo parameter, which the
 * inherited doBusiness sends.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.beans.UserEquipmentInfo;
import com.velronex.etcall.common.business.BaseBusinessImp;

/**
 * 提交UE信息
 */
public class SubUeInfoBiz extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.subUeInfo((UserEquipmentInfo) parameters);
    }
}
