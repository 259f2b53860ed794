package cn.lorvezo.mydoctor.view.fromview;

import android.graphics.Bitmap;

/**
 * A bitmap drawn by {@link DrawableCoverView}, centered at a position relative to the view's size.
 */
 class DrawableCoverView$TargetBitmap {
    final DrawableCoverView view;

    DrawableCoverView$TargetBitmap(DrawableCoverView view) {
        this.view = view;
    }

    float x;
    float y;
    Bitmap bitmap;

    public float getLeft() {
        // E.g. x 0.5, view width 400, bitmap 100 wide: left = 200 - 50 = 150. Needs a bitmap and a
        // measured view.
        return x * view.width - bitmap.getWidth() / 2f;
    }

    public float getTop() {
        return y * view.height - bitmap.getHeight() / 2f;
    }

    @Override
    public boolean equals(Object o) {
        return  (o != null && o instanceof DrawableCoverView$TargetBitmap) ? x == ((DrawableCoverView$TargetBitmap) o).x && y == ((DrawableCoverView$TargetBitmap) o).y : super.equals(o);
    }
}
