package cn.lorvezo.mydoctor.eval.common;

/**
 * 常量类
 */
@SuppressWarnings({"PublicConstructor", "PublicInnerClass"})
public class Constants {

}
