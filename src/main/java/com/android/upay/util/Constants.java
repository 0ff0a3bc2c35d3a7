/*
 * Holds the SDK's shared, mutable settings as static fields: service base addresses, endpoint
 * URLs, parameter and extra key names, input patterns and result flags and codes. Each absolute
 * endpoint is built by appending a path to URL_BASE_UPAY once, when the class initializes.
 * Reassigning URL_BASE_UPAY, isTestMode or a center base therefore changes nothing until
 * resetUrl() runs and rebuilds those fields from the current values. The relative paths are never
 * given a base in this class.
 */
package com.android.upay.util;

public class Constants {

    public static String IsSwitchAccount = "IsSwitchAccount";
    /**
     * 自动登陆模式
     */
    public static String isAutoLoginMode = "IsAutoLoginMode";
    // 回调的错误信息
    public static String RESULT_INFOR = "EncodedProcessMessage";

    /**
     * Only resetUrl reads this flag here, so changing it moves the three user-center links to or
     * from the test bases only once resetUrl runs.
     */
    public static boolean isTestMode = false; // 是否测试状态

    public static String URL_BASE_LOG = "https://testweb.vendor.example/synthesis_sdk/";
    /**
     * Prefix of every absolute endpoint that resetUrl rebuilds; the initializers below copy it
     * once, so after reassigning it resetUrl must run, e.g. URL_INIT_APP_INFOR becomes the new
     * base plus "sdk/init.json" only then.
     */
    public static String URL_BASE_UPAY = "https://upay.vendor.example/";
    public static String URL_BASE_UPAY_STATICSTICS = "https://udata.vendor.example/statup/";
    // 产品线
    public static String URL_BASE_UPAY_PRODUCT = "https://upay.vendor.example/";
    //测试环境
    public static final String URL_BASE_UPAY_TEST = "https://testweb.vendor.example/upay/";
    //测试环境用户中心
    public static String URL_BASE_CENTER_TEST = "https://testweb.vendor.example/user_center/";

    /**
     * Product base that resetUrl prefixes to the personal-center and password suffixes when
     * isTestMode is false.
     */
    public static String URL_BASE_CENTER_PRODUCT = "https://ucsite.vendor.example/";

    public static final String URL_BASE_STATISTICS_TEST = "https://testweb.vendor.example/stat/";

    /**
     * Customer-center bases that resetUrl prefixes to URL_HTML_URL_CUSTOMER_suf, chosen by
     * isTestMode.
     */
    public static String URL_BASE_CENTER_CUSTOMER_TEST = "https://10.10.200.20:8109/gcs_web/";
    public static String URL_BASE_CENTER_CUSTOMER_PRODUCT = "https://kf.vendor.example/client/";
    //UPAY登入
    public static String URL_LOGIN_IDENTI_CODE_URL = URL_BASE_UPAY + "oauth/loginForOAuth.json";
    // email验证 的接口
    public static String URL_EMAIL_VERIFY_CODE = URL_BASE_UPAY + "mail/verify.json";
    // 发送邮件的验证码
    public static String URL_SEND_EMAIL_VERIFY_CODE = URL_BASE_UPAY + "mail/sendMailCaptcha.json";
    // 重设密码
    public static String URL_RSET_PASS_WORD = URL_BASE_UPAY + "user/resetPassword.json";
    //UPAY登入之前发送的验证码
    public static String URL_UPAY_SMS_CAPTCHA = URL_BASE_UPAY + "user/smsCaptcha.json";
    //UPAY用户注册
    public static String URL_UPAY_USER_REGIST = URL_BASE_UPAY + "oauth/registForOAuth.json";

    //U360登陆接口
    public static String URL_U360_AUTO_LOGIN = URL_BASE_UPAY + "oauth/loginWithToken.json";

    //U360用户注册接口
    public static String URL_U360_QUICK_REGISTER = URL_BASE_UPAY + "oauth/loginWithDeviceIdV2.json";

    //U360补填信息接口
    public static String URL_U360_BINDEMAIL = URL_BASE_UPAY + "oauth/bindEmail.json";
    //FB早报接口
    public static String URL_FACEBOOK_LOGINREPORT = URL_BASE_UPAY + "facebook/loginReport.json";

    // 第三方登陆早报接口
    public static String URL_OTHER_REPORT = URL_BASE_UPAY + "oauth/loginWith3rdService.json";
    //谷歌订单早报接口
    public static String URL_GOOGLE_REPORT = URL_BASE_UPAY + "googleplay/reportDatas.json";
    // Google支付验证的接口
    public static String URL_GOOGLE_REPORT_SIGN = URL_BASE_UPAY + "googleplay/reportData.json";
    // 更新接口
    public static String URL_UPAY_UPDATE = URL_BASE_UPAY + "sdk/initSDK.json";

    // 应用信息初始化接口
    public static String URL_INIT_APP_INFOR = URL_BASE_UPAY + "sdk/init.json";

    //移动SDK的TransId获取路径
    public static String URL_CHINAMOBILEMM_REPORT_TEST = "https://testweb.vendor.example/upay/pay/genTransId.json";
    /**
     * Rebuilt by resetUrl from URL_BASE_UPAY, while the _TEST variant above is a fixed full
     * address that resetUrl does not touch.
     */
    public static String URL_CHINAMOBILEMM_REPORT = URL_BASE_UPAY + "pay/genTransId.json";
    // 获取金额和代码的相对路径
    public static String getAmountAndCodeUrl = "exchangeRate/getVcAmount.json";
    /**
     * Relative paths with no base attached anywhere in this class; resetUrl leaves them as they
     * are.
     */
    public static String URL_QUERY_RATIO = "exchangeRate/getExchangeRate.json";
    public static String URL_LOG_UPLOAD = "sdk/reportLog.json";

    public static String GET_TRASNSID = "common/genTransId.json";
    // 提交日志文件路径
    public static String URL_SUBMITERRORLOG = "msg/submitErrorLog";

    //  easyTopay 早报接口
    public static String URL_TOPUP_EASYTOPAY_REPORT = URL_BASE_UPAY + "easytopay/report.json";
    //  mol 早报接口
    public static String URL_TOPUP_MOL_REPORT = URL_BASE_UPAY + "mol/report.json";
    // mol  初始化接口
    public static String URL_TOPUP_MOL_INIT_CHANNEL = URL_BASE_UPAY + "mol/queryMolChannel.json";
    // easytopay 查询  送币接口
    public static String URL_EASYTOPAY_TOPUP_CHECK = URL_BASE_UPAY + "easytopay/check.json";

    public static String URL_MOL_TOPUP_CHECK = URL_BASE_UPAY + "mol/check.json";

    //用户中心 　postfix
    public static String URL_HTML_URL_PSERSION_suf = "user/loading.json";
    /**
     * The _suf fields are only read, by resetUrl, which appends them to a center base; they are
     * never reassigned here.
     */
    public static String URL_HTML_URL_CUSTOMER_suf = "workorder/index";
    //找回密码
    public static String URL_HTML_URL_PW_suf = "user/loadingRetrievePW.json";

    //用户中心链接
    public static String URL_HTML_URL_PSERSION = "user/loading.json";
    /**
     * Until resetUrl runs, these hold only the relative path, equal to the matching _suf field;
     * resetUrl replaces them with a full address.
     */
    public static String URL_HTML_URL_CUSTOMER = "workorder/index";
    public static String URL_HTML_URL_PW = "user/loadingRetrievePW.json";


    //----------------------------------------------------------------------------------------
    //----------------------------1.构造HashMap部分---------------------------------
    //----------------------------------------------------------------------------------------
    public static String USER_NAME = "username";//公共的用户名参数

    public static String PASS_WORD = "password";//公共的密码参数

    public static String EMAIL = "email";//公共的邮箱参数

    public static String PHONE = "phone";//公共的手机号参数

    //支付部分---------------------------------------------------------------
    //支付信息
    public static String PAYINFOR = "payInfo";
    /**
     * Several keys share a string: HTTP_USER_NAME and USER_NAME are both "username", HTTP_CPID and
     * HTTP_CP_ID are both "cpId", HTTP_SERVICENAME and HTTP_THIRDSERNAME are both
     * "thirdServiceName", and HTTP_URL and UQ_HTML_URL are both "url", so each pair addresses the
     * same map entry.
     */
    public static String STATUSCODE = "statusCode";
    public static String STATURSINFOR = "statusInfor";
    public static String PAYINFOR_BEAN = "payInforBean";
    public static String HTTP_CAPTCHA = "captcha";
    /**
     * Standard name of the Java servlet session cookie.
     */
    public static String HTTP_JSESSIONID = "JSESSIONID";
    public static String HTTP_RESULT = "result";
    public static String HTTP_TRANSID = "transId";
    public static String HTTP_CURRENCY = "currency";
    public static String HTTP_PAYRESPONSE = "payResponse";
    public static String HTTP_SIGN_DATA = "signedData";
    public static String HTTP_ENCRY_DATA = "encryptedData";
    public static String HTTP_PUB_KEY = "upayPublicKey";
    public static String HTTP_RESPCODE = "respCode";
    public static String HTTP_CPID = "cpId";
    public static String HTTP_PRI_KEY = "cpPrivateKey";
    public static String HTTP_USER_NAME = "username";
    public static String HTTP_NOTICE_ULR = "noticeUrl";
    public static String HTTP_REGION = "region";
    public static String HTTP_ROLEID = "roleId";
    public static String HTTP_TO = "to";
    public static String HTTP_CODE = "code";
    public static String HTTP_DATA = "data";
    public static String HTTP_EXTRA = "extra";
    public static String HTTP_SERVICENAME = "thirdServiceName";
    public static String HTTP_GOODSNAME = "goodsName";
    public static String HTTP_APP_NAME = "appName";
    public static String HTTP_CP_NAME = "cpName";
    public static String HTTP_VIR_CUR = "virtualCurrency";
    public static String HTTP_MARK_MSG = "markMsg";
    public static String HTTP_COUNTRY_NAME = "countryName";
    public static String HTTP_AMOUNT = "amount";
    public static String HTTP_PUB_CHANNEL = "pubChannel";
    public static String HTTP_PUB_CHANNELID = "pubChannelId";
    public static String HTTP_CHAN_TRANSID = "channelTransId";
    public static String HTTP_USER_ID = "userId";
    public static String HTTP_DATAS = "datas";
    public static String HTTP_SEVIECREGION = "serviceRegion";
    public static String HTTP_PAYCHANNEL = "paychannel";
    public static String HTTP_MOBILE = "mobile";
    public static String HTTP_ISSTOP = "isStop";
    public static String HTTP_MSG = "msg";
    public static String HTTP_URL = "url";


    public static String HTTP_PAY_TYPE = "paytype";
    /**
     * Extra name under which ThirdLoginTools passes ACTION_LOGIN, ACTION_LOGOUT or
     * ACTION_REVOKE_ACCESS to the third-party activity it opens.
     */
    public static final String ACTION_TYPE = "LoginType";

    public static final String INIT_APP_INFOR = "appInfor";

    public static String HTTP_SOURCE = "source";
    public static String HTTP_THIRDSERNAME = "thirdServiceName";
    public static final String HTTP_CHANNELID = "channelId";
    public static String HTTP_VERSION = "version";
    public static String HTTP_CLIENTTYPE = "clientType";
    public static String HTTP_BASE_AMOUNT = "baseAmount";
    public static String HTTP_VCAMOUNT = "vcAmount";
    public static String HTTP_TOTAL = "total";
    public static String HTTP_THIRDNAME = "thirdNickName";
    /**
     * ThirdLoginTools sends ACTION_LOGIN from openThirdLogins, ACTION_LOGOUT from thirdlogout and
     * ACTION_REVOKE_ACCESS from onAccessRevoked.
     */
    public static final String ACTION_LOGIN = "login"; // 打开登陆界面
    public static final String ACTION_LOGOUT = "logout"; // 登出
    public static final String ACTION_REVOKE_ACCESS = "RevokeAccess"; // 取消授权
    public static final String ACTION_JUMP_LOGIN = "jump_to_uq_login";
    public static String HTTP_RESULTCODE = "resultCode";
    public static String HTTP_VERSIONUPDATE = "verionControl"; // 版本控制
    public static String HTTP_UPDATETYPE = "updateType";
    public static String HTTP_UPDATEURL = "updateUrl";


    public static String HTTP_USERTYPE = "userType";
    public static String HTTP_SERVERID = "serverId";

    public static final String HTTP_APP_ID = "appId";
    // 第三方的ID
    public static final String HTTP_THIRD_USERID = "thirdUserId";
    // 第三方登陆返回的Token
    public static final String HTTP_THIRD_TOKEN = "thirdAccessToken";

    public static final String HTTP_DEVICEID = "deviceId"; // U360 登陆需要的DeviceId

    public static final String HTTP_PARAM = "param";
    public static final String HTTP_TYPE = "type";

    /**
     * ThirdLoginTools uses these two keys both to read the stored login values and as extra names
     * for the third-party activity.
     */
    public static final String HTTP_CLIENTSECRET ="clientSecret";
    public static final String HTTP_CLIENTID = "clientId";
    public static final String HTTP_CP_ID = "cpId";
    /**
     * The patterns have no anchors, so String.matches requires the whole input to fit while
     * Matcher.find accepts any matching part; with matches, "abc12345" (8 chars) passes the
     * password pattern, but "abc1234" (7) and a 13-character string fail, and "user01" passes the
     * 6 to 16 username pattern.
     */
    public static final String LETTER_PATTERN = "[a-zA-Z]+"; //匹配字母
    public static final String DIGIT_PATTERN = "[0-9]+"; //匹配数字
    public static final String USERNAME_LETTERANDDIGIT_PATTERN = "[a-zA-Z0-9]{6,16}"; //匹配数字和字母  长度在6到16之间
    public static final String PASSWORD_LETTERANDDIGIT_PATTERN = "[a-zA-Z0-9]{8,12}"; //匹配数字和字母  长度在8到12之间
    /**是否选中用户协议*/
    public static boolean isTermsServiceChecked = true;    // 复选框是否选中


    //----------------------------------------------------------------------------------
    //----------------------------获取验证码部分----------------------------------
    //----------------------------------------------------------------------------------
    /**请求验证码的URL后缀*/
    public static final String getVerifycationCodeUrl = "captcha.jpg";
    //----------------------------------------------------------------------------------
    //----------------------------原定FLAG------------------------------------------
    //----------------------------------------------------------------------------------
    //用户取消支付回调：UPAY_CANCELS
    //支付失败回调：UPAY_FAIL
    public static String U360_FALG_CANCEL = "UPAY_CANCELS";
    /**
     * These hold the same strings as PAYMENT_FALG_CANCEL and PAYMENT_FALG_UPAY further down.
     */
    public static String U360_FALG_UPAY = "UPAY_FAIL";

    public static final String UQ_EXTRA01 = "extra01";// 中心需要返回的用户名
    public static final String UQ_HTML_URL = "url";

    public static final String TRANS_SRC_FLAG = "flag"; // 标识从哪里过来的，区分早报接口（登录or支付)

    public static final String UQ_URL_FLAG_CUSTOMER = "customer_center"; //客服中心标志
    public static final String UQ_URL_FLAG_PSERSION = "persion_center";  //个人中心标志
    public static final String UQ_URL_FLAG_PW = "pw";  //找回密码标志

    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    public static final String EXTRA_MASKED_WALLET = "EXTRA_MASKED_WALLET";
    public static final String EXTRA_FULL_WALLET = "EXTRA_FULL_WALLET";

    // 货币代码 先写USD
    public static final String CURRENCY_CODE_USD = "USD";
    // 税
    public static final String DESCRIPTION_LINE_ITEM_TAX = "Tax";
    // 运费
    public static final String DESCRIPTION_LINE_ITEM_SHIPPING = "Shipping";

    // 设置访问google的Flag
    public static int GOOGLE_PAY_REQUEST_CODE = 10004;

    public static String sendConfirmUrl = "";

    /**
     * Recomputes every absolute endpoint from the current URL_BASE_UPAY and picks the user-center
     * links by isTestMode; each path here must match its initializer above, or a call would change
     * that endpoint.
     */
    public static void resetUrl() {
        URL_LOGIN_IDENTI_CODE_URL = URL_BASE_UPAY + "oauth/loginForOAuth.json";
        URL_EMAIL_VERIFY_CODE = URL_BASE_UPAY + "mail/verify.json";
        URL_SEND_EMAIL_VERIFY_CODE = URL_BASE_UPAY + "mail/sendMailCaptcha.json";
        URL_RSET_PASS_WORD = URL_BASE_UPAY + "user/resetPassword.json";
        URL_UPAY_SMS_CAPTCHA = URL_BASE_UPAY + "user/smsCaptcha.json";
        URL_UPAY_USER_REGIST = URL_BASE_UPAY + "oauth/registForOAuth.json";
        URL_U360_AUTO_LOGIN = URL_BASE_UPAY + "oauth/loginWithToken.json";
        URL_U360_QUICK_REGISTER = URL_BASE_UPAY + "oauth/loginWithDeviceIdV2.json";
        URL_U360_BINDEMAIL = URL_BASE_UPAY + "oauth/bindEmail.json";
        URL_FACEBOOK_LOGINREPORT = URL_BASE_UPAY + "facebook/loginReport.json";
        URL_OTHER_REPORT = URL_BASE_UPAY + "oauth/loginWith3rdService.json";
        URL_GOOGLE_REPORT = URL_BASE_UPAY + "googleplay/reportDatas.json";
        URL_GOOGLE_REPORT_SIGN = URL_BASE_UPAY + "googleplay/reportData.json";
        URL_UPAY_UPDATE = URL_BASE_UPAY + "sdk/initSDK.json";

        // 充值
        URL_TOPUP_EASYTOPAY_REPORT = URL_BASE_UPAY + "easytopay/report.json";
        URL_TOPUP_MOL_REPORT = URL_BASE_UPAY + "mol/report.json";
        URL_TOPUP_MOL_INIT_CHANNEL = URL_BASE_UPAY + "mol/queryMolChannel.json";
        URL_EASYTOPAY_TOPUP_CHECK = URL_BASE_UPAY + "easytopay/check.json";
        URL_MOL_TOPUP_CHECK = URL_BASE_UPAY + "mol/check.json";
        URL_INIT_APP_INFOR = URL_BASE_UPAY + "sdk/init.json";
        URL_CHINAMOBILEMM_REPORT = URL_BASE_UPAY + "pay/genTransId.json";
        // Example: with isTestMode true, URL_HTML_URL_PW becomes URL_BASE_CENTER_TEST plus
        // "user/loadingRetrievePW.json", and the customer link uses URL_BASE_CENTER_CUSTOMER_TEST.
        if (isTestMode) {
            URL_HTML_URL_PSERSION = URL_BASE_CENTER_TEST + URL_HTML_URL_PSERSION_suf;
            URL_HTML_URL_CUSTOMER = URL_BASE_CENTER_CUSTOMER_TEST + URL_HTML_URL_CUSTOMER_suf;
            URL_HTML_URL_PW = URL_BASE_CENTER_TEST + URL_HTML_URL_PW_suf;
        } else {
            URL_HTML_URL_PSERSION = URL_BASE_CENTER_PRODUCT + URL_HTML_URL_PSERSION_suf;
            URL_HTML_URL_CUSTOMER = URL_BASE_CENTER_CUSTOMER_PRODUCT + URL_HTML_URL_CUSTOMER_suf;
            URL_HTML_URL_PW = URL_BASE_CENTER_PRODUCT + URL_HTML_URL_PW_suf;
        }
    }

    /**
     * Two login sources; the ordinals are Google 0 and Facebook 1.
     */
    public enum thirdUserType {
        Google, Facebook
    }

    // 用户取消支付的Flag
    public static int PAY_USER_CANCEL_CODE = 100;

    public static String PAYMENT_FALG_CANCEL = "UPAY_CANCELS";

    // 支付失败的Flag
    public static int PAYMENT_FALG_UPAY_CODE = 101;
    public static String PAYMENT_FALG_UPAY = "UPAY_FAIL";

    // 设置数据丢失的Flag
    public static int PAYMENT_FLAG_LOST_ORDER_CODE = 103;
    public static String PAYMENT_FLAG_LOST_ORDER = "lost order";


}
