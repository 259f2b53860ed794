/*
 * Shows the plan's prescriptions and, while editable, lets a row be removed. A removal takes the
 * item out of the in-memory list, deletes its presTable row when a database has been set, animates
 * the row out and then tells the host whether the list is now empty and which medicine went. One
 * host object supplies both the click callback and the removal callback.
 */
package cn.lorvezo.dingbox.ui.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.modle.bean.Prescription;

import java.util.ArrayList;

/**
 * The medicines of a plan: name, times a day and dose. Tapping a row opens it; while editable, its
 * remove button deletes it from the list and from presTable.
 */
public class PrescriptionListAdapter extends RecyclerView.Adapter<PrescriptionListAdapter.PresHolder> {

    public interface PresClickTrigger {
        void onPrescriptionClick(Prescription prescription);
    }

    public interface PresMover {
        void onPrescriptionRemoved(boolean empty, String removeName);
    }

    private final PresClickTrigger trigger;
    private final PresMover mover;
    private final Context context;
    /**
     * Stays null until setDatabase is called. While it is null, removals change only the list.
     */
    private SQLiteDatabase database;
    private boolean editable;
    private ArrayList<Prescription> items = new ArrayList<>();

    public <T extends PresClickTrigger & PresMover> PrescriptionListAdapter(T host, Context context) {
        this.trigger = host;
        this.mover = host;
        this.context = context;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<Prescription> prescriptions) {
        // The caller's list is kept by reference, so removals here change that same list.
        items = prescriptions;
        notifyDataSetChanged();
    }

    @Override
    public PresHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ding_pres_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PresHolder holder, int position) {
        final Prescription prescription = items.get(position);
        holder.nameText.setText(prescription.getMedName());
        // The format arguments are the times a day, the amount per dose and the unit.
        holder.rateText.setText(context.getString(R.string.ding_pres_rate,
                prescription.getCount(), prescription.getMedUnitCount(), prescription.getMedUnit()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trigger.onPrescriptionClick(prescription);
            }
        });
        // Set on every bind because holders are recycled across both the editable and the
        // read-only states.
        holder.removeButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, because earlier
                // removals shift rows without rebinding them. NO_POSITION means the row is already
                // leaving.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                Prescription removed = items.remove(index);
                if (database != null) {
                    // Matches on _id with the prescription's row id, so exactly that row is
                    // deleted, even when two rows share a medicine name.
                    database.delete("presTable", "_id=?", new String[]{String.valueOf(removed.getRowId())});
                }
                // Only this row is animated out; the others are not rebound.
                notifyItemRemoved(index);
                // Called after the removal, so empty is true when the last row has just been
                // removed.
                mover.onPrescriptionRemoved(items.isEmpty(), removed.getMedName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, since setItems stores whatever it is given.
        return items == null ? 0 : items.size();
    }

    static class PresHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView rateText;
        final View removeButton;

        PresHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.plan_med_name);
            rateText = (TextView) itemView.findViewById(R.id.plan_med_unit);
            removeButton = itemView.findViewById(R.id.prescription_remove);
        }
    }
}
