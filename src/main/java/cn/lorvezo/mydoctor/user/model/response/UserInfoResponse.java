/*
 * A Gson-mapped user profile with a mobile phone and a numeric id, marked NotProguard and given
 * Lombok getters, equality and toString.
 */
package cn.lorvezo.mydoctor.user.model.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@NotProguard
@Getter
@EqualsAndHashCode
@ToString
public class UserInfoResponse {
    @SerializedName("mobilePhone")
    private String mobilePhone;
    /**
     * The id starts at NONE_USER (-1), so a reply without an "id" key leaves -1 rather than 0.
     */
    public static final int NONE_USER = -1;
    @SerializedName("id")
    private int id = NONE_USER;
}
