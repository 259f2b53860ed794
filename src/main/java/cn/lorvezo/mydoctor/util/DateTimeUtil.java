package cn.lorvezo.mydoctor.util;

public class DateTimeUtil {
}
