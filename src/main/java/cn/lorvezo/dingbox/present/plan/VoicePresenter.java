/*
 * Declares Rx pieces for voice playback: a subscriber that casts each emitted object to Voice and
 * passes it to onVoice, and an OnSubscribe typed for Voice.
 */
package cn.lorvezo.dingbox.present.plan;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Voice;

import rx.Observable;
import rx.Subscriber;

public class VoicePresenter {

    public class VoicePlayer extends BaseSubscriber {

        @Override
        public void onNext(Object voice) {
            // An emitted value that is not a Voice makes this cast throw ClassCastException.
            onVoice((Voice) voice);
        }

        @Override
        public void onFinished() {

        }

        public void onVoice(Voice voice) {

        }

    }

    class VoiceOnSubscribe implements Observable.OnSubscribe<Voice> {

        @Override
        public void call(Subscriber<? super Voice> subscriber) {

        }

    }


}
