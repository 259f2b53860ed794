package com.yuntongxun.ecsdk;

/**
 * Stand-in for the VoIP SDK's caller details (name and phone number shown to the far end).
 */
public class VoIPCallUserInfo {

    private String nickName;
    private String phoneNumber;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
