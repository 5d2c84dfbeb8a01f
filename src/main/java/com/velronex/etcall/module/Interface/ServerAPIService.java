package com.velronex.etcall.module.Interface;

import com.velronex.etcall.beans.AcodeBean;
import com.velronex.etcall.beans.AddNumberRequest;
import com.velronex.etcall.beans.CheckUpdate;
import com.velronex.etcall.beans.CodeBean;
import com.velronex.etcall.beans.ComboBean;
import com.velronex.etcall.beans.DeleteRequest;
import com.velronex.etcall.beans.FamilyNumber;
import com.velronex.etcall.beans.FeedbackBean;
import com.velronex.etcall.beans.LineBean;
import com.velronex.etcall.beans.LoginNotificationRequest;
import com.velronex.etcall.beans.SmsCode;
import com.velronex.etcall.beans.SubmitFeedBack;
import com.velronex.etcall.beans.UeInfoResponse;
import com.velronex.etcall.beans.UpdatePasswordBean;
import com.velronex.etcall.beans.UpdateUserImage;
import com.velronex.etcall.beans.UserDoc;
import com.velronex.etcall.beans.UserEquipmentInfo;
import com.velronex.etcall.beans.UserInforRequest;
import com.velronex.etcall.beans.UserInformations;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.constants.Constants;
import com.velronex.etcall.requestBeans.CListRequest;
import com.velronex.etcall.requestBeans.CityRequest;
import com.velronex.etcall.requestBeans.FeeRequest;
import com.velronex.etcall.requestBeans.RegisterRequest;
import com.velronex.etcall.requestBeans.SmsCodeRequest;
import com.velronex.etcall.requestBeans.UpdateInforRequest;
import com.velronex.etcall.requestBeans.UpdateVersionRequest;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * 服务端接口
 */
public interface ServerAPIService {
    /**
     * 下发呼叫切话单提醒
     */
    @Headers({Constants.HEADERS})
    @POST("call/call_msg")
    Call<EtResponse> LINE(@Body LineBean bodyJson);

    /**
     * 获取验证码
     */
    @Headers({Constants.HEADERS})
    @POST("sys/get_sms_code")
    Call<EtResponse<SmsCode>> GET_CODE(@Body CodeBean bodyJson);

    /**
     * 注册第一步
     */
    @Headers({Constants.HEADERS})
    @POST("user/register_lan")
    Call<EtResponse> reg(@Body RegisterRequest bodyJson);

    /**
     * 注册发送验证码
     */
    @Headers({Constants.HEADERS})
    @POST("sys/get_sms_code")
    Call<EtResponse<SmsCode>> regSmsCode(@Body SmsCodeRequest bodyJson);

    /**
     *  反馈信息
     */
    @Headers({Constants.HEADERS})
    @POST("user/get_question")
    Call<EtResponse<FeedbackBean>> FEED_BACK(@Body FeeRequest bodyJson);
    /**
     *  反馈详情
     */
    @Headers({Constants.HEADERS})
    @POST("user/com_question")
    Call<EtResponse> FEED_BACK_DETAILS(@Body SubmitFeedBack bodyJson);
    /**
     *  亲情号码列表
     */
    @Headers({Constants.HEADERS})
    @POST("user/get_fam_user")
    Call<EtResponse<FamilyNumber>> familylove(@Body FeeRequest bodyJson);
    /**
     *  关联亲情家人号
     */
    @Headers({Constants.HEADERS})
    @POST("user/add_fam_user")
    Call<EtResponse> VerificationCode(@Body AddNumberRequest bodyJson);
    /**
     *  删除号码
     */
    @Headers({Constants.HEADERS})
    @POST("user/del_fam_user")
    Call<EtResponse> DELETE_LOVE(@Body DeleteRequest bodyJson);
    /**
     *  套餐比较
     */
    @Headers({Constants.HEADERS})
    @POST("user/get_traiff_inf")
    Call<EtResponse<ComboBean>> combo(@Body FeeRequest bodyJson);
    /**
     * 获取区号
     */
    @Headers({Constants.HEADERS})
    @POST("sys/get_acode")
    Call<EtResponse<AcodeBean>> getAcode(@Body CityRequest bodyJson);
    /**
     * 查询用户列表
     */
    @Headers({Constants.HEADERS})
    @POST("sys/get_c_list")
    Call<EtResponse<UserInformations>> QueryUserList(@Body CListRequest bodyJson);
    /**
     * 查询用户档案
     */
    @Headers({Constants.HEADERS})
    @POST("user/get_u_doc")
    Call<EtResponse<UserDoc>> QueryUserArchives(@Body CListRequest bodyJson);
    /**
     * 上传用户头像
     */
    @Multipart
    @POST("user/set_avtar")
    Call<EtResponse<UpdateUserImage>> SUBMIT_IMAGE_INFOR (@Query("userid")String userid,
                                                          @Query("type")String type,
                                                          @Query("filename")String filename,
                                                          @Part("file") RequestBody file);
    /**
     * 提交用户信息
     */
    @Headers({Constants.HEADERS})
    @POST("user/set_env_inf")
    Call<EtResponse<UeInfoResponse>> subUeInfo(@Body UserEquipmentInfo bodyJson);
    /**
     * 我的信息--修改用户数据
     */
    @Headers({Constants.HEADERS})
    @POST("user/set_personal_inf")
    Call<EtResponse> UPDATE_USER_INFOR(@Body UpdateInforRequest bodyJson);
    /**
     * 我的信息--用户数据信息
     */
    @Headers({Constants.HEADERS})
    @POST("user/get_personal_inf")
    Call<EtResponse<UserInformations>> MINE_USER_INFOR(@Body UserInforRequest bodyJson);
    /**
     * 我的 信息--用户数据信息
     */
    @Headers({Constants.HEADERS})
    @POST("user/get_personal_inf")
    Call<EtResponse<UserInformations>> USER_INFORS(@QueryMap HashMap params);
    /**
     * 修改密码
     */
    @Headers({Constants.HEADERS})
    @POST("user/mod_pass")
    Call<EtResponse> UPDATEPASSWORD(@Body UpdatePasswordBean bodyJson);
    /**
     * 检测版本号
     */
    @Headers({Constants.HEADERS})
    @POST("sys/check_update")
    Call<EtResponse<CheckUpdate>> UpdateVersion(@Body UpdateVersionRequest bodyJson);
    /**
     * 上报当前登录状态
     */
    @Headers({Constants.HEADERS})
    @POST("user/login_status")
    Call<EtResponse> loginNotify(@Body LoginNotificationRequest bodyJson);

}
