/*
 * Signed-in user's profile as returned by patient/self, with helpers that read the string id and
 * sex as ints, using -99 for a missing value.
 */
package cn.lorvezo.mydoctor.usercenter.model.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 用户资料数据模型（个人中心）
 */
public class UserInfo {

    // 患者id
    @SerializedName("patientId")
    public String patientId;
    // 头像
    @SerializedName("head")
    public String head;
    // 姓名
    @SerializedName("realName")
    public String realName;
    // 性别
    @SerializedName("sex")
    public String sex;
    // 电话
    @SerializedName("phoneNumber")
    public String phoneNumber;

    // ====== 以下是根据需要显示添加的方法

    public int getPatientIdNumber() {
        return parseNumber(patientId);
    }

    public int getSexCode() {
        // 与用户存在数字映射关系
        return parseNumber(sex);
    }

    /**
     * Null or empty text gives -99; text that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int parseNumber(String src) {
        return TextUtils.isEmpty(src) ? -99 : Integer.valueOf(src);
    }

    /**
     * Needs both a non-empty name and a sex code; either one missing gives false.
     */
    public boolean hasRealName() {
        return !TextUtils.isEmpty(realName) && getSexCode() != -99;
    }

    public boolean hasPatientId() {
        return getPatientIdNumber() != -99;
    }

    public boolean isSexZero() {
        return getSexCode() == 0;
    }

    public boolean isSexOne() {
        return getSexCode() == 1;
    }
}
