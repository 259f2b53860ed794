/*
 * Pages through a list of image URLs, one page per URL. instantiateItem inflates a page, loads its
 * URL into a non-zoomable DraweePhotoView, and hides the page's loading indicator once the image
 * is set or fails. destroyItem removes that page, and isViewFromObject matches it because
 * instantiateItem returns the view itself. setPhotoUrls replaces the list and refreshes the pager.
 */
package cn.lorvezo.mydoctor.photos.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.mydoctor.common.widgets.AVLoadingIndicatorView;
import cn.lorvezo.mydoctor.photos.R;
import cn.lorvezo.mydoctor.photos.ui.widgets.DraweePhotoView;

import com.facebook.drawee.controller.BaseControllerListener;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class PhotoViewPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 before setPhotoUrls is called.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    private LayoutInflater inflater;


    public PhotoViewPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setPhotoUrls(ArrayList<String> photoUrls) {
        // The caller's list is kept by reference, not copied.
        this.photoUrls = photoUrls;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so the layout root's size is dropped and addView below
        // supplies -1, -1, match-parent for both width and height.
        View view = inflater.inflate(R.layout.photos_item_scan_photo_view, null);
        final DraweePhotoView photoView = (DraweePhotoView) view.findViewById(R.id.photo_view);
        final AVLoadingIndicatorView progressView = (AVLoadingIndicatorView) view.findViewById
                (R.id.loading);
        photoView.setZoomable(false);
        photoView.setTag(position);
        photoView.loadImage(photoUrls.get(position), new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {
                super.onFinalImageSet(s, o, animatable);
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                super.onFailure(s, throwable);
                progressView.setVisibility(View.GONE);
            }
        });
        container.addView(view, -1, -1);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

}
