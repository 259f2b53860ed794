/*
 * Two-button confirmation popup on BasePopWindow: the overrides supply the layout, find the title
 * and both buttons, make the buttons visible and send clicks to a DialogClickListener. Cancel
 * calls onCancel and OK calls onConfirm. show calls setWindowAlpha(0.5f) and centres the popup
 * over a parent view.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;

public class DingDialog extends BasePopWindow implements View.OnClickListener {
  
  private TextView titleView;
  private Button cancelButton, confirmButton;
  private DialogClickListener clickListener;
  
  public DingDialog(Context context) {
    super(context);
  }

  @Override
  public int getLayoutId() {
    return R.layout.ding_double_dailog;
  }

  @Override
  public void findViews(View view) {
    titleView = (TextView) view.findViewById(R.id.dialog_title);
    cancelButton = (Button) view.findViewById(R.id.cancel);
    confirmButton = (Button) view.findViewById(R.id.ok);
    // Both buttons are shown whatever visibility the layout gives them.
    cancelButton.setVisibility(View.VISIBLE);
    confirmButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void applyWindowDefaults() {
    super.applyWindowDefaults();
    setOutsideTouchable(true);
    setFocusable(true);
  }

  @Override
  public void setListeners() {
    titleView.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The title also routes clicks here but matches no case, so it does nothing; clickListener
    // must be set before a button is clicked.
    switch (v.getId()) {
      case R.id.cancel:
        clickListener.onCancel();
        break;
      case R.id.ok:
        clickListener.onConfirm();
        break;
    }
  }

  public void setClickListener(DialogClickListener listener) {
    this.clickListener = listener;
  }

  public void setConfirmText(String text) {
    // Null or empty text keeps the current label; confirmButton must already be set by findViews.
    if (!TextUtils.isEmpty(text)) {
      confirmButton.setText(text);
    }
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void show(View parent) {
    this.setWindowAlpha(0.5f);
    showAtLocation(parent, Gravity.CENTER, 0, 0);
  }
  
  public interface DialogClickListener {
    void onConfirm();
    void onCancel();
  }
}
