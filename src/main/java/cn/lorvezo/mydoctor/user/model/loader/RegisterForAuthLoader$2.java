package cn.lorvezo.mydoctor.user.model.loader;

import android.content.Context;
import android.view.View;

import cn.lorvezo.mydoctor.user.ui.activity.RegisterActivity;

/**
 * Click handler for the first dialog button. It starts registration again without passing the
 * phone number.
 */
class RegisterForAuthLoader$2 implements View.OnClickListener {
    final RegisterForAuthLoader loader;
    final Context context;

    RegisterForAuthLoader$2(final RegisterForAuthLoader registerForAuthLoader, final Context context) {
        this.loader = registerForAuthLoader;
        this.context = context;
    }

    @Override
    public void onClick(final View view) {
        RegisterActivity.start(this.context);
    }
}
