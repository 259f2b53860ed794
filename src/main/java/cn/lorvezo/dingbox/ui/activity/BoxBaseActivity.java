package cn.lorvezo.dingbox.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import rx.Subscription;

/**
 * Host of the pill box's fragments: one container under the shared title bar (ding_title_layout),
 * a back stack where every shown fragment is an entry, and the subscriptions of presenters that
 * live as long as the screen.
 */
public abstract class BoxBaseActivity extends AppCompatActivity {

    private final ArrayList<Subscription> subscriptions = new ArrayList<>();

    /**
     * The fragment on top; Bluetooth and permission requests are made through the activity, so
     * their answers are handed on to it.
     */
    private Fragment currentFragment;

    /**
     * The container view the fragments are shown in.
     */
    public abstract int getContainerId();

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Drops every entry, so the next fragment shown becomes the only one.
     */
    public void clearFragments() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onBackPressed() {
        // The last entry is the screen itself: leave instead of showing an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        super.onDestroy();
    }
}
