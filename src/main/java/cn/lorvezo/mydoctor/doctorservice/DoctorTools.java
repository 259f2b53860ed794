/*
 * Turns one doctor model into display text, an icon resource and a detail line for the call and
 * queue buttons. An instance wraps exactly one source model, chosen by the constructor used.
 * resolveStatus maps the work-status code to text and icon. resolveQueueStatus maps the queue
 * button state, and only reads the DoctorResponse source. Both methods return this so they can be
 * chained, and a later call overwrites fields set by an earlier one.
 */
package cn.lorvezo.mydoctor.doctorservice;

import android.text.TextUtils;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorDetailResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.JavaDoctorResponse;

public class DoctorTools {

    /**
     * Zero means no icon was chosen, which is what callers get for unrecognised codes.
     */
    private int statusIconRes = 0;
    private String statusText;
    private String statusDetail;

    private DoctorResponse doctorResponse;

    private DoctorDetailResponse doctorDetail;

    private DoctorStatusResponse.DoctorStatus doctorStatus;

    private JavaDoctorResponse javaDoctorResponse;

    /**
     * Each constructor fills one source field and leaves the others null.
     */
    public DoctorTools(DoctorResponse doctorResponse) {
        this.doctorResponse = doctorResponse;
    }

    public DoctorTools(DoctorDetailResponse doctorDetail) {
        this.doctorDetail = doctorDetail;
    }

    public DoctorTools(DoctorStatusResponse.DoctorStatus doctorStatus) {
        this.doctorStatus = doctorStatus;
    }

    public DoctorTools(JavaDoctorResponse javaDoctorResponse) {
        this.javaDoctorResponse = javaDoctorResponse;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getStatusIconRes() {
        return statusIconRes;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    /**
     * 解析电话、视频状态
     */
    public DoctorTools resolveStatus() {
        // Text and icon are reset so that an unmatched code yields an empty string and icon 0
        // rather than leftovers from a previous call. statusDetail is not reset here.
        statusText = "";
        statusIconRes = 0;
        int workStatus = 0;
        // If more than one source were set, this order decides which one wins; with no source, the
        // code stays 0 and maps to online.
        if (doctorResponse != null) {
            workStatus = doctorResponse.getStatus();
        } else if (doctorDetail != null) {
            workStatus = doctorDetail.getWorkStatus();
        } else if (javaDoctorResponse != null) {
            // The status arrives as a String from this model, so a non-numeric or null value
            // throws NumberFormatException.
            workStatus = Integer.valueOf(javaDoctorResponse.getWorkStatus());
        } else if (doctorStatus != null) {
            workStatus = doctorStatus.getWorkStatus();
        }
        // 状态（0、4 在线，1 离线，9 忙碌，21 呼叫中）
        switch (workStatus) {
            case 0:
            case 4:// 在线
                statusText = LorvezoApplication.getInstance().getString(R.string.call_text);
                statusIconRes = R.drawable.doctor_call_enabled;
                break;
            case 9:// 忙碌
                statusText = LorvezoApplication.getInstance().getString(R.string.busy_text);
                statusIconRes = R.drawable.doctor_busy;
                break;
            case 21:// 呼叫中
                statusText = LorvezoApplication.getInstance().getString(R.string.calling_text);
                statusIconRes = R.drawable.doctor_offline;
                break;
            case 1:// 离线
                statusText = LorvezoApplication.getInstance().getString(R.string.offline_text);
                statusIconRes = R.drawable.doctor_offline;
                break;
            // Code 2 has its own string and icon, which the comment above does not list.
            case 2:
                statusText = LorvezoApplication.getInstance().getString(R.string.doctor_status_two_text);
                statusIconRes = R.drawable.doctor_status_two;
                break;
        }
        return this;
    }

    /**
     * 解析排队状态
     */
    public DoctorTools resolveQueueStatus() {
        // For any source other than DoctorResponse, buttonStatus stays 0, no case matches, and
        // earlier results are kept unchanged.
        String theLastCallTime = "";
        int buttonStatus = 0;
        int queueCount = 0;
        if (doctorResponse != null) {
            buttonStatus = doctorResponse.getButtonStatus();
            theLastCallTime = doctorResponse.getLastInquiryTime();
            queueCount = doctorResponse.getQueueCount();
        }
        // Cases 1 and 2 overwrite the text and icon set by resolveStatus. Other values leave them
        // alone, and statusDetail keeps any earlier value.
        switch (buttonStatus) {
            case 1:// 可申请排队
                statusText = LorvezoApplication.getInstance().getString(R.string.apply_queue_word);
                statusIconRes = R.drawable.doctor_apply_queue;
                if (!TextUtils.isEmpty(theLastCallTime)) {
                    statusDetail = LorvezoApplication.getInstance().getString(R.string.apply_queue_time_format, theLastCallTime);
                }
                break;
            case 2:// 排队中
                statusText = LorvezoApplication.getInstance().getString(R.string.calling_text);
                statusIconRes = R.drawable.doctor_queueing;
                // For example, a queueCount of 3 is formatted into apply_queue_people_format,
                // while 0 or less shows no_queue_text.
                if (queueCount > 0) {
                    statusDetail = LorvezoApplication.getInstance().getString(R.string.apply_queue_people_format, queueCount);
                } else {
                    statusDetail = LorvezoApplication.getInstance().getString(R.string.no_queue_text);
                }
                break;
        }
        return this;
    }
}
