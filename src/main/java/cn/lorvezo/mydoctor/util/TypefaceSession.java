package cn.lorvezo.mydoctor.util;

/**
 * 字体类
 *
 */
public class TypefaceSession {
}
