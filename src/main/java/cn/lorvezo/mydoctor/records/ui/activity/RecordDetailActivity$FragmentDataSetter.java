package cn.lorvezo.mydoctor.records.ui.activity;

import android.os.Bundle;

/**
 * Implemented by both pager pages, so the activity can hand each one a Bundle of fields.
 */
public interface RecordDetailActivity$FragmentDataSetter {

    void setData(Bundle data);
}
