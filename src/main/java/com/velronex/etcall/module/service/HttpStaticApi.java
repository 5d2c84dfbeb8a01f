/*
 * Constants for the server address and the relative endpoint paths. BASE_URL ends in a slash and
 * the paths start with a group such as sys, user, contact or call with no leading slash. Appending
 * a path to BASE_URL therefore yields the full request address; for example, GET_CODE gives one
 * ending in "/ETCallServer/sys/get_sms_code". No code here reads these values.
 */
package com.velronex.etcall.module.service;

public class HttpStaticApi {


    /**
     * Path under the call group, declared without a doc comment.
     */
    public static final String LINE_INFOR = "call/call_msg";
    /**服务器地址*/
    public static final String DOMAIN_URL = "http://api.example:80/";
    /**接口地址*/
    public static final String URL_PREFIX = "/ETCallServer/";
    /**接口根地址*/
    public static final String BASE_URL = "http://api.example:80/ETCallServer/";
    /**登录请求验证码*/
    public static final String GET_CODE= "sys/get_sms_code";
    /**获取注册码*/
    public static final String GET_ACODE= "sys/get_acode";
    /**用户发起注册或找回密码请求*/
    public static final String GET_REG= "user/register_lan";
    /**获取企业列表*/
    public static final String COMP_LIST= "sys/get_c_list";
    /**获取流量套餐列表*/
    public static final String BASE_PACKAGE= "user/get_traiff_inf";
    /**获取通讯录*/
    public static final String GET_CONTACTS= "contact/get_contacts";
    /**提交验证码*/
    public static final String SUBMIT_CODE= "user/add_fam_user";
    /**查询家庭网号码列表*/
    public static final String FAMILY_LOVE= "user/get_fam_user";
    /**删除家庭网号码*/
    public static final String DELETE_LOVE= "user/del_fam_user";
    /**修改登录密码*/
    public static final String UPDATE_PASSWORD= "user/mod_pass";
    /**获取用户文档列表*/
    public static final String USER_DOC= "user/get_u_doc";
    /**设置个人信息*/
    public static final String UPDATE_USER_INFOR= "user/set_personal_inf";
    /**获取个人信息*/
    public static final String USER_INFORS= "user/get_personal_inf";
    /**查找当前登陆用户的个人信息*/
    public static final String MINE_USER_INFOR= "user/get_personal_inf";
    /**判断是否绑定终端设备*/
    public static final String CHECK_MOBILEBIND= "user/check_mobilebind";
    /**获取拨号记录*/
    public static final String GET_DIALOG= "contact/get_dialog";
    /**添加联系人*/
    public static final String ADD_FRIEND= "contact/add_friend";
    /**查找在线联系人*/
    public static final String FIND_TUSER= "contact/find_tuser";
    /**百度推送,提交设备信息*/
    public static final String SUBMIT_UE_INFO = "user/set_env_inf";
    /**百度推送，删除设备信息*/
    public static final String REMOVE_UE_INFO = "user/rm_env_inf";
    /**发送短信验证码*/
    public static final String SMS_CODE = "sys/get_sms_code";
    /**获取通讯好友列表*/
    public static final String GET_FRIENDS = "contact/get_friends";
    /**获取好友申请列表*/
    public static final String GET_REQUESTS = "contact/get_requests";
    /**删除好友关系*/
    public static final String DEL_FRIEND = "contact/del_friend";
    /**设置好友关系*/
    public static final String SET_FRIEND = "contact/set_friend";
    /**搜索通讯录好友服务*/
    public static final String SEEK_CONTACTS = "contact/seek_contacts";
    /**获取用户参数设置*/
    public static final String GET_SELF = "contact/get_self";
    /**上传用户参数*/
    public static final String UPLOAD= "contact/upload";
    /**下载用户参数*/
    public static final String DOWNLOAD = "contact/download";
    /**通知注册状态*/
    public static final String LOGIN_NOTIFY = "user/login_status";
    /**提交用户头像*/
    public static final String SUBMIT_IMAGE_INFOR= "user/set_avtar";
    /**版本检测*/
    public static final String CHECK_UP= "sys/check_update";
    /**意见反馈*/
    public static final String FEED_BACK= "user/get_question";
    /**意见反馈详情*/
    public static final String FEED_BACK_DETAILS= "user/com_question";
    /**获取资费列表*/
    public static final String BASE = "sys/get_fee_list";
    /**下载文件*/
    public static final String DOWNLOAD_FILE = "sys/downloadfile";
}
