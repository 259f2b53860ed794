/*
 * Defines a response type that extends the raw BaseResponse and adds nothing of its own.
 */
package cn.lorvezo.mydoctor.upload.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

public class GetAliTokenResponse extends BaseResponse {


}
