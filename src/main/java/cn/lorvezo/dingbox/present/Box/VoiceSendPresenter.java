/*
 * Sends the voice recordings of a prescription list to the box. sendVoiceList first enables
 * large-data notifications on the box, and then sendVoiceAt walks the list from the last entry
 * down to the first, one voice at a time. It recurses only after the previous send has finished.
 * For each voice, convertAndSend clears the target audio slot, converts the file with
 * AdpcmConverter off the main thread and transfers it through the box manager. The caller learns
 * the outcome through VoiceSenderImp: onComplete once the walk passes index 0, or onFailure on the
 * first error, which stops the walk.
 */
package cn.lorvezo.dingbox.present.Box;

import android.text.TextUtils;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import cn.lorvezo.dingbox.dingboxble.order.SendAudioFileCommand;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.bean.Voice;
import cn.lorvezo.dingbox.voice.AdpcmConverter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VoiceSendPresenter {
    DingBoxManager boxManager;
    public VoiceSendPresenter(DingBoxManager manager) {
        this.boxManager = manager;
    }
    public interface VoiceSenderImp {
        void onFailure();
        void onComplete();
    }

    /**
     * If the box answers false to the notify request, the stream completes without a value, so
     * neither imp callback runs.
     */
    public void sendVoiceList(final ArrayList<Prescription> medicines, final VoiceSenderImp imp) {
        enableVoiceNotice()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onVoiceNoticeEnabled((Boolean) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        imp.onFailure();
                    }

                    public void onVoiceNoticeEnabled(Boolean isEnabled) {
                        if (isEnabled) {
                            // 从后往前开始发
                            sendVoiceAt(medicines, medicines.size()-1, imp);
                        }
                    }
                });
    }

    /**
     * Recursive walk over medicines by descending index, where index -1 ends it. With three
     * entries the order is 2, 1, 0, and then -1 calls onComplete; an empty list starts at -1 and
     * completes at once.
     */
    final void sendVoiceAt(final ArrayList<Prescription> medicines,
                           final int index,
                           final VoiceSenderImp imp) {
        if (index == -1) {
            imp.onComplete();
            return;
        }

        Voice voice = medicines.get(index).getVoice();
        // Entries without a voice or without a local path are skipped at once, with no delay.
        if (voice != null && (voice == null || !TextUtils.isEmpty(voice.getLocalPath())) ) {
            // Each sent voice adds another 2 second delay before the next index, on top of the 2
            // seconds inside convertAndSend, so three voices take at least 12 seconds of waiting.
            convertAndSend(voice)
                    .delay(2,TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onVoiceSent((Voice) o);
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // An error stops the walk, and the lower indices are not sent.
                            imp.onFailure();
                        }

                        public void onVoiceSent(Voice voice) {
                            // The next index starts only after this one is delivered, so transfers
                            // to the box never overlap.
                            sendVoiceAt(medicines, index-1, imp);
                        }
                    });

        } else {
            sendVoiceAt(medicines, index-1, imp);
        }
    }


    /**
     * The clear runs on the main thread and the conversion on a new thread; then comes a 2 second
     * wait on the computation scheduler before the transfer starts on the main thread.
     */
    private Observable<Voice> convertAndSend(Voice voice) {

        return sendVoiceCommand(voice)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.newThread())
                .flatMap(new Func1<Voice, Observable<Voice>>() {
                    @Override
                    public Observable<Voice> call(Voice voice) {
                        return new AdpcmConverter().convert(voice);
                    }
                })
                .delay(2, TimeUnit.SECONDS, Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Voice, Observable<Voice>>() {
                    @Override
                    public Observable<Voice> call(Voice voice) {
                        return sendAudioFile(voice);
                    }
                });
    }

    /**
     * Transfers only files with a non-empty path and a fileId from 13 to 22; any other voice is
     * passed through unsent, so fid 23 or an empty path still emits the voice and counts as sent.
     */
    final Observable<Voice> sendAudioFile(final Voice voice) {
        return Observable.create(new Observable.OnSubscribe<Voice>() {
            @Override
            public void call(final Subscriber<? super Voice> subscriber) {
                if (voice == null) {
                    subscriber.onError(new Throwable("程序出错了"));
                    return;
                }

                String filePath = voice.getLocalPath();
                int fid = voice.getFileId();
                // Both bounds are exclusive, so 12 and 23 fall outside the range.
                if (!TextUtils.isEmpty(filePath) && 12 < fid && fid < 23) {
                    boxManager.sendAudioFile(filePath,
                            fid, new SendAudioFileCommand.SendAudioFileListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onTotalPackets(int total) {

                                }

                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(int code) {
                                    // The device error code is not passed on.
                                    subscriber.onError(new Throwable("语音发送失败"));
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    // Only this success callback emits and completes the stream;
                                    // the start, progress and completion callbacks from the
                                    // listener do nothing.
                                    subscriber.onNext(voice);
                                    subscriber.onCompleted();
                                }
                            });
                } else {
                    subscriber.onNext(voice);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Wraps enableLargeDataNotify so that true emits once and completes, false completes without a
     * value, and a device error becomes onError.
     */
    private Observable<Boolean> enableVoiceNotice() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                boxManager.enableLargeDataNotify(new DingBoxBaseCommand.CommandListener<Boolean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(int code) {
                        subscriber.onError(new Throwable("语音通知设置失败"));
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            subscriber.onNext(true);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    // 发送语音之前，先发送清空指定索引音频的命令，清空失败也视为成功
    private Observable<Voice> sendVoiceCommand(final Voice voice) {
        return Observable.create(new Observable.OnSubscribe<Voice>() {
            @Override
            public void call(final Subscriber<? super Voice> subscriber) {
                if (voice == null) {

                    // A null voice is the only case that fails this step.
                    subscriber.onError(new Throwable("程序出错了"));
                    return;
                }
                int fid = voice.getFileId();
                // This is the same 13 to 22 range as in sendAudioFile, so voices outside it skip
                // the clear and go straight on.
                if (12 < fid && fid < 23) {
                    boxManager.clearAudio(voice.getFileId(), new DingBoxBaseCommand.CommandListener<Boolean>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(int code) {
                            subscriber.onNext(voice);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onSuccess(Boolean success) {
                            subscriber.onNext(voice);
                            subscriber.onCompleted();
                        }
                    });
                } else {
                    subscriber.onNext(voice);
                    subscriber.onCompleted();
                }

            }
        });
    }
}
