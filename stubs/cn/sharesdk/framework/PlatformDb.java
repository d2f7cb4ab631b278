// Stand-in for ShareSDK's per-platform account store (no registry serves it): the signed-in user id.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;

    public String getUserId() {
        return userId;
    }
}
