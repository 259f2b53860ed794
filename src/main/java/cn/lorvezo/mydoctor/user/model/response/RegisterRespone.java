/*
 * Models a response whose payload type is LoginResponse.Result and nests a separate Result that
 * holds a token and compares by value. Two click listeners start the login and register screens
 * from whatever view was clicked.
 */
package cn.lorvezo.mydoctor.user.model.response;

import android.content.Context;
import android.view.View;

import com.google.gson.annotations.SerializedName;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.user.ui.activity.LoginActivity;
import cn.lorvezo.mydoctor.user.ui.activity.RegisterActivity;

public class RegisterRespone extends BaseResponse<LoginResponse.Result> {

    public static class Result{

        @SerializedName("token")
        private String token;

        /**
         * canEqual lets a subclass refuse equality with a plain Result, so equals stays symmetric
         * in both directions.
         */
        protected boolean canEqual(Object o) {
            return o instanceof Result;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Result)) {
                return false;
            }
            Result other = (Result) o;
            if (!other.canEqual(this)) {
                return false;
            }
            String thisToken = token();
            String otherToken = other.token();
            // A null token equals only another null token.
            return thisToken == null ? otherToken == null : thisToken.equals(otherToken);
        }

        @Override
        public int hashCode() {
            String thisToken = token();
            // The hash is the token's hash plus 59, or just 59 when the token is null, so equal
            // Results always hash alike.
            return (thisToken == null ? 0 : thisToken.hashCode()) + 59;
        }

        @Override
        public String toString() {
            return "RegisterRespone.Result(token=" + token() + ")";
        }

        public String token() {
            return token;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        Context context;
        @Override
        public void onClick(View v) {
            // Takes the context from the clicked view, so the listener needs no Activity
            // reference.
            LoginActivity.start(v.getContext());
        }
    };

    View.OnClickListener registerClickListener = new View.OnClickListener() {

        Context context;
        @Override
        public void onClick(View v) {
            // Same pattern as above, but starts the registration screen.
            RegisterActivity.start(v.getContext());
        }
    };
}
