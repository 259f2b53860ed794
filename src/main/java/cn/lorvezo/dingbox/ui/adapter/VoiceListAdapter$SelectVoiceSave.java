package cn.lorvezo.dingbox.ui.adapter;

import cn.lorvezo.dingbox.modle.bean.Voice;

/**
 * Receives the voice the user picked in VoiceListAdapter.
 */
public interface VoiceListAdapter$SelectVoiceSave {
    void onVoiceSelected(int voicePos, Voice voice);
}
