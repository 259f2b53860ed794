/*
 * Empty class with no fields or methods, so it carries no error data.
 */
package cn.lorvezo.dingbox.dingboxble.error;

public class DingError {
}
