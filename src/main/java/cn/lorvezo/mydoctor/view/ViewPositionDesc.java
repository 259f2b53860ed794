/*
 * A Serializable record of a view's position and size, read once.
 */
package cn.lorvezo.mydoctor.view;

import android.view.View;

import java.io.Serializable;

public class ViewPositionDesc implements Serializable {
    public float positionX;
    public float positionY;
    public float width;
    public float height;

    /**
     * getX and getY include translation and are relative to the parent; width and height come from
     * the last layout, so they are 0 before one.
     */
    public static ViewPositionDesc fromView(View view){
        ViewPositionDesc desc = new ViewPositionDesc();
        desc.positionX = view.getX();
        desc.positionY = view.getY();
        desc.width = view.getWidth();
        desc.height = view.getHeight();
        return desc;
    }
}
