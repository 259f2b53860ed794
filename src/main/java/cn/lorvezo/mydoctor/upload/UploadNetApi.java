/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package cn.lorvezo.mydoctor.upload;

public interface UploadNetApi {

}
