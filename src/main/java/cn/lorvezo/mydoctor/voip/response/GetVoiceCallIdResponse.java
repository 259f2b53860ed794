/*
 * Declares an empty class with no fields or methods.
 */
package cn.lorvezo.mydoctor.voip.response;

public class GetVoiceCallIdResponse {
}
