/*
 * A Serializable class that only declares two empty source-retained annotations; it has no fields,
 * constants or methods.
 */
package cn.lorvezo.mydoctor.voip.request;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DoctorResponse implements Serializable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DoctorStatus {
    }

    /**
     * 医生上次通话类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DOCTOR_LASTCALLTAG {
    }

}
