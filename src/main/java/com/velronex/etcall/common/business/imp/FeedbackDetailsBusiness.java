/*
 * Stores the FEED_BACK_DETAILS call made from a SubmitFeedBack parameter, after base setup, for
 * the inherited doBusiness to run.
 */
package com.velronex.etcall.common.business.imp;

import com.velronex.etcall.beans.SubmitFeedBack;
import com.velronex.etcall.common.business.BaseBusinessImp;

public class FeedbackDetailsBusiness extends BaseBusinessImp {
    @Override
    public void setParameters(Object parameters) {
        super.setParameters(parameters);
        call = service.FEED_BACK_DETAILS((SubmitFeedBack) parameters);
    }
}
