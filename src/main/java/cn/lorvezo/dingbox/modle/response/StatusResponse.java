/*
 * Gson model of the bind status of each scanned box, keyed by hardware id.
 */
package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

import java.util.ArrayList;

/**
 * 扫描到的药盒各自的绑定状态
 */
@NotProguard
public class StatusResponse extends BaseResponse<ArrayList<StatusResponse.Status>> {

    @NotProguard
    public static class Status {
        private String hwid;
        /**
         * Kept as the raw integer the server sends.
         */
        private int bindStatus;

        public String getHwid() {
            return hwid;
        }

        public int getBindStatus() {
            return bindStatus;
        }
    }
}
