/*
 * Declares an empty class with no fields, methods or state.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

public class PreInquiryInfo {
}
