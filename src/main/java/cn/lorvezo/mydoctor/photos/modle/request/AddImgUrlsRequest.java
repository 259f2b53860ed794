/*
 * Holds a case history id and a list of image URL strings. Callers fill it through the two
 * setters, and nothing here reads the values back.
 */
package cn.lorvezo.mydoctor.photos.modle.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import java.util.List;

@NotProguard
public class AddImgUrlsRequest {
    private String caseHistoryId;
    private List<String> images;

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setCaseHistoryId(String caseHistoryId) {
        this.caseHistoryId = caseHistoryId;
    }
}
