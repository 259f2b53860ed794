package cn.lorvezo.dingbox.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;

/**
 * Caches the row views once per inflated row so binding avoids repeated findViewById calls.
 */
class VoiceListAdapter$VoiceHolder extends RecyclerView.ViewHolder {

    final VoiceListAdapter outerAdapter;

    LinearLayout itemLayout;
    TextView nameView;
    ImageView selectView;

    public VoiceListAdapter$VoiceHolder(VoiceListAdapter adapter, View itemView) {
        super(itemView);

        outerAdapter = adapter;

        // These ids must exist in ding_voice_item, or binding fails on a null view.
        itemLayout = (LinearLayout) itemView.findViewById(R.id.voice_item);
        nameView = (TextView) itemView.findViewById(R.id.voice_name);
        selectView = (ImageView) itemView.findViewById(R.id.voice_select);
    }
}
