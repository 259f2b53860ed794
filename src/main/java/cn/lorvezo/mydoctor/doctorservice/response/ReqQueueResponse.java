/*
 * Uses the untyped BaseResponse envelope and adds one check on its code.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;

import java.io.Serializable;

import lombok.Data;

@NotProguard
@Data
public class ReqQueueResponse extends BaseResponse implements Serializable {
    public static final int CODE_QUEUE_EXIST = -2005;

    /**
     * True only when the inherited code equals CODE_QUEUE_EXIST, that is -2005.
     */
    public boolean isQueueExist() {
        return getCode() == CODE_QUEUE_EXIST;
    }
}
