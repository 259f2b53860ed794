/*
 * Lays out plan days with an optional load-more row at each end. Positions run: the header if
 * present, then one row per DateRecord, then the footer if present. Every position-to-index
 * mapping subtracts headerCount. Tapping an end row sets loadingState and calls the host. The host
 * ends loading with prependRecords, appendRecords, setHasHeader, setHasFooter or
 * resetLoadingState, and each of these clears the flag. A scroll listener turns the first visible
 * position into a date for the host.
 */
package cn.lorvezo.dingbox.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.DateRecord;
import cn.lorvezo.dingbox.modle.bean.RecordDate;
import cn.lorvezo.dingbox.ui.widgets.DingAdjustLayout;
import cn.lorvezo.dingbox.ui.widgets.RecordLayout;

import java.util.ArrayList;

/**
 * The plan's days, one row per date with its dose times (RecordLayout). A row above and below asks
 * for earlier and later days when tapped; the date of the first visible day is reported as the
 * list scrolls.
 */
public class MedPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface DateSyncImpl {
        void showDate(RecordDate recordDate);
    }

    public interface LoadingImpl {
        void onLoadHeader();

        void onLoadFooter();
    }

    /**
     * The header and footer types share one layout and holder; only the date type differs.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_DATE = 2;
    private static final int TYPE_FOOTER = 3;

    private final DateSyncImpl dateSync;
    private final LoadingImpl loading;
    private final Context context;
    private final LinearLayoutManager layoutManager;
    private Box box;
    private ArrayList<DateRecord> items = new ArrayList<>();
    /**
     * Both end rows start on, and the host turns each off through setHasHeader or setHasFooter.
     */
    private boolean hasHeader = true;
    private boolean hasFooter = true;
    /**
     * While a page loads, the header and footer rows show the loading text and ignore taps.
     */
    private boolean loadingState;

    /**
     * The generic bound makes one host object serve as both callbacks; it is stored once under
     * each interface.
     */
    public <T extends DateSyncImpl & LoadingImpl> MedPlanAdapter(T host, Context context,
                                                                 LinearLayoutManager layoutManager) {
        this.dateSync = host;
        this.loading = host;
        this.context = context;
        this.layoutManager = layoutManager;
    }

    public void setBox(Box box) {
        this.box = box;
    }

    /**
     * Replaces the list by reference and leaves loadingState as it is.
     */
    public void setItems(ArrayList<DateRecord> records) {
        items = records;
        notifyDataSetChanged();
    }

    /**
     * Inserting at 0 keeps the earlier days ahead of the loaded ones. The full redraw rebinds the
     * first and last flags of every row.
     */
    public void prependRecords(ArrayList<DateRecord> records) {
        items.addAll(0, records);
        loadingState = false;
        notifyDataSetChanged();
    }

    public void appendRecords(ArrayList<DateRecord> records) {
        items.addAll(records);
        loadingState = false;
        notifyDataSetChanged();
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
        loadingState = false;
        notifyDataSetChanged();
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
        loadingState = false;
        notifyDataSetChanged();
    }

    public void showLoadingState() {
        loadingState = true;
        notifyDataSetChanged();
    }

    public void resetLoadingState() {
        loadingState = false;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return hasHeader ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        // With an empty list and both end rows the count is 2: position 0 is the header and
        // position 1 the footer.
        if (hasFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_DATE;
    }

    @Override
    public int getItemCount() {
        // Example: 5 days with both end rows gives 7, with the header at 0, the days at 1 to 5 and
        // the footer at 6.
        return items.size() + headerCount() + (hasFooter ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Example: with a header, first visible position 3 maps to day index 2. A visible
                // header maps to -1 and is skipped by the range check.
                int index = layoutManager.findFirstVisibleItemPosition() - headerCount();
                if (index >= 0 && index < items.size()) {
                    dateSync.showDate(items.get(index).getDate());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_DATE) {
            return new DateHolder(inflater.inflate(R.layout.ding_plan_item, parent, false));
        }
        return new MoreHolder(inflater.inflate(R.layout.ding_plan_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_DATE) {
            // Example: with a header, position 1 is day index 0; without one, position 1 is day
            // index 1.
            int index = position - headerCount();
            DateRecord dateRecord = items.get(index);
            DateHolder dateHolder = (DateHolder) holder;
            RecordDate date = dateRecord.getDate();
            dateHolder.dateText.setText(context.getString(R.string.ding_record_date,
                    date.getMonth(), date.getDay()));
            dateHolder.recordLayout.setBox(box);
            // The first and last flags come from the current list. After a prepend, the former
            // first day is rebound with false.
            dateHolder.recordLayout.setFirstDay(index == 0);
            dateHolder.recordLayout.setEndDate(index == items.size() - 1);
            // The host receives plan time change callbacks only if it also implements
            // DingAdjustLayout.PlanMedTimeChange; otherwise null is passed.
            dateHolder.recordLayout.bindRecords(dateSync instanceof DingAdjustLayout.PlanMedTimeChange
                            ? (DingAdjustLayout.PlanMedTimeChange) dateSync : null,
                    dateRecord.getRecords(), RecordLayout.MODE_HISTORY);
            return;
        }
        // Kept final so the click listener below knows which end was tapped.
        final boolean header = type == TYPE_HEADER;
        MoreHolder moreHolder = (MoreHolder) holder;
        moreHolder.moreText.setText(loadingState ? R.string.ding_loading
                : header ? R.string.ding_load_earlier : R.string.ding_load_later);
        moreHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is shared by both ends, so no tap on either end starts a request while
                // a page loads. Only one request runs at a time.
                if (loadingState) {
                    return;
                }
                loadingState = true;
                // Redrawn before the host is called, so both end rows switch to the loading text
                // at once.
                notifyDataSetChanged();
                if (header) {
                    loading.onLoadHeader();
                } else {
                    loading.onLoadFooter();
                }
            }
        });
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        final TextView dateText;
        final RecordLayout recordLayout;

        DateHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.coordinate_date);
            recordLayout = (RecordLayout) itemView.findViewById(R.id.med_plan);
        }
    }

    static class MoreHolder extends RecyclerView.ViewHolder {
        final TextView moreText;

        MoreHolder(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.more_item);
        }
    }
}
