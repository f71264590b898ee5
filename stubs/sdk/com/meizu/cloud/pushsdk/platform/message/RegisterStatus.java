/*
 * Stand-in for the Meizu push SDK (not served): only the members the push kit calls. It delivers
 * nothing by itself; the receiver takes what a caller hands it.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    private int expireTime;

    public RegisterStatus(String pushId, int expireTime) {
        this.pushId = pushId;
        this.expireTime = expireTime;
    }

    public String getPushId() {
        return pushId;
    }

    public int getExpireTime() {
        return expireTime;
    }
}
