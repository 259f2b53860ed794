/*
 * Gives a RecyclerView item click and long-click callbacks through one helper per list, stored in
 * the view's tag. attach either reuses the stored helper or creates one, whose constructor
 * registers a TouchListener with the list. The TouchListener receives gestures from
 * ClickItemTouchListener and forwards them to the listener fields, adding a click sound or haptic
 * feedback.
 */
package cn.lorvezo.mydoctor.view.recyclerViewItemHelper;

import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;

import cn.lorvezo.mydoctor.R;

/**
 * 可以用来监听条目的点击和长按
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position, long id);
    }

    public interface OnItemLongClickListener{
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position, long id);
    }

    private  final RecyclerView recyclerView;

    private OnItemClickListener onItemClickListener;

    private OnItemLongClickListener onItemLongClickListener;

    private final TouchListener touchListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The constructor is private, so attach is the only way in; registration happens at once.
     */
    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.touchListener = new TouchListener(recyclerView);
        recyclerView.addOnItemTouchListener(touchListener);
    }

    /**
     * Reusing an existing helper means repeated attach calls never add a second touch listener,
     * which would deliver every click twice.
     */
    public static ItemClickSupport attach(RecyclerView view) {
        ItemClickSupport itemClickSupport = get(view);
        if(itemClickSupport == null) {
            itemClickSupport = new ItemClickSupport(view);
            view.setTag(R.id.recyclerview_item_click_support, itemClickSupport);
        }
        return itemClickSupport;
    }

    public static ItemClickSupport get(RecyclerView view) {
        // A null view yields null. The keyed tag keeps this apart from any other tags on the view.
        return view == null ? null : (ItemClickSupport) view.getTag(R.id.recyclerview_item_click_support);
    }

    private class TouchListener extends ClickItemTouchListener {

        public TouchListener(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        boolean handleItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
            boolean handled = false;
            if(onItemClickListener != null) {
                itemView.playSoundEffect(SoundEffectConstants.CLICK);
                onItemClickListener.onItemClick(recyclerView, itemView, position, id);
                handled = true;
            }
            return handled;
        }

        @Override
        boolean handleItemLongClick(RecyclerView recyclerView, View itemView, int position, long id) {
            // Returns the listener's result, or false when none is set. false leaves the item
            // pressed, so the release still becomes a click.
            boolean handled = false;
            if(onItemLongClickListener != null) {
                itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                handled = onItemLongClickListener.onItemLongClick(recyclerView, itemView, position, id);
            }
            return handled;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {
            // Do nothing
        }
    }
}
