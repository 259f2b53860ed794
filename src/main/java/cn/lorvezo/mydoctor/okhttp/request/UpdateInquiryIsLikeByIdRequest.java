/*
 * Serializable body with one int flag, which stays 0 unless it is set; its setter returns this.
 */
package cn.lorvezo.mydoctor.okhttp.request;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class UpdateInquiryIsLikeByIdRequest implements Serializable{

    private int isLike;

}
