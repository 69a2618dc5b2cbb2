/*
 * Declares the server calls as annotated interface methods, and HttpProxyInvocation.invoke turns
 * each call into a request by reading its annotation. Every method takes the callback object first
 * and a path second. The remaining parameters are sent under the names in arguments, matched by
 * position, so both lists need the same length and order. Each reply is parsed into resultClass
 * and delivered to the callback's refreshMethod, or to its showErrorMessage on failure.
 */
package com.zalbetro.sdk.juefengsdk.services.http;

import com.zalbetro.sdk.juefengsdk.services.bean.AddSmallAccountBean;
import com.zalbetro.sdk.juefengsdk.services.bean.AlipayInfoBean;
import com.zalbetro.sdk.juefengsdk.services.bean.ConponInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.GongGaoList;
import com.zalbetro.sdk.juefengsdk.services.bean.InitBean;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginBean;
import com.zalbetro.sdk.juefengsdk.services.bean.OrderInfoBean;
import com.zalbetro.sdk.juefengsdk.services.bean.SmsCaptchaBean;
import com.zalbetro.sdk.juefengsdk.services.bean.SyncGameInfoBean;

/**
 * Wire names come only from arguments. createOrder sends amount as money and payType as payway,
 * and payFcmCheck sends amount as money.
 */
public interface IHttpService {
    /**
     * The reply arrives at refreshInfo as a LoginBean, the same result type that login and the
     * registration calls use.
     */
    @HttpRequest(arguments = {"token", "timestamp"},
            resultClass = LoginBean.class, refreshMethod = "refreshInfo")
    void info(Object context, String baseURL, String token, String timestamp);

    /**
     * Five values are posted besides the device fields, and the callback receives a ConponInfo
     * through refreshCashCouponList.
     */
    @HttpRequest(arguments = {"token", "timestamp", "appInfo", "money", "newVersionFlag"},
            resultClass = ConponInfo.class, refreshMethod = "refreshCashCouponList")
    void cashCouponList(Object context, String baseURL, String token, String timestamp, String appInfo, String money, String newVersionFlag);

    /**
     * pwd is posted as a form field, URL-encoded like the rest, and passed to the sign computation
     * with the other values.
     */
    @HttpRequest(arguments = {"appInfo", "username", "pwd", "timestamp", "from"},
            resultClass = LoginBean.class, refreshMethod = "refreshLogin")
    void login(Object context, String baseURL, String appInfo, String username, String pwd, String timestamp, String from);

    /**
     * The reply is also a LoginBean, but it goes to refreshHeartbeat, so a context can tell it
     * from a login reply by the method that is called.
     */
    @HttpRequest(arguments = {"appInfo", "token", "timestamp"},
            resultClass = LoginBean.class, refreshMethod = "refreshHeartbeat")
    void heartbeat(Object context, String baseURL, String appInfo, String token, String timestamp);

    /**
     * registByUserName below posts the same fields, but with userName in place of mobile and
     * without smsCaptcha.
     */
    @HttpRequest(arguments = {"appInfo", "mobile", "pwd", "smsCaptcha", "timestamp", "from"},
            resultClass = LoginBean.class, refreshMethod = "refreshRegist")
    void regist(Object context, String baseURL, String appInfo, String mobile, String pwd, String smsCaptcha, String timestamp, String from);

    @HttpRequest(arguments = {"appInfo", "userName", "pwd", "timestamp", "from"},
            resultClass = LoginBean.class, refreshMethod = "refreshRegistByUserName")
    void registByUserName(Object context, String baseURL, String appInfo, String userName, String pwd, String timestamp, String from);

    /**
     * Replies here and in several calls below are parsed as SmsCaptchaBean, so one result type
     * serves several different refresh methods.
     */
    @HttpRequest(arguments = {"appInfo", "mobile", "timestamp"},
            resultClass = SmsCaptchaBean.class, refreshMethod = "refreshIsUserPhoneExist")
    void isUserPhoneExist(Object context, String baseURL, String appInfo, String mobile, String timestamp);

    /**
     * timestamp is a long here, and the request body converts each value with toString, so it is
     * sent as its decimal text.
     */
    @HttpRequest(arguments = {"appInfo", "userInfo", "timestamp"},
            resultClass = SmsCaptchaBean.class, refreshMethod = "refreshAccountOrPhoneExist")
    void accountOrPhoneExist(Object context, String baseURL, String appInfo, String userInfo, long timestamp);

    /**
     * Only mobile and sentType are posted besides the device fields, with no appInfo or timestamp.
     */
    @HttpRequest(arguments = {"mobile", "sentType"},
            resultClass = SmsCaptchaBean.class, refreshMethod = "refreshSentSmsCaptcha")
    void sentSmsCaptcha(Object context, String baseURL, String mobile, String sentType);

    /**
     * The reply goes to refreshInit as an InitBean.
     */
    @HttpRequest(arguments = {"appInfo", "appKey", "gameVersion"},
            resultClass = InitBean.class, refreshMethod = "refreshInit")
    void init(Object context, String baseURL, String appInfo, String appKey, String gameVersion);

    /**
     * realName and cardId are posted URL-encoded like every other value.
     */
    @HttpRequest(arguments = {"token", "realName", "cardId", "timestamp", "appInfo"},
            resultClass = SmsCaptchaBean.class, refreshMethod = "refreshRealName")
    void realName(Object context, String baseURL, String token, String realName, String cardId, String timestamp, String appInfo);

    /**
     * 兑换PTB接口
     *
     * @param token
     * @param orderId
     * @param amount
     * @param ptbNum
     * @param payPassword
     */
    @HttpRequest(arguments = {"token", "orderId", "amount", "ptbNum", "payPassword", "timestamp"},
            resultClass = SmsCaptchaBean.class, refreshMethod = "refreshCompleteOrderPtb")
    void completeOrderPtb(Object context, String baseURL, String token, String orderId, String amount, String ptbNum, String payPassword, String timestamp);

    /**
     * Overloads the payPassword variant above with the same refresh method and result type. This
     * one posts newVersionFlag instead of payPassword and timestamp, and the proxy uses the
     * annotation of whichever overload is called.
     */
    @HttpRequest(arguments = {"token", "orderId", "amount", "ptbNum", "newVersionFlag"},
            resultClass = SmsCaptchaBean.class, refreshMethod = "refreshCompleteOrderPtb")
    void completeOrderPtb(Object context, String baseURL, String token, String orderId, String amount, String ptbNum, String newVersionFlag);

    /**
     * Six values, including processId, jyToken and authcode, are posted, and the reply is a
     * LoginBean sent to refreshOneLogin.
     */
    @HttpRequest(arguments = {"appInfo", "timestamp", "from", "processId", "jyToken", "authcode"},
            resultClass = LoginBean.class, refreshMethod = "refreshOneLogin")
    void oneLogin(Object context, String baseURL, String appInfo, String timestamp, String from, String processId, String jyToken, String authcode);

    /**
     * 加载创建订单
     *
     * @param context
     * @param baseURL
     * @param token
     * @param amount
     * @param payType
     * @param from
     * @param remark
     * @param appInfo
     * @param gameRole
     * @param gameArea
     * @param productName
     * @param productDesc
     * @param cpOrderNo
     * @param otherInfo
     */
    @HttpRequest(arguments = {"token", "money", "payway", "from", "remark", "appInfo", "gameRole", "gameArea",
            "productName", "productDesc", "cpOrderNo", "otherInfo"},
            resultClass = OrderInfoBean.class, refreshMethod = "refreshRechargeOnlinePay")
    void createOrder(Object context, String baseURL, String token, String amount, String payType, String from, String remark, String appInfo, String gameRole, String gameArea,
                     String productName, String productDesc, String cpOrderNo, String otherInfo);


    /**
     * Shares OrderInfoBean with createOrder but reports to refreshPayFcmCheck, and it posts only
     * five of createOrder's fields.
     */
    @HttpRequest(arguments = {"token", "money", "from", "remark", "appInfo"},
            resultClass = OrderInfoBean.class, refreshMethod = "refreshPayFcmCheck")
    void payFcmCheck(Object context, String baseURL, String token, String amount, String from, String remark, String appInfo);

    /**
     * 数据上报接口
     *
     * @param context
     * @param baseURL
     * @param token
     * @param level
     * @param appInfo
     * @param roleId
     * @param roleName
     * @param serverId
     * @param serverName
     * @param experience
     * @param attach
     */
    @HttpRequest(arguments = {"token", "level", "appInfo", "roleId", "roleName", "serverId", "serverName", "experience", "attach"},
            resultClass = SyncGameInfoBean.class, refreshMethod = "refreshSyncGameData")
    void syncGameData(Object context, String baseURL, String token, String level, String appInfo, String roleId, String roleName, String serverId,
                      String serverName, String experience, String attach);

    /**
     * loginOut, isPaySucess and completeOrderDjq below all parse into SyncGameInfoBean, each with
     * its own refresh method.
     */
    @HttpRequest(arguments = {"token", "from", "timestamp"},
            resultClass = SyncGameInfoBean.class, refreshMethod = "refreshLoginOut")
    void loginOut(Object context, String baseURL, String token, String from, String timestamp);

    /**
     * cpOrderNo is the same field name that createOrder posts.
     */
    @HttpRequest(arguments = {"token", "cpOrderNo", "timestamp"},
            resultClass = SyncGameInfoBean.class, refreshMethod = "refreshIsPaySucess")
    void isPaySucess(Object context, String baseURL, String token, String cpOrderNo, String timestamp);

    /**
     * Seven values are posted, the longest list after createOrder's twelve and syncGameData's
     * nine.
     */
    @HttpRequest(arguments = {"token", "orderId", "amount", "couponFaceValue", "timestamp", "newVersionFlag", "memCouponId"},
            resultClass = SyncGameInfoBean.class, refreshMethod = "refreshCompleteOrderDjq")
    void completeOrderDjq(Object context, String baseURL, String token, String orderId, String amount, String couponFaceValue, String timestamp, String newVersionFlag, String memCouponId);

    /**
     * 小号相关
     *
     * @param context
     * @param baseURL
     * @param token
     * @param appInfo
     * @param memberAltName
     */
    @HttpRequest(arguments = {"token", "appInfo", "memberAltName"},
            resultClass = AddSmallAccountBean.class, refreshMethod = "refreshSmallAccount")
    void addSmallAccount(Object context, String baseURL, String token, String appInfo, String memberAltName);

    /**
     * Shares AddSmallAccountBean with addSmallAccount but reports to refreshUpdateToken.
     */
    @HttpRequest(arguments = {"token", "appInfo", "altId", "gameId"},
                 resultClass = AddSmallAccountBean.class, refreshMethod = "refreshUpdateToken")
    void updateSmallAccountToken(Object context, String baseURL, String token, String appInfo, String altId, String gameId);

    /**
     * The reply is parsed into AlipayInfoBean and passed to refreshAlipayUrl.
     */
    @HttpRequest(arguments = {"appInfo", "token", "orderId"},
                 resultClass = AlipayInfoBean.class, refreshMethod = "refreshAlipayUrl")
    void getAlipayUrl(Object context, String baseURL, String appInfo, String token, String orderId);

    /**
     * Posts the single appInfo value plus the device fields, and the reply goes to
     * refreshGonggaoList as a GongGaoList.
     */
    @HttpRequest(arguments = {"appInfo"},
            resultClass = GongGaoList.class, refreshMethod = "refreshGonggaoList")
    void getGonggao(Object context, String baseURL, String appInfo);
}
