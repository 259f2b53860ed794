/*
 * Holds one registration ID string; under Gson's default naming it is keyed by its field name.
 */
package cn.lorvezo.mydoctor.user.model.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import lombok.Data;
import lombok.experimental.Accessors;

@NotProguard
@Data
@Accessors(chain = true)
public class UpdatePushRegIDRequest {

    private String regId;
}
