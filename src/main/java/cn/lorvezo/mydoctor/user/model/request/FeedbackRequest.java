/*
 * Holds user feedback text under the JSON key content, with chained Lombok setters returning the
 * same object.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class FeedbackRequest {

    /**
     * 反馈信息
     */
    @SerializedName("content")
    private String content;

}
