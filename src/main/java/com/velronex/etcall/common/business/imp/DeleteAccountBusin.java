/*
 * Turns a DeleteRequest into the DELETE_LOVE call on the freshly prepared service; the base
 * class's doBusiness sends it.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.beans.DeleteRequest;
import com.velronex.etcall.common.business.BaseBusinessImp;

public class DeleteAccountBusin extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.DELETE_LOVE((DeleteRequest) parameters);
    }
}
