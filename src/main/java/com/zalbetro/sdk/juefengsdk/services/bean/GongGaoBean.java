package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * One announcement. The image dialog shows atShowPic and opens pushContent when pushType is "H5";
 * the content dialog shows infoTitle and the HTML in infoContent.
 */
public class GongGaoBean {
    private String infoContent;
    private String infoTitle;
    private String atShowPic;
    private String pushType;
    private String pushContent;

    public String getInfoContent() {
        return infoContent;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getAtShowPic() {
        return atShowPic;
    }

    public String getPushType() {
        return pushType;
    }

    public String getPushContent() {
        return pushContent;
    }
}
