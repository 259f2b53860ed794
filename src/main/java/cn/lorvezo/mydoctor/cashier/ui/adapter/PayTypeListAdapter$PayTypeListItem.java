package cn.lorvezo.mydoctor.cashier.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.cashier.R.id;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

/**
 * Holds the views of one pay-type row; clicks on itemLayout drive the selection.
 */
class PayTypeListAdapter$PayTypeListItem extends RecyclerView.ViewHolder {
    final PayTypeListAdapter adapter;

    ImageView icon;

    DoctorTextView title;

    ImageView checkBox;

    LinearLayout itemLayout;

    public PayTypeListAdapter$PayTypeListItem(final PayTypeListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        icon = (ImageView) v.findViewById(id.img_cashier_pay_type);
        title = (DoctorTextView) v.findViewById(id.title_cashier_pay_type);
        // A plain ImageView that shows checked through its selected state.
        checkBox = (ImageView) v.findViewById(id.checkbox_cashier_pay_type);
        itemLayout = (LinearLayout) v.findViewById(id.cashier_pay_type_item);
    }
}
