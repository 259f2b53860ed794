/*
 * Serializable body with one int flag; Lombok adds equals, hashCode, toString and setters that
 * return this.
 */
package cn.lorvezo.mydoctor.okhttp.request;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class UpdateInquiryIsReadByIdRequest implements Serializable {


    /**
     * 是否已读
     */
    private int isRead;




}
