package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Reply of finance/zfb/toOrder. data is the signed order string handed to Alipay.
 */
public class AlipayInfoBean extends ReplyBean<String> {
}
