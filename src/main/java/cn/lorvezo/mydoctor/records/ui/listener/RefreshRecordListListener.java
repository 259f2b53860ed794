package cn.lorvezo.mydoctor.records.ui.listener;

/**
 * Implemented by the records tab, so the home screen can reload the list when a new message
 * arrives.
 */
public interface RefreshRecordListListener {

    void refreshRecordList();
}
