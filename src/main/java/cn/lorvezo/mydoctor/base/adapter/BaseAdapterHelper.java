/*
 * Gives list item views a chainable set of setters, each finding a child view by id through a
 * per-helper cache and returning the helper typed as the subclass T. Subclasses supply the root
 * view and must assign views before any setter runs, because findViewCached reads it directly.
 * Every setter casts the found view to the widget type it needs, so an id that points at the wrong
 * kind of widget fails with a ClassCastException at the assignment.
 */
package cn.lorvezo.mydoctor.base.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.base.util.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

abstract class BaseAdapterHelper<T> {

    /**
     * Id-to-view cache filled lazily by findViewCached; it stays null until a subclass constructor
     * assigns it.
     */
    protected SparseArray<View> views;

    public abstract View getRootView();

    public <V extends View> V getView(int viewId) {
        return findViewCached(viewId);
    }

    public View getItemView() {
        return getRootView();
    }

    public T setText(int viewId, CharSequence value) {
        TextView textView = findViewCached(viewId);
        textView.setText(value);

        // The unchecked cast works because subclasses pass themselves as T, as
        // RecyclerAdapterHelper does, so calls can be chained.
        return (T) this;
    }


    public T setImageResource(int viewId, @DrawableRes int imageResId) {
        ImageView view = findViewCached(viewId);
        view.setImageResource(imageResId);

        return (T) this;
    }


    public T setBackgroundResource(int viewId, @DrawableRes int backgroundRes) {
        View view = findViewCached(viewId);
        view.setBackgroundResource(backgroundRes);

        return (T) this;
    }


    public T setTextColor(int viewId, @ColorInt int textColor) {
        TextView view = findViewCached(viewId);
        view.setTextColor(textColor);

        return (T) this;
    }

    public T setImageDrawable2(int viewId, Drawable drawable) {
        ImageView view = findViewCached(viewId);
        view.setImageDrawable(drawable);

        return (T) this;
    }

    public T setImageUrl(int viewId, String imageUri) {
        // The id must name a SimpleDraweeView; the actual loading is handed to AliPicUtils.
        SimpleDraweeView view = findViewCached(viewId);
        AliPicUtils.loadImage(view, imageUri);

        return (T) this;
    }

    public T loadImage(int viewId, String imageurl) {
        ImageView view = findViewCached(viewId);
        // Center crop is set before the loader runs so the image fills the view; getView goes
        // through the same cache and returns this same view.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).displayImage(imageurl, (ImageView) getView(viewId));

        return (T) this;
    }

    public T setVisibility(int viewId, int visibility) {
        View view = findViewCached(viewId);
        view.setVisibility(visibility);

        return (T) this;
    }




    public T setRating(int viewId, float rating) {
        RatingBar view = findViewCached(viewId);
        view.setRating(rating);

        return (T) this;
    }

    public T setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewCached(viewId);
        view.setOnClickListener(listener);

        return (T) this;
    }


    public T setChecked(int viewId, boolean checked) {
        View view = findViewCached(viewId);
        // The view must implement Checkable; any other type fails at the cast in the last branch.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(checked);
        } else {
            ((Checkable) view).setChecked(checked);
        }

        return (T) this;
    }


    private <V extends View> V findViewCached(int viewId) {
        View view = views.get(viewId);
        // A miss searches the root view and stores the result; when the id is absent that stored
        // value is null, so the next call searches again.
        if (view == null) {
            view = getRootView().findViewById(viewId);
            views.put(viewId, view);
        }

        return (V) view;
    }
}
