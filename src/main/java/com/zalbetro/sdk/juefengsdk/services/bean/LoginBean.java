package com.zalbetro.sdk.juefengsdk.services.bean;

import java.util.List;

/**
 * Reply of login, register, one-key login, info and heartbeat.
 */
public class LoginBean extends ReplyBean<LoginBean.Data> {
    public static class Data {
        private String token;
        private String userName;
        private String userId;
        private String mobile;
        /**
         * Real-name flag as sent by the server ("1" when verified); stored through setRealFlag.
         */
        private String isProve;
        private String forceRealName;
        private String pi;
        private int age;
        /**
         * Announcements to show right after login; may be missing or empty.
         */
        private List<GongGaoBean> noticeList;
        /**
         * The player's small accounts.
         */
        private List<SmallAccountBean> altList;

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIsProve() {
            return isProve;
        }

        public String getForceRealName() {
            return forceRealName;
        }

        public String getPi() {
            return pi;
        }

        public int getAge() {
            return age;
        }

        public List<GongGaoBean> getNoticeList() {
            return noticeList;
        }

        public List<SmallAccountBean> getAltList() {
            return altList;
        }
    }
}
