/*
 * Request type holding one private hwid string, with no getter or setter.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

@NotProguard
public class Hwid {

    private String hwid;
}
