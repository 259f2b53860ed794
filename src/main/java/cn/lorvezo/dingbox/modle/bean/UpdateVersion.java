/*
 * Carries the details of an available app update between Android components as a Parcelable:
 * version code and name as strings, download url, md5 checksum and release notes. The five strings
 * are written and read in one fixed order, which differs from the field declaration order.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateVersion implements Parcelable {
    private String versionCode;
    private String versionName;
    private String md5;
    private String url;
    private String updateContent;

    public UpdateVersion() {
    }

    /**
     * The read order versionCode, versionName, url, md5, updateContent must match writeToParcel
     * exactly. Since url and md5 are both strings, swapping them on one side only would silently
     * exchange their values.
     */
    protected UpdateVersion(Parcel in) {
        versionCode = in.readString();
        versionName = in.readString();
        url = in.readString();
        md5 = in.readString();
        updateContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(updateContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateVersion> CREATOR = new Creator<UpdateVersion>() {
        @Override
        public UpdateVersion createFromParcel(Parcel in) {
            return new UpdateVersion(in);
        }

        @Override
        public UpdateVersion[] newArray(int size) {
            return new UpdateVersion[size];
        }
    };

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
