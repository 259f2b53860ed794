/*
 * Empty serializable type with no fields or methods.
 */
package cn.lorvezo.mydoctor.photos.modle.bean;

import java.io.Serializable;

public class ImageFloder implements Serializable {
}
