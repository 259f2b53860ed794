/*
 * Moves and optionally scales a view between its own start position and an end view's position,
 * driven by a progress value from 0 to 100. The constructor fixes both endpoints, either from
 * ViewPositionDesc entries in a Bundle keyed by each view's tag or from the live views, and
 * setProgress then interpolates linearly.
 */
package cn.lorvezo.mydoctor.util;

import android.os.Bundle;
import android.view.View;

import cn.lorvezo.mydoctor.view.ViewPositionDesc;

public class ViewTranslate {
    private View view;
    private float startX, startY, endX, endY;
    private float startWidth, startHeight, endWidth, endHeight;
    private boolean scaleEnabled = false;

    public ViewTranslate(View view, View endView, boolean scaleEnabled, Bundle bundle) {
        this.view = view;
        // Pivot at the top-left corner makes scaling grow from the same point that setX and setY
        // position, so the scaled view stays anchored to the interpolated corner.
        this.view.setPivotY(0);
        this.view.setPivotX(0);
        this.scaleEnabled = scaleEnabled;
        boolean readViewPositionDescFromBundle = false;
        if (bundle != null) {
            // When a bundle is given, both views need non-null tags, since their string forms are
            // the lookup keys.
            ViewPositionDesc fromViewPositionDesc = (ViewPositionDesc) bundle.getSerializable(view.getTag().toString());
            ViewPositionDesc toViewPositionDesc = (ViewPositionDesc) bundle.getSerializable(endView.getTag().toString());
            // Both descriptors must be present; if either is missing, the live-view fallback below
            // is used for both endpoints.
            if (fromViewPositionDesc != null && toViewPositionDesc != null) {
                startX = fromViewPositionDesc.positionX;
                startY = fromViewPositionDesc.positionY;
                if (scaleEnabled) {
                    startWidth = fromViewPositionDesc.width;
                    startHeight = fromViewPositionDesc.height;
                }
                endX = toViewPositionDesc.positionX;
                endY = toViewPositionDesc.positionY;
                if (scaleEnabled) {
                    endWidth = toViewPositionDesc.width;
                    endHeight = toViewPositionDesc.height;
                }
                readViewPositionDescFromBundle = true;
            }
        }

        if (!readViewPositionDescFromBundle) {
            endX = endView.getX();
            endY = endView.getY();
            if (scaleEnabled) {
                endWidth = endView.getWidth();
                endHeight = endView.getHeight();
            }
            startX = view.getX();
            startY = view.getY();
            if (scaleEnabled) {
                startWidth = view.getWidth();
                startHeight = view.getHeight();
            }
        }

    }

    public void setProgress(float progress) {
        // Progress is a percentage, for example startX 100, endX 300 and progress 50 give 100 +
        // 0.5 * 200 = 200.
        view.setX(startX + progress / 100f * (endX - startX));
        view.setY(startY + progress / 100f * (endY - startY));
        if (scaleEnabled) {
            // Scale runs from 1 to the end/start size ratio, for example start width 100, end
            // width 200 and progress 50 give 0.5 * (2 - 1) + 1 = 1.5; a start size of zero gives a
            // non-finite scale.
            view.setScaleX(progress / 100f * (endWidth / startWidth - 1) + 1);
            view.setScaleY(progress / 100f * (endHeight / startHeight - 1) + 1);
        }
    }
}
