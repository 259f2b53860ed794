/*
 * Declares an interface with no methods, fields or annotations of its own.
 */
package cn.lorvezo.mydoctor.model;

public interface CommonNetApi {
}
