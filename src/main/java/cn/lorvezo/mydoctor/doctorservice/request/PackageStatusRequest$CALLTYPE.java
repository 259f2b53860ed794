package cn.lorvezo.mydoctor.doctorservice.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept only in source, so it has no effect at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PackageStatusRequest$CALLTYPE {}
