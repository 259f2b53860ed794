/*
 * Handles a tap by checking whether the record's time is at least 620,000 ms (10 min 20 s) ahead
 * of now. If it is, it shows a toast and sends the presenter the record time minus those 620 s, in
 * epoch seconds. The record, presenter and layout fields must be assigned before a click, since
 * onClick reads all three.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.view.View;
import android.widget.Toast;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Record;
import cn.lorvezo.dingbox.present.Box.ConnectPresenter;

class RecordLayoutTestClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // 距记录时间还有10分20秒以上时，下发提前10分20秒的时间（秒）
        if(RecordLayout.parseDateTime(record.getDate()
                + " " + record.getMedTime() + ":00")-600000-20000>= System.currentTimeMillis()){
            Toast.makeText(layout.context,"测试"+record.getDate()
                    + " " + record.getMedTime(), Toast.LENGTH_SHORT).show();

            // Milliseconds divided by 1000 and cast to int give epoch seconds; e.g. a record at
            // 08:00:00 sends the timestamp for 07:49:40.
            presenter.writeTokenAndTimestamp((int) ((RecordLayout.parseDateTime(record.getDate()
                    + " " + record.getMedTime() + ":00")-600000-20000) / 1000)).subscribe(
                    new BaseSubscriber<Box>() {

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onNext(Box box) {

                            onBoxLoaded(box);
                        }

                        public void onBoxLoaded(Box data) {


                        }
                    });
        }
    }
    Record record;
    ConnectPresenter presenter;
    RecordLayout layout;
}
