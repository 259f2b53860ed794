package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;
import android.view.View;

import cn.lorvezo.mydoctor.user.ui.activity.LoginActivity;

/**
 * Click handler for the second dialog button, which switches to login.
 */
class RegisterForAuthLoader$1 implements View.OnClickListener {
    final RegisterForAuthLoader loader;
    final Context context;

    RegisterForAuthLoader$1(final RegisterForAuthLoader registerForAuthLoader, final Context context) {
        this.loader = registerForAuthLoader;
        this.context = context;
    }

    @Override
    public void onClick(final View view) {
        // The phone number is read at click time, not when the dialog was built.
        LoginActivity.startWithPhone(this.context, this.loader.getPhoneNumber());
    }
}
