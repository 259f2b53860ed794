/*
 * Shows a list of Voice entries as rows with a name and a selection marker, and keeps at most one
 * of them selected. Rows are inflated by createVoiceHolder and filled by bindVoiceHolder, which
 * installs the click handler. On a click the handler walks every item: it clears the flag on other
 * rows and sets it on the clicked row. It then reports a Voice, along with selectedPosition, to
 * the hosting fragment if that fragment implements SelectVoiceSave. The last row reports a newly
 * built Voice instead of its own item.
 */
package cn.lorvezo.dingbox.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.modle.bean.Voice;
import cn.lorvezo.mydoctor.base.adapter.BaseListAdapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
public class VoiceListAdapter extends BaseListAdapter<Voice, VoiceListAdapter.VoiceHolder> {

    /**
     * Set only when the fragment given to the constructor implements SelectVoiceSave; otherwise it
     * stays null and clicks notify no one.
     */
    SelectVoiceSave selectListener;

    /**
     * Passed unchanged as voicePos to the listener; it is not the clicked row index and is 0 until
     * setSelectedPosition is called.
     */
    int selectedPosition;

    public VoiceListAdapter(Fragment fragment) {
        if (fragment instanceof SelectVoiceSave) {
            selectListener = (SelectVoiceSave) fragment;
        }
    }

    @Override
    public VoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVoiceHolder(parent, viewType);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(VoiceHolder holder, Voice item, int pos) {
        bindVoiceHolder(holder, item, pos);
    }

    /**
     * A null item leaves the row's previous text, tag and click listener in place.
     */
    public void bindVoiceHolder(final VoiceHolder holder, Voice item, int position) {
        if (null != item) {
            holder.nameView.setText(item.getName());
            holder.itemLayout.setTag(item);
            holder.selectView.setSelected(item.isSelected());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it matches the row's current place in the list.
                    final int pos = holder.getAdapterPosition();
                    int count = getItemCount();
                    // Example: with count 3 and row 1 clicked, rows 0 and 2 are cleared if they
                    // were selected and row 1 is set. Clicking a row that is already selected
                    // changes nothing and reports nothing.
                    for (int i = 0; i < count; i++) {
                        Voice item = getItems().get(i);
                        if (i != pos) {
                            if (item.isSelected()) {
                                item.setSelected(false);
                                notifyItemChanged(i);
                            }
                        } else {
                            if (!item.isSelected()) {
                                item.setSelected(true);
                                Voice voice = null;
                                // The last row is handled specially: the listener receives a new
                                // Voice with id 0 and a fixed name, not the item bound to that
                                // row.
                                if (i == count - 1) {
                                    // self defined voice
                                    voice = new Voice();
                                    voice.setSelected(true);
                                    voice.setId(0L);
                                    voice.setName("自定义的name");
                                } else {
                                    // Other rows report the Voice bound to the clicked row.
                                    voice = (Voice) v.getTag();
                                }
                                // Only rows whose flag actually changed are rebound, so untouched
                                // rows are not redrawn.
                                notifyItemChanged(i);
                                if (null != selectListener && null != voice) {
                                    selectListener.onVoiceSelected(selectedPosition, voice);
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * The inflated row is not attached to the parent here because RecyclerView attaches it itself.
     */
    public VoiceHolder createVoiceHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ding_voice_item, parent, false);
        return new VoiceHolder(this, view);
    }

    static class VoiceHolder extends RecyclerView.ViewHolder {

        final VoiceListAdapter outerAdapter;

        LinearLayout itemLayout;
        TextView nameView;
        ImageView selectView;

        public VoiceHolder(VoiceListAdapter adapter, View itemView) {
            super(itemView);

            outerAdapter = adapter;

            itemLayout = (LinearLayout) itemView.findViewById(R.id.voice_item);
            nameView = (TextView) itemView.findViewById(R.id.voice_name);
            selectView = (ImageView) itemView.findViewById(R.id.voice_select);
        }
    }

    /**
     * Implemented by the hosting fragment to receive the chosen Voice.
     */
    public interface SelectVoiceSave {
        void onVoiceSelected(int voicePos, Voice voice);
    }
}
