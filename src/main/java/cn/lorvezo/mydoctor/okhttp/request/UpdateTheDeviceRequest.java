/*
 * Carries one string field, which is null until set; its setter returns this.
 */
package cn.lorvezo.mydoctor.okhttp.request;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class UpdateTheDeviceRequest {

    private String regId;

}
