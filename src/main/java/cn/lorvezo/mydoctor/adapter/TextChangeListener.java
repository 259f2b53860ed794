package cn.lorvezo.mydoctor.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that hands on the whole new text after each change. Subclasses override
 * onTextChanged(String) or onTextChange(String).
 */
public abstract class TextChangeListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void onTextChanged(String text) {
        onTextChange(text);
    }

    public void onTextChange(String text) {
    }
}
