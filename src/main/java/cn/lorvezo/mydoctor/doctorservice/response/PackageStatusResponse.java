/*
 * Wraps a PackageStatus payload in the BaseResponse envelope. It adds checks for the envelope
 * codes 0, 5 and 6, and for the payload's call type. getUserPackage returns the same object that
 * getData holds.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

public class PackageStatusResponse extends BaseResponse<PackageStatusResponse.PackageStatus>
    implements Serializable {

  /**
   * Each code check compares the inherited code for exact equality, so at most one of the three
   * can be true.
   */
  public boolean isCodeZero() {
    return this.getCode() == 0;
  }

  public boolean isCodeFive() {
    return this.getCode() == 5;
  }

  public boolean isCodeSix() {
    return this.getCode() == 6;
  }

  /** The user's package that the status is about: the payload. */
  public PackageStatus getUserPackage() {
    return getData();
  }

  @Data
  public static class PackageStatus implements Serializable {
    @SerializedName("callType")
    private int callType;
    @SerializedName("userGpkgId")
    private int userGpkgId;
    @SerializedName("gpkgId")
    private int gpkgId;
    @SerializedName("doctorId")
    private int doctorId;

    /**
     * True only when callType is exactly 1. Any other value, including the default 0 left when the
     * key is absent, gives false.
     */
    public boolean isCallTypeOne() {
      return 1 == callType;
    }
  }
}
