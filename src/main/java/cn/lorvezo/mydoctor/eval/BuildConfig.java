package cn.lorvezo.mydoctor.eval;

public final class BuildConfig {
}
