package cn.lorvezo.mydoctor.cashier.modle.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;

/**
 * Typed BaseResponse carrying a CashierResultResponse$CashierResult payload.
 */
@NotProguard
public class CashierResultResponse extends BaseResponse<CashierResultResponse$CashierResult> {

}
