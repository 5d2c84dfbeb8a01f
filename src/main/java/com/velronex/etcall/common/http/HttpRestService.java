package com.velronex.etcall.common.http;

import com.velronex.etcall.module.Interface.ServerAPIService;
import com.velronex.etcall.module.service.HttpStaticApi;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Retrofit 请求服务: 在接口根地址上用 Gson 构建 ServerAPIService，并发出业务请求。
 */
public class HttpRestService {

    private ServerAPIService service;

    private HttpRestService() {

    }

    private static class HttpRestServiceHolder {
        private final static HttpRestService INSTANCE = new HttpRestService();
    }

    public final static HttpRestService getInstance() {
        return HttpRestServiceHolder.INSTANCE;
    }

    /**
     * The service is built once on HttpStaticApi.BASE_URL. The callers always pass true, and the
     * flag is not read.
     */
    public synchronized ServerAPIService getRetrofitService(boolean flag) {
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpStaticApi.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = retrofit.create(ServerAPIService.class);
        }
        return service;
    }

    /**
     * Sends the call asynchronously. Retrofit delivers the result to the callback on the main thread.
     */
    public void requestRestHttp(Call call, BaseCallback callback) {
        call.enqueue(callback);
    }
}
