/*
 * An ImageView that carries one of three states in its drawable state, so a state-list drawable
 * can pick an image for each. setState stores the value and calls refreshDrawableState, which
 * leads back to onCreateDrawableState; that adds the one-entry array matching the state.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 拥有三种状态的图片
 */
public class ThreeStateImageView extends ImageView{
    public enum STATE{
        ONE,TWO,THREE
    }
    /**
     * Null until setState is called; onCreateDrawableState then treats it as ONE.
     */
    private STATE state;
    private static final int[] stateOneDrawableStates={2130772311};
    private static final int[] stateTwoDrawableStates={2130772312};
    private static final int[] stateThreeDrawableStates={2130772313};

    public ThreeStateImageView(Context context) {
        super(context);
    }

    public ThreeStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreeStateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setState(STATE state) {
        this.state = state;
        refreshDrawableState();
    }

    @Override public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved because each state array adds exactly one entry to the merged
        // array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if(state == null){
            state = STATE.ONE;
        }
        switch (state){
            case ONE:
                mergeDrawableStates(drawableState,stateOneDrawableStates);
                break;
            case TWO:
                mergeDrawableStates(drawableState,stateTwoDrawableStates);
                break;
            case THREE:
                mergeDrawableStates(drawableState,stateThreeDrawableStates);
                break;
        }
        return drawableState;
    }
}
