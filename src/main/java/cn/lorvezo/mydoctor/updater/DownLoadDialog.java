/*
 * Wraps a non-cancelable AlertDialog that shows download progress and switches between three
 * button states: downloading, success and failure. setListeners stores the exit, retry and install
 * callbacks and enters the downloading state. showSuccess and showFailure reattach those stored
 * listeners, so they must follow setListeners or the buttons get null listeners. All three states
 * share updateButtons, which shows one wide button while loading and two equal buttons otherwise.
 */
package cn.lorvezo.mydoctor.updater;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.common.utils.ViewUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.updater.progress.NumberProgressBar;

public class DownLoadDialog {

  private DoctorTextView leftButton;
  private DoctorTextView rightButton;
  private AlertDialog dialog;
  private DoctorTextView titleView;
  private NumberProgressBar progressBar;
  /**
   * Used to read the screen width when resizing the buttons.
   */
  private Context context;

  private View.OnClickListener cancelListener;
  private View.OnClickListener retryListener;
  private View.OnClickListener installListener;

  /**
   * Builds the dialog and binds its views; nothing is shown until show() is called.
   */
  public DownLoadDialog(Context context) {
    this.context = context;
    bindViews(createDialogView(context));
    initWindow();
  }

  private ViewGroup createDialogView(Context context) {
    dialog = new AlertDialog.Builder(context).create();
    ViewGroup inflate = (ViewGroup) View.inflate(context, R.layout.download_dialog_choose, null);
    dialog.setView(inflate);
    // Not cancelable, so back presses and outside taps do not close it; it closes only through
    // dismiss().
    dialog.setCancelable(false);
    return inflate;
  }

  public void setProgress(int progress) {
    progressBar.setProgress(progress);
  }

  /**
   * Only the right button is active here and acts as exit; the left one is hidden and has no
   * listener.
   */
  public void showDownloading() {
    leftButton.setOnClickListener(null);
    rightButton.setOnClickListener(cancelListener);
    rightButton.setText("退出");
    updateButtons(true);
    setTitle("正在下载");
  }

  public void showSuccess() {
    // Forces the bar to 100 in case the last progress update stopped below it.
    setProgress(100);
    leftButton.setOnClickListener(cancelListener);
    rightButton.setOnClickListener(installListener);
    leftButton.setText("退出");
    rightButton.setText("立即安装");
    updateButtons(false);
    setTitle("下载成功");
  }

  public void showFailure() {
    leftButton.setOnClickListener(cancelListener);
    rightButton.setOnClickListener(retryListener);
    rightButton.setText("重试");
    updateButtons(false);
    setTitle("下载失败");
  }

  private void bindViews(View parentView) {
    leftButton = (DoctorTextView) parentView.findViewById(R.id.download_left_btn);
    rightButton = (DoctorTextView) parentView.findViewById(R.id.download_right_btn);
    titleView = (DoctorTextView) parentView.findViewById(R.id.download_title);
    progressBar = (NumberProgressBar) parentView.findViewById(R.id.download_progress_bar);
  }

  /**
   * A transparent background lets the inflated layout draw its own shape. The width is 5/6 of the
   * screen, e.g. 900 px on a 1080 px screen.
   */
  private void initWindow() {
    Window window = dialog.getWindow();
    window.setGravity(Gravity.CENTER);
    window.setBackgroundDrawableResource(R.color.common_transparent);
    WindowManager.LayoutParams params = window.getAttributes();
    int screenWidth = ViewUtils.getScreenWidth(dialog.getContext());
    params.width = screenWidth * 5 / 6;
    window.setAttributes(params);
  }

  public void show() {
    dialog.show();
  }

  public void dismiss() {
    dialog.dismiss();
  }

  /**
   * Also makes the title visible and returns this for chaining.
   */
  public DownLoadDialog setTitle(String title) {
    titleView.setText(title);
    titleView.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * 三个回调的顺序为: 退出 重试 立即安装
   */
  public void setListeners(View.OnClickListener cancelListener, View.OnClickListener retryListener,
      View.OnClickListener installListener) {
    this.cancelListener = cancelListener;
    this.retryListener = retryListener;
    this.installListener = installListener;
    showDownloading();
  }

  /**
   * The view at index 1 of the buttons' parent is hidden and shown together with the left button.
   * While loading, the right button takes half the screen width (540 px of 1080); otherwise both
   * buttons take a third each (360 px).
   */
  public void updateButtons(boolean loading) {
    // 下载中只显示右侧按钮
    if (loading) {
      rightButton.setVisibility(View.VISIBLE);
      leftButton.setVisibility(View.GONE);
      ((ViewGroup) rightButton.getParent()).getChildAt(1).setVisibility(View.GONE);
      setViewWidth(rightButton, ViewUtils.getScreenWidth(context) / 2);
    } else {
      rightButton.setVisibility(View.VISIBLE);
      leftButton.setVisibility(View.VISIBLE);
      ((ViewGroup) rightButton.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
      setViewWidth(leftButton, ViewUtils.getScreenWidth(context) / 3);
      setViewWidth(rightButton, ViewUtils.getScreenWidth(context) / 3);
    }
  }

  /**
   * Requires the view's parent to be a LinearLayout, since its layout params are cast to
   * LinearLayout.LayoutParams.
   */
  private void setViewWidth(View view, int width) {
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) view.getLayoutParams();
    layoutParams.width = width;
    view.setLayoutParams(layoutParams);
  }
}
