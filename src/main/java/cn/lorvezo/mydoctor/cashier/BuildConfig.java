package cn.lorvezo.mydoctor.cashier;

public final class BuildConfig {
}
