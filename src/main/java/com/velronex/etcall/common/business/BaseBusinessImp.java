/*
 * Base for each network request object. setParameters obtains the Retrofit service, and subclasses
 * then assign call; doBusiness executes that call and broadcasts the outcome on the default
 * EventBus. setParameters must run first, because doBusiness sends whatever call holds. Listeners
 * tell results apart by type: a response body, EventNull(-400) for a reply with no usable content,
 * or EventNull(-200) for a failed request.
 */
package com.velronex.etcall.common.business;

import com.velronex.etcall.beans.EventNull;
import com.velronex.etcall.beans.UserInformations;
import com.velronex.etcall.common.http.BaseCallback;
import com.velronex.etcall.common.http.HttpRestService;
import com.velronex.etcall.common.http.RetrofitThrowable;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.module.Interface.ServerAPIService;
import com.velronex.etcall.module.fragment.login.LoginActivity;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class BaseBusinessImp implements BusinessInterface {
    /**
     * Assigned by each subclass's setParameters from service; it is what doBusiness sends.
     */
    protected Call call;
    protected ServerAPIService service;

    /**
     * Subclasses call this before using service, so the service is fetched again on every
     * setParameters.
     */
    @Override
    public void setParameters(Object parameters) {
        /**预加载 方法**/
        service = HttpRestService.getInstance().getRetrofitService(true);
    }

    @Override
    public void doBusiness() {
        HttpRestService.getInstance().requestRestHttp(call, new BaseCallback() {

            @Override
            public void onSuccess(Response response, Retrofit retrofit) {
                L.e("HTTP 成功");
                //Response Call的请求结果
                EtResponse body = (EtResponse) response.body();
                // A UserInformations payload is also handed to LoginActivity's static listener,
                // when one is set, before anything is posted.
                if(body.getData() instanceof UserInformations)
                {
                    if(LoginActivity.mListener!=null)
                    {
                        LoginActivity.mListener.setContent(body.getData());
                    }
                }
                L.e("BODY  " + new Gson().toJson(body));
                /**
                 * 所有请求的结果统一在此通过EventBus分发，
                 * 没有可用数据时发送EventNull(-400)
                 */
                if(isShowToastError(body.getCode())) { //数据错误 返回的精准提示
                    EventBus.getDefault().post(body);
                }
                else if(body.getData()!=null) {    //其他情况
                    EventBus.getDefault().post(body);
                }
                else if(body.getDatas()!=null) {    //其他情况
                    EventBus.getDefault().post(body);
                }
                else if(body.getCode()==2){
                    EventBus.getDefault().post(body);
                }
                else {
                    // Reached only when no earlier check matched, for example a code other than 2
                    // with both data and datas null.
                    EventBus.getDefault().post(new EventNull(-400));
                }
            }

            @Override
            public void onFailure(RetrofitThrowable t) {
                //请求失败时发送-200，便于EventBus区分
                L.d("HTTP Errer ====> " + "\n" + t.getErrorDescription());
                EventBus.getDefault().post(new EventNull(-200));
            }
        });
    }
}
