/*
 * Row shape of the upload table built by UploadDbHelper, with one field per column and no
 * accessors.
 */
package cn.lorvezo.mydoctor.photos.modle.db;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

@NotProguard
public class UploadDBModel {
    //id
    private int _id;
    //文件路径
    private String filePath;
    //上传路径
    private String uploadPath;
    //上传状态
    private int uploadStatus;
}
