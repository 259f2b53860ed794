/*
 * Gson model of a firmware check; data holds the offered version text, a download url, an md5
 * digest and the update notes.
 */
package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

/**
 * 固件版本检查:code 为 1 表示有新版本
 */
@NotProguard
public class VersionResponse extends BaseResponse<VersionResponse.BoxVersion> {

    @NotProguard
    public static class BoxVersion {
        private String version;
        private String url;
        private String md5;
        private String updateContent;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public String getUpdateContent() {
            return updateContent;
        }
    }
}
