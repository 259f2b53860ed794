/*
 * Request body for cancelling a queue entry, identified by queue ID and doctor ID, with chainable
 * setters.
 */
package cn.lorvezo.mydoctor.doctorservice.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class CancleQueueRequest {

    @NotProguard
    private String queueId;

    @NotProguard
    private String doctorId;
}
