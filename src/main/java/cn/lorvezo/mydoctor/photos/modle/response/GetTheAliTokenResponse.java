/*
 * Response type whose BaseResponse payload is the nested Token class, which declares no fields.
 */
package cn.lorvezo.mydoctor.photos.modle.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;

@NotProguard
public class GetTheAliTokenResponse extends BaseResponse<GetTheAliTokenResponse.Token> {

    public static class Token {

    }
}
