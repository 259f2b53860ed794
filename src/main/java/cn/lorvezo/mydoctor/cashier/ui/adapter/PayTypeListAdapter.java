/*
 * Lists the payment types in a RecyclerView as a single-choice list, where each PayType's enabled
 * flag serves as its selected state. A row click enables that row, disables the others, refreshes
 * only the rows that changed, and reports the chosen icon URL to the context if it implements
 * SelectPayTypeSave. getSelectedPayType reads the same flags back.
 */
package cn.lorvezo.mydoctor.cashier.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.base.adapter.BaseListAdapter;
import cn.lorvezo.mydoctor.cashier.R;
import cn.lorvezo.mydoctor.cashier.modle.bean.PayType;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

import java.util.List;

public class PayTypeListAdapter extends BaseListAdapter {

    SelectPayTypeSave selectListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PayTypeListItem item = createItem(parent, viewType);
        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((PayTypeListItem) holder, (PayType) item, position);
    }

    public PayTypeListAdapter(Context context) {
        super();
        // Selection is reported only when the constructing context implements the interface;
        // otherwise the flags still change silently.
        if (context instanceof SelectPayTypeSave) {
            selectListener = (SelectPayTypeSave) context;
        }
    }

    public void bindItem(final PayTypeListItem itemholder, final PayType item, final int position) {
        // The item's sort order value is used directly as the drawable resource id.
        itemholder.icon.setImageResource(item.getSortOrder());
        itemholder.title.setText(item.getLabel());
        // The check mark's selected state mirrors the enabled flag, so notifyItemChanged redraws
        // it after a click.
        itemholder.checkBox.setSelected(item.getEnabled());

        itemholder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select the clicked item and deselect all others
                int p = itemholder.getAdapterPosition();
                for (int i = 0; i < getItemCount(); i++) {
                    PayType payType = (PayType) getItems().get(i);
                    if (i == p) {
                        // Clicking the row that is already selected does nothing: no callback and
                        // no redraw.
                        if (!payType.getEnabled()) {
                            payType.setEnabled(true);
                            if (selectListener != null) {
                                // The listener receives the icon URL, the same value
                                // getSelectedPayType returns.
                                selectListener.onPayTypeSelected(payType.getIconUrl());
                            }
                            notifyItemChanged(i);
                        }
                    } else {
                        if (payType.getEnabled()) {
                            payType.setEnabled(false);
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the icon URL of the last enabled item, or null when the list is empty or nothing is
     * enabled.
     */
    public String getSelectedPayType() {
        List<PayType> list = getItems();
        String selected = null;
        for (int i = 0; i < list.size(); i++) {
            PayType p = (PayType) list.get(i);
            if (p.getEnabled()) {
                selected = p.getIconUrl();
            }
        }

        return selected;
    }

    public PayTypeListItem createItem(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.cashier_item_pay_type, parent, false);

        return new PayTypeListItem(this, v);
    }

    public interface SelectPayTypeSave {

        void onPayTypeSelected(String selectedIconUrl);
    }

    static class PayTypeListItem extends RecyclerView.ViewHolder {
        final PayTypeListAdapter adapter;

        ImageView icon;

        DoctorTextView title;

        ImageView checkBox;

        LinearLayout itemLayout;

        public PayTypeListItem(final PayTypeListAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            icon = (ImageView) v.findViewById(R.id.img_cashier_pay_type);
            title = (DoctorTextView) v.findViewById(R.id.title_cashier_pay_type);
            checkBox = (ImageView) v.findViewById(R.id.checkbox_cashier_pay_type);
            itemLayout = (LinearLayout) v.findViewById(R.id.cashier_pay_type_item);
        }
    }
}
