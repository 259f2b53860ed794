/*
 * Gson model of the token the server keeps for a box, together with the bind time.
 */
package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

/**
 * 服务端为药盒生成/保存的 token 及绑定时间
 */
@NotProguard
public class BoxTokenResponse extends BaseResponse<BoxTokenResponse.BoxToken> {

    @NotProguard
    public static class BoxToken {
        private String mboxToken;
        /**
         * Read as an int, so the JSON value must fit in 32 bits.
         */
        private int bindTime;

        public String getMboxToken() {
            return mboxToken;
        }

        public int getBindTime() {
            return bindTime;
        }
    }
}
