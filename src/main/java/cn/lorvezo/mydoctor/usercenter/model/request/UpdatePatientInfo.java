/*
 * Empty java.util.Observable subclass that adds no fields or behaviour.
 */
package cn.lorvezo.mydoctor.usercenter.model.request;

import java.util.Observable;

public class UpdatePatientInfo extends Observable {
}
