/*
 * Points a Fresco view at an OSS image and, when the view's layout size is fixed, asks the server
 * for a copy sized to the view.
 */
package cn.lorvezo.mydoctor.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 阿里云OSS图片处理: 按控件大小请求缩放后的图片
 */
public class AliPicUtils {

    /**
     * 控件宽高固定时在地址后加OSS缩放参数(120x120 的头像得到 url@120w_120h_100Q_1e),否则加载原图;
     * 空地址显示占位图
     */
    public static void loadImage(SimpleDraweeView view, String url) {
        Uri uri = null;
        if (!TextUtils.isEmpty(url)) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT are negative, so only fixed pixel sizes add the
            // suffix.
            if (lp != null && lp.width > 0 && lp.height > 0) {
                url = url + "@" + lp.width + "w_" + lp.height + "h_100Q_1e";
            }
            uri = Uri.parse(url);
        }
        view.setImageURI(uri);
    }
}
