/*
 * A DialogFragment alert whose title, message and two buttons come from a Builder: build creates
 * the fragment and attaches the builder, show adds it through a FragmentManager, and onViewCreated
 * copies the builder values onto the inflated views. onCreate fixes a no-title transparent style
 * and makes the fragment non-cancelable, and onStart sets the window width each time the fragment
 * starts. Button clicks only forward to a DialogButtonClickListener along with this fragment, so
 * closing the dialog is up to the listener.
 */
package cn.lorvezo.mydoctor.common.widgets.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.common.R;
import cn.lorvezo.mydoctor.common.utils.ViewUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

/**
 * Content comes from a Builder and is applied in onViewCreated. The setters
 * below need the views, so they only work after the view is created.
 */
public class LorveZoAlertDialog extends DialogFragment {

    /**
     * Set only through setBuilder. Nothing stores it in the arguments or the saved state.
     */
    private Builder builder;
    private DoctorTextView titleView;
    private DoctorTextView messageView;
    private DoctorTextView button1View;
    private DoctorTextView button2View;

    /**
     * Package-private, so code outside the package gets instances from Builder.build.
     */
    static LorveZoAlertDialog newInstance() {
        return new LorveZoAlertDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent);
        // With cancelable false, neither back press nor an outside touch dismisses the dialog, and
        // the Builder offers no way to change this.
        setCancelable(false);
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        titleView = (DoctorTextView) view.findViewById(R.id.fragment_alertdialog_layout_title);
        messageView = (DoctorTextView) view.findViewById(R.id.fragment_alertdialog_layout_message);
        button1View = (DoctorTextView) view.findViewById(R.id.fragment_alertdialog_layout_button1);
        button2View = (DoctorTextView) view.findViewById(R.id.fragment_alertdialog_layout_button2);

        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        button1View.setVisibility(View.GONE);
        button2View.setVisibility(View.GONE);

        // Without a builder, as after the dialog is recreated, the dialog closes. layoutButtons runs
        // last and overrides button visibility, so with singleButton false both buttons show even
        // if a button text was empty.
        if (builder != null) {
            // Null or empty texts are skipped, leaving the title and message hidden and the
            // buttons without a click listener.
            if (!TextUtils.isEmpty(builder.title)) setTitle(builder.title);
            if (!TextUtils.isEmpty(builder.message)) setMessage(builder.message);
            if (!TextUtils.isEmpty(builder.button1Text)) setButton1(builder.button1Text, builder.button1Listener);
            if (!TextUtils.isEmpty(builder.button2Text)) setButton2(builder.button2Text, builder.button2Listener);
            layoutButtons(builder.singleButton);
        } else {
            dismiss();
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Set in onStart because the dialog window exists by then. The width is five sixths of the
        // screen width: a 720 px screen gives 600 px.
        layoutParams.width = ViewUtils.getScreenWidth(getContext()) * 5 / 6;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not resolved against
        // a container.
        return inflater.inflate(R.layout.common_alertdialog_layout, null);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the title and message setters, this leaves visibility to layoutButtons.
     */
    public void setButton1(String text, final DialogButtonClickListener listener) {
        button1View.setText(text);
        button1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment itself is passed so the listener can dismiss it.
                if (listener != null) listener.onClick(LorveZoAlertDialog.this, view);
            }
        });
    }

    public void setButton2(String text, final DialogButtonClickListener listener) {
        button2View.setText(text);
        button2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onClick(LorveZoAlertDialog.this, view);
            }
        });
    }

    /**
     * The flag chooses the layout, not which texts were set. true hides button1 and gives button2
     * a fixed width of display width / 2.7 (1080 px gives 400 px). false shows both, with button2
     * taking its share by weight 1 after a 10 dp left margin, 42 dp tall either way.
     */
    public void layoutButtons(boolean single) {
        if (single) {
            button1View.setVisibility(View.GONE);
            button2View.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp_button2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(getContext(), 42.0F));
            lp_button2.weight = 0;
            lp_button2.setMargins(0, 0, 0, 0);
            lp_button2.width = (int) (ViewUtils.getDisplayWidth(getContext()) / 2.7);
            button2View.setLayoutParams(lp_button2);
        } else {
            button1View.setVisibility(View.VISIBLE);
            button2View.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp_button2 = new LinearLayout.LayoutParams(0, ViewUtils.dpToPx(getContext(), 42.0F));
            lp_button2.weight = 1;
            lp_button2.setMargins(ViewUtils.dpToPx(getContext(), 10.0F), 0, 0, 0);
            button2View.setLayoutParams(lp_button2);
        }
    }

    public void show(FragmentManager fragmentManager) {
        // A null tag means the fragment cannot be looked up by tag later.
        show(fragmentManager, null);
    }

    public interface DialogButtonClickListener {
        void onClick(DialogFragment dialog, View view);
    }

    /**
     * A plain holder of dialog content. onViewCreated reads its fields directly, and singleButton
     * defaults to false, which shows both buttons.
     */
    public static class Builder {

        String title;
        String message;
        String button1Text;
        String button2Text;
        DialogButtonClickListener button1Listener;
        DialogButtonClickListener button2Listener;
        boolean singleButton;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButton1(String text, DialogButtonClickListener listener) {
            this.button1Text = text;
            this.button1Listener = listener;
            return this;
        }

        public Builder setButton2(String text, DialogButtonClickListener listener) {
            this.button2Text = text;
            this.button2Listener = listener;
            return this;
        }

        public Builder setSingleButton(boolean single) {
            this.singleButton = single;
            return this;
        }

        /**
         * Each build makes a new fragment that shares this builder, so changes made to the builder
         * before the view is created still apply.
         */
        public LorveZoAlertDialog build() {
            LorveZoAlertDialog dialog = LorveZoAlertDialog.newInstance();
            dialog.setBuilder(this);
            return dialog;
        }

    }
}
