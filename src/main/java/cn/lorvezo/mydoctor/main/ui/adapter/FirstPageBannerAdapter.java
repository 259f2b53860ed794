/*
 * Supplies the pages of a cycling banner pager. setBanners replaces the page list with the result
 * of CycleViewpager.wrapCircular, refreshes the pager and raises its offscreen limit.
 * instantiateItem then inflates one image view per position, with a height of 13/25 of the screen
 * width. Each page keeps its banner as the view tag, and a click passes that banner to the
 * registered listener, if there is one.
 */
package cn.lorvezo.mydoctor.main.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.util.ScreenUtil;
import cn.lorvezo.mydoctor.main.response.FirstPageResponse;
import cn.lorvezo.mydoctor.view.CycleViewpager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

public class FirstPageBannerAdapter extends PagerAdapter {
  private CycleViewpager viewPager;
  private LinkedList<FirstPageResponse.Banner> banners;
  private Context context;
  OnItemClickListener itemClickListener;

  public FirstPageBannerAdapter(Context context, CycleViewpager viewPager) {
    this.context = context;
    this.viewPager = viewPager;
    banners = new LinkedList<>();
  }

  public void setBanners(List<FirstPageResponse.Banner> banners) {
    this.banners.clear();
    this.banners.addAll(CycleViewpager.wrapCircular(banners));
    notifyDataSetChanged();
    // The check uses the caller's list but the limit uses the wrapped list, so once there are two
    // or more banners every wrapped page stays alive; with zero or one banner the limit is left
    // unchanged.
    if (banners.size() >= 2) {
      viewPager.setOffscreenPageLimit(this.banners.size() - 1);
    }
  }

  @Override public int getCount() {
    return banners.size();
  }

  /**
   * -2 is PagerAdapter.POSITION_NONE, so every page is destroyed and rebuilt on
   * notifyDataSetChanged instead of being kept.
   */
  @Override public int getItemPosition(Object object) {
    return -2;
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view.equals(object);
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    FirstPageResponse.Banner banner = banners.get(position);
    SimpleDraweeView imageView = (SimpleDraweeView) View.inflate(context, R.layout.banner_layout, null);
    container.addView(imageView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        (int) (ScreenUtil.getScreenWidth() / 25.0F * 13.0F)));
    imageView.setImageURI(buildThumbUrl(banner.getImgUrl()));
    imageView.setTag(banner);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (itemClickListener != null) {
          itemClickListener.onItemClick((FirstPageResponse.Banner) v.getTag());
        }
      }
    });
    return imageView;
  }

  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public interface OnItemClickListener {
    void onItemClick(FirstPageResponse.Banner banner);
  }

  /**
   * For example, a screen width of 1080 gives a height of (int)(1080/25*13) = 561, so "a.jpg"
   * becomes "a.jpg@1080w_561h_100Q_1e". A null or empty url yields "".
   */
  public String buildThumbUrl(String url) {
    return TextUtils.isEmpty(url) ? "" : url +
        "@" + ScreenUtil.getScreenWidth() + "w" +
        "_" + ((int) (ScreenUtil.getScreenWidth() / 25.0F * 13.0F)) + "h" +
        "_100Q" +
        "_1e";
  }
}
