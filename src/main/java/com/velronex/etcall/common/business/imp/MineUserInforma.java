/*
 * Builds the MINE_USER_INFOR call from a UserInforRequest on the prepared service; the inherited
 * doBusiness executes it.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.beans.UserInforRequest;
import com.velronex.etcall.common.business.BaseBusinessImp;

public class MineUserInforma extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.MINE_USER_INFOR((UserInforRequest) parameters);
    }
}
