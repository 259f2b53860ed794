/*
 * Gson model of the boxes a user owns, one ServerBox per box, holding its identity, stored token
 * and settings as the server sends them.
 */
package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

import java.util.ArrayList;

/**
 * 用户名下的药盒列表
 */
@NotProguard
public class BoxResponse extends BaseResponse<ArrayList<BoxResponse.ServerBox>> {

    /**
     * Without SerializedName, every field name must match its JSON key exactly, and renaming a
     * field stops it from being filled.
     */
    @NotProguard
    public static class ServerBox {
        private String hwid;
        private String nickname;
        private String mboxToken;
        private String hwProdId;
        private String fwVer;
        private boolean soundOn;
        private int remindTimeLength;

        public String getHwid() {
            return hwid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMboxToken() {
            return mboxToken;
        }

        public String getHwProdId() {
            return hwProdId;
        }

        public String getFwVer() {
            return fwVer;
        }

        public boolean isSoundOn() {
            return soundOn;
        }

        public int getRemindTimeLength() {
            return remindTimeLength;
        }
    }
}
