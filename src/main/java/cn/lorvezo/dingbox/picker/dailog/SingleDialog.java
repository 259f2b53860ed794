/*
 * A bottom sheet with one wheel and OK and cancel buttons, driven by a SinglePresenter that
 * findViews creates. The wheel shows the names list, while OK reports the chosen index and the
 * item at that index in the items list.
 */
package cn.lorvezo.dingbox.picker.dailog;

import android.content.Context;
import android.view.View;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.picker.presenter.SinglePresenter;
import cn.lorvezo.dingbox.ui.widgets.BasePopWindow;

import java.util.ArrayList;

/**
 * One wheel in a sheet at the bottom, with cancel and OK. The wheel shows the names; OK hands on
 * the chosen index and the item at it.
 */
public class SingleDialog<T> extends BasePopWindow implements View.OnClickListener {

    public interface OnOkListener<T> {
        /**
         * slot is the chosen index.
         */
        void onOk(int slot, T data);
    }

    private SinglePresenter<T> presenter;
    private View okButton;
    private View cancelButton;
    private OnOkListener<T> onOkListener;

    public SingleDialog(Context context) {
        super(context);
    }

    /**
     * Items and names go in before the selection so the index applies to the new lists.
     */
    public SingleDialog<T> setData(int selected, ArrayList<T> items, ArrayList<String> names) {
        presenter.setItems(items);
        presenter.setDisplayNames(names);
        presenter.setSelected(selected);
        return this;
    }

    public SingleDialog<T> setOnOkListener(OnOkListener<T> listener) {
        this.onOkListener = listener;
        return this;
    }

    public void show(View parent) {
        showInPlace(parent);
    }

    @Override
    public void findViews(View contentView) {
        presenter = new SinglePresenter<>(contentView);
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
        return R.layout.ding_picker_base;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && onOkListener != null) {
            onOkListener.onOk(presenter.getSelectedIndex(), presenter.getSelectedItem());
        }
        // Any click, OK or cancel, closes the sheet; OK with no listener closes it without
        // reporting.
        dismiss();
    }
}
