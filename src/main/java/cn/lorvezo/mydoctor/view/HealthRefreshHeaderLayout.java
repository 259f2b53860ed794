/*
 * Refresh header that fades an ECG line in as the user pulls and sets the heart image opacity and
 * ECG progress from the state value. On release it loops an animation that sweeps the ECG progress
 * from 0 to 100 every 800 ms, until onComplete cancels it and clears the line. initView creates
 * the views and the animator, so it must run before the callbacks use them.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import cn.lorvezo.mydoctor.R;

public class HealthRefreshHeaderLayout extends BaseRefreshHeaderLayout {


    private Electrocardiogram ecgView;

    @Override
    protected int getLayoutId() {
        return R.layout.widget_refresh_header_electrocardiogram;
    }

    @Override
    protected void initView() {
        heartImage = (ImageView) findViewById(R.id.heartImage);
        ecgView = (Electrocardiogram) findViewById(R.id.ecg);
        // Animates the ECG through its setProgress method by property name, repeating without end
        // and restarting from 0 each cycle.
        animator = ObjectAnimator.ofInt(ecgView, "progress", 0, 100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(800);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    protected void onPullProgress(int progress) {
        ViewCompat.setAlpha(ecgView, 0.01f * progress);
        ViewCompat.setAlpha(heartImage, 0.00f);

    }

    @Override
    protected void onStateChanged(int state) {
        ViewCompat.setAlpha(heartImage, 0.01f * state);
        ecgView.setProgress(state);
    }

    @Override
    protected void onRefreshing() {


    }

    @Override
    protected void onRelease() {
        if (animator != null) {
            animator.start();
        }

    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onComplete() {
        if (animator != null) {
            animator.cancel();
            // cancel leaves the last animated value in place, so progress is set to 0 to erase the
            // line.
            ecgView.setProgress(0);
        }
    }

    ImageView heartImage;
    ObjectAnimator animator;


    public HealthRefreshHeaderLayout(Context context) {
        super(context);
    }
}
