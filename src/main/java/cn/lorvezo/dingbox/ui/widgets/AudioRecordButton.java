/*
 * Records audio while a button is held, shows a pop-up with a volume icon and a countdown, and
 * then reports the finished clip. setRecordParams must run first to set a name and a timestamped
 * .pcm path under external storage, and until both are set, touches are ignored. A press starts a
 * new PcmRecorder and a chain of one-second timers on the main thread. Release, cancel or the
 * count reaching zero stops the recorder and dismisses the dialog. When the recorder reports
 * onStopped, the start time kept in duration becomes whole seconds, and unless the gesture was
 * cancelled, fetchVoice builds a Voice, shows a playable hint and hands path, name and length to
 * the listener.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Voice;
import cn.lorvezo.dingbox.voice.PcmRecorder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AudioRecordButton extends LinearLayout {
    private TextView voiceDisplay;
    private LinearLayout voiceBtn;

    private AudioRecordImpl listener;

    private TextView voiceHint;
    private SQLiteDatabase database;

    private Context context;
    private AudioRecordDialog dialog;
    private PcmRecorder recorder;

    private int voiceType;
    String voiceName;
    String filePath;

    /**
     * Holds the start time in milliseconds while recording, then is overwritten with whole elapsed
     * seconds in onStopped, which is the value fetchVoice reads.
     */
    long duration;

    boolean recording = false;
    boolean cancelled = false;
    /**
     * Seconds left, reset to 6 on each press; the timer chain stops recording when it reaches 0.
     */
    int countdown = 6;
    /**
     * The pending one-second timer, replaced on every tick so at most one is tracked.
     */
    private Subscription countdownSubscription;

    public AudioRecordButton(Context context) {
        super(context);
        initView(context);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ding_audio_record_layout, this);
        this.context = context;
        voiceBtn = (LinearLayout) findViewById(R.id.voice_btn);
        voiceDisplay = (TextView) findViewById(R.id.voice_display);
        voiceHint = (TextView) findViewById(R.id.voice_tv);
        dialog = new AudioRecordDialog(context);

        voiceBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // filePath is only assigned for a non-empty name, so an empty name with no earlier
                // path also leaves the touch unhandled and lets other handlers see it.
                if (voiceName == null || filePath == null) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        recorder = new PcmRecorder();
                        recorder.prepare(filePath, new PcmRecorder.RecordCallBack() {
                            @Override
                            public void onStopped() {
                                // Taken once, on release or at the countdown's end. Integer
                                // division truncates: a press under one second gives 0.
                                duration = (System.currentTimeMillis() - duration) / 1000;
                                // A cancelled gesture produces no Voice; its file is deleted in
                                // the ACTION_CANCEL branch.
                                if (!cancelled)
                                    fetchVoice();
                            }

                            @Override
                            public void onVolumeChanged(double vol) {
                                if (dialog ==null||!dialog.isShowing())
                                    return;
                                // Three levels: below 30 gives icon 0, 30 up to 34.5 gives icon 1,
                                // and 34.5 or more gives icon 2, so a volume of 32.0 shows the
                                // middle icon.
                                if (vol < 30) {
                                    dialog.setLevelIcon(0);
                                } else if (vol < 34.5) {
                                    dialog.setLevelIcon(1);
                                } else {
                                    dialog.setLevelIcon(2);
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        // Both flags and the count are reset before startCountdown, which checks
                        // recording and countdown before scheduling.
                        recording = true;
                        cancelled = false;
                        countdown = 6;
                        if(dialog!=null){
                            dialog.showInPlace(getRootView());
                            updateCountdownText();
                        }
                        if (recorder != null) {
                            // Taken just before start2 so that onStopped can subtract it.
                            duration = System.currentTimeMillis();
                            recorder.start2();
                        }
                        startCountdown();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        stopRecording();
                        // The already scheduled tick still fires once after release, and its
                        // startCountdown call then sees recording false and ends the chain.
                        recording = false;
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        recording = false;
                        cancelled = true;
                        stopRecording();
                        // The path itself is kept, so the next press records to the same file
                        // again.
                        new File(filePath).delete();
                        break;
                    }
                }
                // Returning true for the down event keeps the later events of the gesture, such as
                // ACTION_UP, coming to this listener.
                return true;
            }
        });
    }

    /**
     * The recorder is nulled after release, so a second call, for example on release after the
     * countdown already stopped, only dismisses the dialog again.
     */
    final void stopRecording(){
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    final void updateCountdownText(){
        if(dialog!=null){
            dialog.setSecondsText(context.getString(R.string.ding_record_time,countdown));
        }
    }

    final void startCountdown(){
        if(!recording||countdown<0) return;
        // A new press within a second of release would otherwise leave the old pending tick
        // running beside the new chain, both decrementing the same count.
        if (countdownSubscription != null) countdownSubscription.unsubscribe();
        // one tick per second; each tick schedules the next one
        countdownSubscription = Observable.timer(1L, TimeUnit.SECONDS,AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                onTick((Long)o);
            }

            // With the button held, ticks take the count 6 to 5, 4, 3, 2, 1, 0; at 0 recording
            // stops and one more tick is scheduled, which drops the count to -1, after which
            // startCountdown returns and the chain ends.
            public void onTick(Long aLong) {
                countdown--;
                if(countdown==0){
                    stopRecording();
                }
                updateCountdownText();
                startCountdown();
            }
        });
    }

    /**
     * A non-empty name makes sure the media directory exists and picks a new path named by the
     * current time in milliseconds; a null or empty name leaves filePath as it was.
     */
    public void setRecordParams(int type, String name, SQLiteDatabase database,
                                AudioRecordImpl listener) {
        this.voiceType = type;
        this.voiceName = name;
        if (!TextUtils.isEmpty(voiceName)) {
            String parentDir = Environment.getExternalStorageDirectory()
                    + File.separator + "dingbox" + File.separator + "media";
            ensureDirectory(parentDir);
            filePath = parentDir + File.separator + System.currentTimeMillis()
                    + ".pcm";
        }
        this.database = database;
        this.listener = listener;
    }

    private boolean ensureDirectory(String path) {
        File file = new File(path);
        return file.exists() || file.mkdirs();
    }

    public void setVoice(Voice voice){
        // A null voice or one without a local path leaves the display unchanged.
        if (voice != null && !TextUtils.isEmpty(voice.getLocalPath())) {
            voiceDisplay.setText(buildVoiceHint(voice.getLength()));
            voiceDisplay.setEnabled(true);
            // The click listener reads the voice back from the tag, so each call to setVoice swaps
            // in the newest clip.
            voiceDisplay.setTag(voice);
            voiceDisplay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Voice voice = (Voice) v.getTag();
                    // A throwaway recorder is created for playback and released as soon as
                    // playFile returns.
                    PcmRecorder recorder = new PcmRecorder();
                    recorder.playFile(voice.getLocalPath());
                    recorder.release();
                }
            });
        }
    }

    /**
     * The Voice is built on a new thread and delivered on the main thread, where setVoice changes
     * views. It captures filePath, voiceName and duration as they are when that thread runs.
     */
    final void fetchVoice() {
        Observable.create(new Observable.OnSubscribe<Voice>() {
            @Override
            public void call(Subscriber<? super Voice> subscriber) {
                Voice voice = new Voice();
                voice.setLocalPath(filePath);
                voice.setName(voiceName);
                voice.setLength((int) duration);
                subscriber.onNext(voice);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onFinished() {

                    }

                    public void onVoiceLoaded(Voice voice) {
                        setVoice(voice);
                        if(listener!=null)
                            listener.onVoiceRecorded(voice.getLocalPath(),voice.getName(),voice.getLength());
                    }

                    @Override
                    public void onNext(Object o) {
                        onVoiceLoaded((Voice) o);
                    }
                });
    }

    private Spanned buildVoiceHint(int second) {
        if (second < 0)
            second = 0;
        // The ding_voice string is formatted with the seconds and followed by an underlined,
        // coloured label, and Html.fromHtml turns the markup into styled spans.
        String content = getResources().getString(R.string.ding_voice,
                second)
                + "<u><font color=\"#ff9b00\">点击试听</font></u>";
        return Html.fromHtml(content);
    }


    /**
     * Receives the file path, the name given to setRecordParams and the length in whole seconds.
     */
    public static interface AudioRecordImpl{
        void onVoiceRecorded(String path,String voiceName,int length);
    }
}
