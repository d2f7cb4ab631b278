// Stand-in for a ShareSDK platform (not served by any registry): its platform name.
package cn.sharesdk.alipay.friends;

public class Alipay {
    public static final String NAME = "Alipay";
}
