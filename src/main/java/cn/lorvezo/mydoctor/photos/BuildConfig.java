package cn.lorvezo.mydoctor.photos;

public final class BuildConfig {
}
