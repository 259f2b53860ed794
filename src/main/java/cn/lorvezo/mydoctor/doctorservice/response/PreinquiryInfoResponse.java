/*
 * Holds the inquiry info id parsed from JSON and turns two error codes into toast messages.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.util.ToastUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class PreinquiryInfoResponse {
    @SerializedName("inquiryInfoId")
    @Expose
    public String inquiryInfoId;

    /**
     * Shows a toast only for -500 and -6002, each with its own string resource. Any other code
     * falls through and shows nothing.
     */
    public static void showErrorToast(int errorCode) {
        switch (errorCode) {
            case -500:
                ToastUtils.getInstance().showStringRes(R.string.questionnaire_load_fail_toast);
                break;
            case -6002:
                ToastUtils.getInstance().showStringRes(R.string.inquiry_info_loss_toast);
                break;
        }
    }
}
