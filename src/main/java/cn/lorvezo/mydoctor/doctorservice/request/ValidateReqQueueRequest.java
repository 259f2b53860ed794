/*
 * Request holding a doctor id and an action code, with Lombok-generated accessors whose setters
 * return this for chaining.
 */
package cn.lorvezo.mydoctor.doctorservice.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ValidateReqQueueRequest {
    @NotProguard
    private int doctorId;

    @NotProguard
    @REQQUEUETYPE
    private int action;

    @Retention(RetentionPolicy.SOURCE)
    public @interface REQQUEUETYPE{}
}
