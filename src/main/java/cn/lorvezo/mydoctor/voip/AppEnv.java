/*
 * Declares an empty public class with no fields or methods.
 */
package cn.lorvezo.mydoctor.voip;

public class AppEnv {
}
