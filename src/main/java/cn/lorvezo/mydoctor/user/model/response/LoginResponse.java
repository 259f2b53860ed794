/*
 * Holds the reply to register and login calls, whose data is a Result carrying only a token, and
 * turns a nonzero reply code into feedback for the user. showError maps code 1 to a dialog
 * offering registration and codes 2 and 3 to toasts. Every other code, including 0, which
 * LoginActivity treats as success, does nothing.
 */
package cn.lorvezo.mydoctor.user.model.response;

import android.content.Context;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.dialog.ChooseDialog;
import cn.lorvezo.mydoctor.user.ui.activity.RegisterActivity;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 注册、登录API返回
 */
public class LoginResponse extends BaseResponse<LoginResponse.Result> {

    /**
     * 注册成功或登录成功
     */
    @Getter
    @EqualsAndHashCode
    @ToString
    public static class Result {
        /**
         * Gson fills this from the JSON key "token", and LoginActivity reads it through the Lombok
         * getter after a code-0 reply.
         */
        @SerializedName("token")
        private String token;
    }

    /**
     * The Context must be able to show a dialog, because code 1 builds a ChooseDialog on it. Its
     * first button opens RegisterActivity with that same context, and its cancel button has no
     * listener.
     */
    public void showError(final Context context) {
        switch (getCode()) {
            case 1:
                new ChooseDialog(context).setMessage(context.getResources().getString(R.string.register_phone_not_exist)).setButton1(context.getString(R.string.register), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegisterActivity.start(context);
                    }
                }).setButton2(context.getString(R.string.cancel), null).show();
                break;
            case 2:
                ToastUtils.getInstance().showStringRes(R.string.login_password_wrong);
                break;
            case 3:
                ToastUtils.getInstance().showStringRes(R.string.login_retry_later);
                break;
            default:
                break;
        }
    }
}
