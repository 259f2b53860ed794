/*
 * Serializable record for an image folder: its path, a name string, an image count and the last
 * path segment.
 */
package cn.lorvezo.mydoctor.photos.ui.widgets;

import java.io.Serializable;

public class ImageFolder implements Serializable{
    private String path;// 图片文件夹的路径
    private String name;// 图片文件夹中第一张图片的路径(列表的封面)
    private String fileName;
    private int count;// 图片文件夹下的图片数量

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        // fileName keeps the slash, e.g. /sdcard/DCIM gives /DCIM; path must be non-null and
        // contain a slash.
        int lastIndex = this.path.lastIndexOf("/");
        this.fileName = this.path.substring(lastIndex);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public int getImageCount() {
        return count;
    }

    /**
     * @param count 设置图片文件夹中图片的数量
     */
    public void setCount(int count) {
        this.count = count;
    }
}
