/*
 * Maps the home-page reply onto nested Serializable objects using Gson field names, with Lombok
 * generating getters, equality and toString. Every top-level section is nullable, and TipUserGpkg
 * adds a validity check that callers can use before showing its package.
 */
package cn.lorvezo.mydoctor.main.response;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.lorvezo.mydoctor.common.constants.NotProguard;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorResponse;
import cn.lorvezo.mydoctor.doctorservice.response.ServiceResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 接口返回对象.
 */
@Getter
@EqualsAndHashCode
@ToString
@NotProguard
public class HomeResponse implements Serializable {

  @Nullable
  @SerializedName("homeTips")
  private HomeTipsEntity homeTips;
  @Nullable
  @SerializedName("homeDoctor")
  private DoctorResponse homeDoctor;
  @Nullable
  @SerializedName("homePicture")
  private HomePictureEntity homePicture;
  @Nullable
  @SerializedName("homeUserGpkg")
  private ServiceResponse homeUserGpkg;
  @Nullable
  @SerializedName("dutyDoctors")
  private List<DoctorResponse> dutyDoctors;


  @Getter
  @EqualsAndHashCode
  @ToString
  public static class HomeTipsEntity implements Serializable {

    @SerializedName("hasPatient")
    private int hasPatient;
    @SerializedName("tipUserGpkg")
    private TipUserGpkg tipUserGpkg;
  }

  @Getter
  @EqualsAndHashCode
  @ToString
  public static class TipUserGpkg implements Serializable {

    /**
     * Starts at -1 so an instance whose id was never set counts as invalid.
     */
    @SerializedName("userGpkdId")
    private int userGpkdId = -1;
    @Nullable
    @SerializedName("bpkgName")
    private String bpkgName;

    /**
     * Invalid when the id is 0 or -1, or when the name is null or empty; for example, id 5 with a
     * null name is still invalid.
     */
    public boolean isInvalid() {
      return (userGpkdId == 0 || userGpkdId == -1) || TextUtils.isEmpty(bpkgName);
    }

  }

  @Getter
  @EqualsAndHashCode
  @ToString
  public static class HomePictureEntity implements Serializable {

    @Nullable
    @SerializedName("url")
    private String url;
  }

}
