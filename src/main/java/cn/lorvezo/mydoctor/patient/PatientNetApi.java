/*
 * Interface in the patient package; it declares no methods.
 */
package cn.lorvezo.mydoctor.patient;

public interface PatientNetApi {
}
