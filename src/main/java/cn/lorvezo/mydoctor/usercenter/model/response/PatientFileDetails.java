/*
 * Member file that Gson fills from JSON; its helpers turn the raw sex string into a number and
 * build last-visit display text from app string resources.
 */
package cn.lorvezo.mydoctor.usercenter.model.response;

import android.text.TextUtils;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * 成员档案
 *
 */
@Data
public class PatientFileDetails {

    @SerializedName(value = "patientId")
    public String patientId;

    @SerializedName(value = "realName")
    public String realName;

    @SerializedName(value = "head")
    public String head; // URL

    @SerializedName(value = "sex")
    public String sex; // 性别

    @SerializedName(value = "lastInquiryTime")
    public String lastInquiryTime; // 最近一次接诊时间

    @SerializedName(value = "medicalHistory")
    public List<String> medicalHistory; // 既往病史

    public int getSexCode() {
        return parseSexCode(sex);
    }

    /**
     * Null or empty input gives -99; otherwise the text is parsed as a decimal int, so "1" gives 1
     * and non-numeric text throws NumberFormatException.
     */
    public static int parseSexCode(String sex) {
        return TextUtils.isEmpty(sex) ? -99 : Integer.valueOf(sex);
    }

    /**
     * Needs the application instance; a set time yields the intro string, two spaces, then the
     * time.
     */
    public String getLastInquiryDisplay() {
        return TextUtils.isEmpty(lastInquiryTime) ? LorvezoApplication.getInstance().getString(R.string
                .never_visited) : LorvezoApplication.getInstance().getString(R.string
                .last_visit_intro) + "  " + lastInquiryTime;
    }

}
