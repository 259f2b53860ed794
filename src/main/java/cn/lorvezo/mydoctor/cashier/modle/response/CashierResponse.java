package cn.lorvezo.mydoctor.cashier.modle.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;

/**
 * Typed BaseResponse whose payload is CashierResponse$Cashier.
 */
@NotProguard
public class CashierResponse extends BaseResponse<CashierResponse$Cashier> {

}
