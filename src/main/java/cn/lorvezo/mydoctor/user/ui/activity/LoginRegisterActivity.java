/*
 * Shows a blurred background with two buttons that open the login or registration screen, and
 * replays an entrance animation each time the screen comes to the foreground. initData decodes and
 * blurs the background image, then posts a task to the background view's queue that builds the
 * animator and stores it in a field. onResume first resets the header, logo and form to hidden,
 * then posts a task that starts the stored animator if it exists. The animator fades in the header
 * and then the logo. When the logo fade ends, it shows the form and slides it up from the bottom
 * edge of the background.
 */
package cn.lorvezo.mydoctor.user.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.activity.BaseSimpleUIActivity;
import cn.lorvezo.mydoctor.common.utils.ViewUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.view.BlurFilter;

import com.umeng.analytics.MobclickAgent;

public class LoginRegisterActivity extends BaseSimpleUIActivity implements View.OnClickListener {

    private DoctorTextView loginButton;
    private DoctorTextView registerButton;
    ImageView backgroundImage;
    private ViewGroup headerContainer;
    /**
     * Built once by the task posted in initData and reused on every resume; it stays null until
     * that task has run.
     */
    AnimatorSet entranceAnimator;
    private ImageView logoImage;
    ViewGroup formContainer;

    @Override
    public void refreshData() {

    }

    @Override
    public void initData() {
        // Relies on findViews having assigned backgroundImage; the blurred result replaces
        // whatever image the layout set.
        Bitmap brSource = BitmapFactory.decodeResource(getResources(), R.drawable.dr_bgi);
        backgroundImage.setImageDrawable(BlurFilter.blur(brSource));
        // Posting defers building the animator to a later turn of the main thread's message queue
        // instead of building it during initData.
        backgroundImage.post(new Runnable() {
            @Override
            public void run() {
                entranceAnimator = createEntranceAnimator();
            }
        });
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_login_register);
    }

    @Override
    public void findViews() {
        loginButton = (DoctorTextView) findViewById(R.id.btn_login_dialog_confirm);
        registerButton = (DoctorTextView) findViewById(R.id.btn_register);
        backgroundImage = (ImageView) findViewById(R.id.dr_background_image);
        headerContainer = (ViewGroup) findViewById(R.id.header_container);
        logoImage = (ImageView) findViewById(R.id.iv_login_logo);
        formContainer = (ViewGroup) findViewById(R.id.form_container);
    }

    /**
     * Sets the header and logo to zero alpha and removes the form from layout, which is the state
     * the entrance animation starts from; it is called on every resume so the sequence replays.
     */
    private void hideInitialViews() {
        headerContainer.setAlpha(0f);
        logoImage.setAlpha(0f);
        formContainer.setVisibility(View.GONE);
    }

    @Override
    public void bindListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the two buttons wired in bindListeners reach
        // here, so any other id falls to the no-op default.
        switch (v.getId()) {
            case R.id.btn_register:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.btn_login_dialog_confirm:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the animator but does not start it. The header fades from 0 to 1 over 1000 ms, then
     * the logo fades over 500 ms, so the logo starts at 1000 ms and ends at 1500 ms.
     */
    public AnimatorSet createEntranceAnimator() {
        // One holder is shared by both animators; each applies the same 0 to 1 alpha range to its
        // own target.
        final PropertyValuesHolder alphaValue = PropertyValuesHolder.ofFloat("alpha", 0F, 1F);
        final ObjectAnimator headerAnimator = ObjectAnimator.ofPropertyValuesHolder(headerContainer, alphaValue).setDuration(1000);
        headerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        final ObjectAnimator logoAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(logoImage, alphaValue).setDuration(500);
        logoAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        logoAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The form must be made visible before it slides, because hideInitialViews left it
                // GONE.
                formContainer.setVisibility(View.VISIBLE);
                // The heights are read when the logo fade ends, so the current layout size is
                // used. If the background is 1920 px tall and dpToPx returns 150 for 50, the
                // form's y moves from 1920 to 1770 over 500 ms.
                final ObjectAnimator logoTransAnimator = ObjectAnimator.ofFloat(formContainer, "y", backgroundImage.getHeight(), backgroundImage.getHeight() - ViewUtils.dpToPx(LoginRegisterActivity.this, 50F)).setDuration(500);
                logoTransAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                logoTransAnimator.start();
            }
        });
        final AnimatorSet animatorSet = new AnimatorSet();
        // before() makes the logo fade start only after the header fade ends; the form slide is
        // not part of this set and is started by the logo listener.
        animatorSet.play(headerAnimator).before(logoAlphaAnimator);
        return animatorSet;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics session covers each foreground period.
        MobclickAgent.onResume(this);
        // Runs before the posted start, so the views are already hidden when the posted task
        // starts the animation.
        hideInitialViews();
        backgroundImage.post(new Runnable() {
            @Override
            public void run() {
                // Skips the animation when the task posted in initData has not yet stored the
                // animator.
                if (entranceAnimator != null)
                    entranceAnimator.start();
                backgroundImage.removeCallbacks(this);
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
