/*
 * Declares an empty class that holds no constants or other members.
 */
package cn.lorvezo.mydoctor.user;

public class UserConstants {
}
