/*
 * A two-button alert dialog configured through a nested Builder. The Builder setters record a
 * title, a message, button texts, click listeners and a single-button flag. build() creates a
 * dialog that keeps a reference to that same Builder. When the view is created, every title,
 * message and button view is hidden, and then each part whose Builder text is non-empty is filled
 * in and shown. The dialog cannot be cancelled by back press or outside touch, so closing it takes
 * a dismiss call, for example from a button listener.
 */
package cn.lorvezo.mydoctor.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

public class LorveZoAlertDialog extends DialogFragment {
    /**
     * Held by reference, so Builder changes made after build() but before the view is created
     * still take effect.
     */
    private Builder builder;
    /**
     * These view fields stay null until onViewCreated assigns them, so the public setters that
     * touch them must not run before then.
     */
    private DoctorTextView titleText;
    private DoctorTextView messageText;
    private DoctorTextView positiveButton;
    private DoctorTextView negativeButton;
    private View messageLine;
    private View titleLine;

    static LorveZoAlertDialog newInstance() {
        return new LorveZoAlertDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = R.style.Theme_dialog;
        // No-title style with the app's dialog theme; setCancelable(false) stops back press and
        // outside taps from closing the dialog.
        setStyle(STYLE_NO_TITLE, theme);
        setCancelable(false);
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        titleText = (DoctorTextView) view.findViewById(R.id.title);
        titleLine = view.findViewById(R.id.title_line);
        // Everything starts hidden, and only parts with non-empty Builder text are shown below; an
        // empty title keeps both the title and its divider line gone.
        titleText.setVisibility(View.GONE);
        titleLine.setVisibility(View.GONE);
        messageText = (DoctorTextView) view.findViewById(R.id.content);
        messageLine = view.findViewById(R.id.content_line);
        messageText.setVisibility(View.GONE);
        messageLine.setVisibility(View.GONE);
        positiveButton = (DoctorTextView) view.findViewById(R.id.positive);
        negativeButton = (DoctorTextView) view.findViewById(R.id.negative);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);

        // The builder lives only in a field, not in arguments or saved state. When it is null, as
        // after the dialog is recreated, the dialog closes.
        if (builder != null) {
            if (!TextUtils.isEmpty(builder.title)) {
                setTitle(builder.title);
            }
            if (!TextUtils.isEmpty(builder.message)) {
                setMessage(builder.message);
            }
            if (!TextUtils.isEmpty(builder.positiveText)) {
                setPositiveButton(builder.positiveText, builder.positiveListener);
            }
            if (!TextUtils.isEmpty(builder.negativeText)) {
                setNegativeButton(builder.negativeText, builder.negativeListener);
            }
            // Runs after the button setters and alone decides both buttons' visibility; with
            // singleButton false, both buttons show even if one had empty text.
            setSingleButton(builder.singleButton);
        } else {
            dismiss();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the XML root element are ignored.
        View view = inflater.inflate(R.layout.fragment_lorvezo_alert_dialog_layout,null);
        return view;
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        messageLine.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the text and click handler but not the visibility, which setSingleButton controls; a
     * null listener makes clicks do nothing, and a click never dismisses by itself.
     */
    public void setPositiveButton(String text, final DialogButtonClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(LorveZoAlertDialog.this, v);
                }
            }
        });
    }

    /**
     * Same as the positive setter; this is the button kept in single-button mode.
     */
    public void setNegativeButton(String text, final DialogButtonClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(LorveZoAlertDialog.this, v);
                }
            }
        });
    }

    // 单按钮模式下只显示 negative 按钮
    public void setSingleButton(boolean singleButton) {
        if (singleButton) {
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown with a null tag, so the dialog cannot later be looked up by tag.
     */
    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, null);
    }

    /**
     * Receives the dialog as well as the clicked view, so the handler can dismiss it.
     */
    public static interface DialogButtonClickListener {
        void onClick(DialogFragment dialog, View view);
    }

    /**
     * Fields are package-private and read directly by onViewCreated; each setter returns this for
     * chaining, and unset strings stay null, which counts as empty.
     */
    public static class Builder {
        String title;
        String message;
        String positiveText;
        String negativeText;
        boolean singleButton;
        DialogButtonClickListener positiveListener;
        DialogButtonClickListener negativeListener;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String content) {
            this.message = content;
            return this;
        }

        public Builder setPositiveButton(String text, DialogButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setSingleButton(boolean single) {
            this.singleButton = single;
            return this;
        }

        /**
         * Each call makes a new dialog, but every one shares this Builder instance.
         */
        public LorveZoAlertDialog build() {
            LorveZoAlertDialog dialog = LorveZoAlertDialog.newInstance();
            dialog.setBuilder(this);
            return dialog;
        }
    }
}
