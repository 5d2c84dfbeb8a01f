/*
 * Only prepares the shared service; no call is assigned here.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.common.business.BaseBusinessImp;

public class ImageBusi extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
    }
}
