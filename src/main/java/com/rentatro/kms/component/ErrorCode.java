/*
 * Integer result codes shared across the components, grouped by module. Each eight-digit value is
 * read as a three-digit module number from the section headers (103 auth, 104 payment, 105 ads,
 * 107 app manager, 108 user), then a two-digit subsection, then a three-digit sequence. Values are
 * not listed in numeric order, so look a code up by its value rather than by its position.
 */
package com.rentatro.kms.component;

public class ErrorCode {

    /******** 广告模块 105 *******/
    /** banner **/
    public static final int ADS_BANNER_CLICKED = 10501001;
    /**
     * Banner codes use subsection 01 of module 105, for example 10501002 is module 105, subsection
     * 01, sequence 002.
     */
    public static final int ADS_BANNER_RENDER_FAILED = 10501002;
    public static final int ADS_BANNER_PRELOAD_SUCCESS = 10501003;
    public static final int ADS_BANNER_CLOSED = 10501004;
    public static final int ADS_BANNER_SHOW = 10501005;
    public static final int ADS_BANNER_PRELOAD_FAILED = 10501006;

    /** interstitial **/
    public static final int ADS_INTERSTITIAL_CLICKED = 10502001;
    /**
     * Interstitial codes use subsection 02.
     */
    public static final int ADS_INTERSTITIAL_DISMISSED = 10502002;
    public static final int ADS_INTERSTITIAL_PRELOAD_SUCCESS = 10502003;
    public static final int ADS_INTERSTITIAL_SHOW = 10502004;
    public static final int ADS_INTERSTITIAL_LOAD_FAILED = 10502005;
    public static final int ADS_INTERSTITIAL_RENDER_FAILED = 10502006;

    /** reward video **/
    public static final int ADS_REWARD_VIDEO_CLICKED = 10503001;
    /**
     * Reward video codes use subsection 03.
     */
    public static final int ADS_REWARD_VIDEO_CLOSED = 10503002;
    public static final int ADS_REWARD_VIDEO_PRELOAD_SUCCESS = 10503003;
    public static final int ADS_REWARD_VIDEO_SHOW = 10503004;
    public static final int ADS_REWARD_VIDEO_LOAD_FAILED = 10503005;
    public static final int ADS_REWARD_VIDEO_SKIPPED = 10503006;
    public static final int ADS_REWARD_VIDEO_COMPLETE = 10503007;


    /** splash **/
    public static final int ADS_SPLASH_CLICKED = 10504001;
    /**
     * Splash codes use subsection 04, the largest group, with sequences 001 to 009.
     */
    public static final int ADS_SPLASH_CLOSED = 10504002;
    public static final int ADS_SPLASH_PRELOAD_FAILED = 10504003;
    public static final int ADS_SPLASH_SHOW = 10504004;
    public static final int ADS_SPLASH_LOAD_FAILED = 10504005;
    public static final int ADS_SPLASH_TIME_OVER = 10504006;
    public static final int ADS_SPLASH_TIMEOUT = 10504007;
    public static final int ADS_SPLASH_SKIP = 10504008;
    public static final int ADS_SPLASH_NO_ADS = 10504009;


    //广告（默认错误码，未确定）
    public static final int ADS_ERROR_UNKNOWN = 10500001;





    /******** AppManager 模块 107 *******/
    //公告加载
    public static final int APP_MANAGER_ANNOUNCEMENT_CHECK_FAILED = 10704001;  //远程请求失败
    /**
     * Announcement codes sit in subsection 04 of module 107, listed before subsection 06 and then
     * 05.
     */
    public static final int APP_MANAGER_ANNOUNCEMENT_EMPTY = 10704002;         //公告未配置

    //充值信息
    public static final int APP_MANAGER_RECHARGE_INFO_CHECK_FAILED = 10706001; //远程请求失败
    /**
     * Recharge info codes use subsection 06.
     */
    public static final int APP_MANAGER_RECHARGE_INFO_EMPTY = 10706002;        //充值信息未配置
    public static final int APP_MANAGER_RECHARGE_INFO_ANALYSIS_ERROR = 10706003; //解析配置错误

    //远程配置
    public static final int APP_MANAGER_REMOTE_CONFIG_CHECK_FAILED = 10705001; //远程请求失败
    /**
     * Remote config codes use subsection 05, with the same failed, empty and analysis error
     * pattern as recharge info.
     */
    public static final int APP_MANAGER_REMOTE_CONFIG_EMPTY = 10705002;        //远程配置未配置
    public static final int APP_MANAGER_REMOTE_CONFIG_ANALYSIS_ERROR = 10705003; //解析配置错误

    //识别项目语言
    public static final int APP_MANAGER_IDENTIFY_FAILED = 10708002;        //识别语言失败

    //翻译失败
    public static final int APP_MANAGER_TRANSLATE_FAILED = 10708001;        //翻译失败

    //语言模块加载失败
    public static final int APP_MANAGER_LANGUAGE_MODEL_DOWNLOAD_FAILED = 10708003;        //语言模块加载失败

    //获取已下载语言模块失败
    public static final int APP_MANAGER_LANGUAGE_GET_DOWNLOADED_MODEL_FAILED = 10708004;        //获取已下载语言模块失败

    //语言模块移除失败
    public static final int APP_MANAGER_LANGUAGE_MODEL_DELETE_FAILED = 10708005;        //语言模块移除失败


    /******** User 模块 108 *******/
    public static final int USER_ERROR = 10800000;

    //领取邮件附件
    public static final int USER_VOUCHER_GET_ERROR = 10801010;

    /**
     * Share failure is subsection 07 of module 108.
     */
    public static final int USER_SHARE_FAILED = 10807001;        //分享失败

    /**
     * Redeem code failure is subsection 09.
     */
    public static final int USER_REDEEM_CODE_FAILED = 10809001;        //兑换码兑换失败

    //绑定
    public static final int USER_BIND_FAILED = 10806001;        //绑定失败
    /**
     * Bind codes are sequences 001 to 005 of subsection 06, and unbind continues the same
     * subsection from 006.
     */
    public static final int USER_BIND_ALREADY_BIND = 10806002;        //平台账号已经绑定
    public static final int USER_BIND_CANCEL = 10806003;        //绑定操作取消
    public static final int USER_BIND_NO_CHANNEL_CAN_BIND = 10806004;        //没有渠道账号可以绑定
    public static final int USER_BIND_THIRD_CHANNEL_ALREADY_BIND = 10806005;        //绑定的三方渠道已经被其他平台账号绑定

    //解绑
    public static final int USER_UNBIND_FAILED = 10806006;        //解绑失败
    /**
     * Unbind codes continue subsection 06 at sequences 006 to 008 instead of starting a new
     * subsection.
     */
    public static final int USER_UNBIND_NO_ACCOUNT_BINDED = 10806007;       //没有三方渠道账号被绑定
    public static final int USER_UNBIND_CANCEL = 10806008;       //解绑操作被取消




    /******** Auth 模块 103 *******/
    public static final int AUTH_ERROR = 10300000;

    //登录相关
    public static final int AUTH_LOGIN_FAILED = 10301001;
    /**
     * Login codes share subsection 01 of module 103, and token refresh uses subsection 03.
     */
    public static final int AUTH_LOGIN_CANCEL = 10301002;
    public static final int AUTH_LOGIN_TIMEOUT = 10301003;

    //refresh token
    public static final int AUTH_REFRESH_TOKEN_FAILED = 10303001;



    /******** IAP 模块 104 *******/
    public static final int PAY_ERROR = 10401000;       //支付失败（未定义）
    /**
     * Payment subsection 01 holds the generic error at sequence 000, the missing-plugin code at
     * 001 and the in-app codes from 002 on, while the replace-order codes use subsection 03.
     */
    public static final int PAY_ERROR_NO_PLUGIN = 10401001;   //支付插件未启动
    public static final int PAY_REPLACE_ORDER_FAILED = 10403001;   //非自动补单，真正意义上的补单流程
    public static final int PAY_REPLACE_ORDER_IN_SDK_FAILED = 10403002;   //自动补单错误，补单后置于支付流程

    //Inapp
    public static final int PAY_IAP_ORDER_INFO_EMPTY = 10401002;  //拉取订单信息时异常
    /**
     * In-app purchase codes continue subsection 01 from sequence 002 to 009.
     */
    public static final int PAY_IAP_ORDER_INFO_ERROR = 10401003;  //生产订单信息时异常
    public static final int PAY_IAP_CREATE_ORDER_FAILED = 10401004;  //订单创建失败
    public static final int PAY_IAP_CANCEL = 10401005;  //嵌入式支付点击了支付取消按钮
    public static final int PAY_IAP_XSDK_PAY_FAILED = 10401006;  //XSDK支付失败
    public static final int PAY_IAP_XSDK_TIME_OUT = 10401007;  //XSDK支付超时
    public static final int PAY_IAP_PAYVIEW_PARAMS_EMPTY = 10401008;  //支付界面参数为空
    public static final int PAY_IAP_AGG_PAY_FAILED = 10401009;  //聚合支付失败
}
