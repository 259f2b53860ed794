/*
 * Holds upload-related constants: key names for a case history id and an image count, plus bucket
 * and callback lists indexed by environment, of which the getters return only entry 0.
 */
package cn.lorvezo.mydoctor.photos.common;

public class PhotosConstants {


  /**
   * All three environment slots hold the same bucket name, so the chosen index does not change the
   * result.
   */
  private static final String[] bucketNames = new String[] {
      "medapp-user-pic",
      "medapp-user-pic",
      "medapp-user-pic",
  };

  public static String caseHistoryIdKey = "case_history_id";

  public static String imageCountKey = "imageCount";

  private static final String[] callbackUrls = new String[] {
      "https://callback-api.medapp.example/1/image-upload-callback",
      "https://callback-api.medapp.example/1/image-upload-callback",
      "https://callback-api.medapp.example/1/image-upload-callback",
  };

  /**
   * Like the app's hosts, only the first environment's entry is read.
   */
  public static String getBucketName() {
    return bucketNames[0];
  }

  /**
   * Mirrors getBucketName by returning entry 0; every entry in callbackUrls is the same URL.
   */
  public static String getCallbackUrl() {
    return callbackUrls[0];
  }
}
