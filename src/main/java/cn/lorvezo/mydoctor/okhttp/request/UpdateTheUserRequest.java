/*
 * Carries one string field, which is null until set; its setter returns this for chaining.
 */
package cn.lorvezo.mydoctor.okhttp.request;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class UpdateTheUserRequest {

    private String inviteCode;

}
