/*
 * Finds image files on external storage by walking folders, and saves bitmaps to the app cache.
 * Both getImageFolders and getImagePaths rely on listImages, which keeps only .jpg, .jpeg and .png
 * files and orders them oldest first, so the last entry is the newest. scan walks the tree depth
 * first and adds a folder's entry before descending into its subfolders.
 */
package cn.lorvezo.mydoctor.photos.common;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.lorvezo.mydoctor.base.activity.BaseApplication;
import cn.lorvezo.mydoctor.photos.ui.widgets.ImageFolder;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 手机图片的读取与保存
 */
public class PhotosUtils {

    /**
     * Compares extensions in lower case with Locale.US, so PHOTO.JPG matches and the result
     * doesn't depend on the device's language.
     */
    private static final FileFilter IMAGE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String name = file.getName().toLowerCase(Locale.US);
            return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
        }
    };

    /**
     * 文件夹中的图片路径,按修改时间从旧到新(最新的在最后)
     */
    public static List<String> getImagePaths(ImageFolder folder) {
        List<String> paths = new ArrayList<>();
        for (File file : listImages(new File(folder.getPath()))) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * 扫描外部存储,返回含有图片的文件夹(跳过隐藏文件夹),按路径排序;
     * 每个文件夹记下图片数量,最新的一张作为封面
     */
    public static List<ImageFolder> getImageFolders() {
        List<ImageFolder> folders = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), folders);
        return folders;
    }

    private static void scan(File dir, List<ImageFolder> folders) {
        File[] images = listImages(dir);
        if (images.length > 0) {
            ImageFolder folder = new ImageFolder();
            folder.setPath(dir.getAbsolutePath());
            // The folder entry gets, through setName, the newest image, which is last after
            // listImages' sort.
            folder.setName(images[images.length - 1].getAbsolutePath());
            folder.setCount(images.length);
            folders.add(folder);
        }
        // listFiles returns null when dir can't be read; such a folder just ends this branch.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // File ordering compares pathnames, so the folder list comes out in path order.
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory() && !child.getName().startsWith(".")) {
                scan(child, folders);
            }
        }
    }

    private static File[] listImages(File dir) {
        File[] files = dir.listFiles(IMAGE_FILTER);
        // A null result for an unreadable path or a non-directory becomes an empty array, so
        // callers never need a null check.
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The long difference is reduced to its sign rather than cast to int, which could
                // overflow; equal times fall back to the file name.
                long diff = a.lastModified() - b.lastModified();
                return diff != 0 ? (diff < 0 ? -1 : 1) : a.getName().compareTo(b.getName());
            }
        });
        return files;
    }

    /**
     * 把图片以 PNG 保存到应用缓存目录下的 name 文件
     *
     * @return 保存后的文件路径,保存失败返回 null
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        File file = new File(BaseApplication.getContext().getCacheDir(), name);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // If compress returns false, the stream is still closed and the method returns null.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return null;
    }
}
