package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Reply of member/init. Besides the real-name switches it carries the update offer: when updateFlag
 * is true, downloadUrl and size describe the APK that DownloadInfo.createFromAppInfo sets up.
 */
public class InitBean extends ReplyBean<InitBean.Data> {
    public static class Data {
        private String appId;
        private boolean updateFlag;
        private boolean updateForceFlag;
        private String updateTipInfo;
        private String realNameDisplay;
        private boolean loginOpenRealNamePage;
        private boolean payOpenRealNamePage;
        private boolean loginRealNamePageCloseAble;
        private boolean payRealNamePageCloseAble;
        /**
         * Address of the update APK.
         */
        private String downloadUrl;
        /**
         * Size of the update APK in bytes, as numeric text such as "123456".
         */
        private String size;

        public String getAppId() {
            return appId;
        }

        public boolean isUpdateFlag() {
            return updateFlag;
        }

        public boolean isUpdateForceFlag() {
            return updateForceFlag;
        }

        public String getUpdateTipInfo() {
            return updateTipInfo;
        }

        public String getRealNameDisplay() {
            return realNameDisplay;
        }

        public boolean isLoginOpenRealNamePage() {
            return loginOpenRealNamePage;
        }

        public boolean isPayOpenRealNamePage() {
            return payOpenRealNamePage;
        }

        public boolean isLoginRealNamePageCloseAble() {
            return loginRealNamePageCloseAble;
        }

        public boolean isPayRealNamePageCloseAble() {
            return payRealNamePageCloseAble;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getSize() {
            return size;
        }
    }
}
