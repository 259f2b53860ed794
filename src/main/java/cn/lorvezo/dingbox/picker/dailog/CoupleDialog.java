/*
 * A bottom sheet with two linked wheels and OK and cancel buttons. The CouplePresenter that owns
 * the wheels is created in findViews, so setData only works after the content view has been bound.
 * Any click dismisses the sheet; only OK, and only with a listener set, reports the option and the
 * item chosen on each wheel.
 */
package cn.lorvezo.dingbox.picker.dailog;

import android.content.Context;
import android.view.View;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.picker.presenter.CouplePresenter;
import cn.lorvezo.dingbox.ui.widgets.BasePopWindow;

import java.util.ArrayList;

/**
 * Two wheels side by side (a count and a unit) in a sheet at the bottom, with cancel and OK.
 */
public class CoupleDialog<F, S> extends BasePopWindow implements View.OnClickListener {

    /**
     * Gets the combined option together with the item chosen on each wheel.
     */
    public interface OnOkListener<F, S> {
        void onOk(CouplePresenter.Option option, F first, S second);
    }

    /**
     * Null until findViews creates it.
     */
    private CouplePresenter<F, S> presenter;
    private View okButton;
    private View cancelButton;
    private OnOkListener<F, S> onOkListener;

    public CoupleDialog(Context context) {
        super(context);
    }

    /**
     * A null option starts both wheels at their first item.
     */
    public CoupleDialog<F, S> setData(CouplePresenter.Option option, ArrayList<F> firstItems,
                                      ArrayList<S> secondItems) {
        // The lists go in first so the selected indexes apply to them.
        presenter.setFirstItems(firstItems);
        presenter.setSecondItems(secondItems);
        if (option != null) {
            presenter.setSelected(option.getFirstIndex(), option.getSecondIndex());
        }
        return this;
    }

    public CoupleDialog<F, S> setOnOkListener(OnOkListener<F, S> listener) {
        this.onOkListener = listener;
        return this;
    }

    public void show(View parent) {
        showInPlace(parent);
    }

    @Override
    public void findViews(View contentView) {
        presenter = new CouplePresenter<>(contentView);
        presenter.bindViews();
        okButton = contentView.findViewById(R.id.btnSubmit);
        cancelButton = contentView.findViewById(R.id.btnCancel);
    }

    @Override
    public void setListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_unit_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && onOkListener != null) {
            // Everything is read from the presenter at click time, so it matches the wheels' final
            // positions.
            onOkListener.onOk(presenter.getOption(), presenter.getFirstSelected(),
                    presenter.getSecondSelected());
        }
        dismiss();
    }
}
