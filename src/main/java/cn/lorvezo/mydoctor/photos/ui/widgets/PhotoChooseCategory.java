/*
 * Serializable settings for choosing photos: single or multiple selection, an optional minimum and
 * maximum count, a folder, and the activity to open with the chosen images. setActivityClass must
 * be called before either start method, since both build an explicit Intent from that class.
 */
package cn.lorvezo.mydoctor.photos.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoChooseCategory implements Serializable {
    private boolean multiSelect = false;
    private ImageFolder folder;
    private int rangeStart;
    private int rangeEnd;
    private boolean rangeSet;
    private Class<?> activityClass;

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isRangeEnabled() {
        return rangeSet;
    }

    public int getMinCount() {
        return rangeStart;
    }

    public int getMaxCount() {
        return rangeEnd;
    }

    public void setRange(int start, int end) {
        rangeSet = true;
        rangeStart = start;
        rangeEnd = end;
    }

    public void clearRange() {
        // Only the flag is reset; the old bounds stay readable through getMinCount and
        // getMaxCount.
        rangeSet = false;
    }

    public ImageFolder getFolder() {
        return folder;
    }

    public void setFolder(ImageFolder folder) {
        this.folder = folder;
    }


    public static PhotoChooseCategory createDefault() {
        PhotoChooseCategory cate = new PhotoChooseCategory();
        cate.setMultiSelect(false);
        // Defaults are single selection with a range of 0 to 9.
        cate.setRange(0, 9);
        return cate;
    }

    public void startWithImagePath(Context context, String imagePath) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("imagePath", imagePath);
        // With these flags, an instance of the target already in the task has the activities above
        // it cleared and receives the new intent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void startWithImageList(Context context, ArrayList<String> imageList) {
        Intent intent = new Intent(context, activityClass);
        intent.putStringArrayListExtra("imageList", imageList);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void setActivityClass(Activity c) {
        // Stores the runtime class of the given activity, not the instance.
        activityClass = c.getClass();
    }
}
