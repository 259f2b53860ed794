package cn.lorvezo.mydoctor.voip;

public final class BuildConfig {
}
