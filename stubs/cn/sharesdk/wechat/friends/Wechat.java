// Stand-in for a ShareSDK platform (not served by any registry): its platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
