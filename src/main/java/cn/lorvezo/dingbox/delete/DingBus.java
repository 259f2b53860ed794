/*
 * Process-wide event bus: post pushes any object into one shared RxJava subject, and toObservable
 * hands out that same subject to subscribers, who receive only events posted after they subscribe.
 */
package cn.lorvezo.dingbox.delete;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class DingBus {

    private final Subject<Object, Object> subject;
    private static volatile DingBus instance = null;

    public static DingBus getInstance() {
        if(instance == null) {
            synchronized (DingBus.class) {
                if(instance == null) {
                    instance = new DingBus();
                }
            }
        }
        return instance;
    }

    private DingBus() {
        // The serialized wrapper lets post be called from several threads at once.
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> toObservable() {
        return subject;
    }

}
