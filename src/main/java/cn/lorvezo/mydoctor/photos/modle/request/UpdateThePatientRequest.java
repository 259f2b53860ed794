/*
 * Serializable holder for a patient id plus head, phone number and identity number strings, with
 * no accessors or constructor.
 */
package cn.lorvezo.mydoctor.photos.modle.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import java.io.Serializable;

@NotProguard
public class UpdateThePatientRequest implements Serializable {
    private int patientId;
    private String head;
    private String phoneNumber;
    private String identityNumber;
}
