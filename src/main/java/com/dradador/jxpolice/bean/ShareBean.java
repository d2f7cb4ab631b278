package com.dradador.jxpolice.bean;

/**
 * 分享平台: 图标、名称、ShareSDK平台名
 */
public class ShareBean {
    private int imgRes;
    private String name;
    private String platformName;

    public ShareBean(int imgRes, String name, String platformName) {
        this.imgRes = imgRes;
        this.name = name;
        this.platformName = platformName;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }

    public String getPlatformName() {
        return platformName;
    }
}
