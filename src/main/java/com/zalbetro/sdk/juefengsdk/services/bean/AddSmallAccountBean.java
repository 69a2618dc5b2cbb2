package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Reply of creating a small account and of choosing one (token update). Creation returns the new
 * account in data.memAlt.
 */
public class AddSmallAccountBean extends ReplyBean<AddSmallAccountBean.Data> {
    public static class Data {
        private SmallAccountBean memAlt;

        public SmallAccountBean getMemAlt() {
            return memAlt;
        }
    }
}
