/*
 * Maps a single evaluation: phone number, total score as a string and comment text; Lombok bases
 * equals and hashCode on all three fields.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public  class DoctorEvaluation implements Serializable {
    @SerializedName(value = "mobilePhone")
    private String mobilePhone; //手机号

    @SerializedName(value = "totalScore")
    private String totalScore;

    @SerializedName(value = "comments")
    private String comments; //评语
}
