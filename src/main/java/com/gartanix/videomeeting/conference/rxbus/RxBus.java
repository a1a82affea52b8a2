/*
 * Implements an in-process event bus keyed by integer codes. register(code) creates one serialized
 * PublishSubject per code on first use and returns it, and send looks up that subject and pushes
 * an RxEvent to its current subscribers. Subscribers see only events sent after they subscribe,
 * and events for a code that was never registered are dropped. delaySend wraps send in a timed
 * Single, so the event is emitted later on an io-scheduler thread.
 */
package com.gartanix.videomeeting.conference.rxbus;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.util.SparseArray;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.concurrent.TimeUnit;

public final class RxBus {
    private static final String TAG = "RxBus";
    /**
     * Built lazily; getInstance is synchronized, so only one instance is ever created.
     */
    private static volatile RxBus rxBus;
    /**
     * Maps each event code to its subject. It is read and written only inside blocks synchronized
     * on this instance.
     */
    private final SparseArray<Subject<RxEvent<?>>> bus = new SparseArray<>();

    public static synchronized RxBus getInstance() {
        if (rxBus == null) {
            rxBus = new RxBus();
        }
        return rxBus;
    }

    @SuppressLint({"CheckResult", "RxSubscribeOnError"})
    public void delaySend(int code, int delayMilliseconds) {
        // delay runs on RxJava's computation scheduler by default, and observeOn moves the send to
        // an io thread. The Disposable is not kept, so a delayed send cannot be cancelled.
        Single.just(code).delay(delayMilliseconds, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io()).subscribe(delayedCode -> send(delayedCode.intValue()));
    }

    @SuppressLint("CheckResult")
    public void delaySend(int code, Object object, int delayMilliseconds) {
        Single.just(Pair.create(code, object))
                .delay(delayMilliseconds, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(pair -> send(pair.first, pair.second));
    }

    public synchronized Observable<RxEvent<?>> register(int code) {
        Subject<RxEvent<?>> subject = bus.get(code);
        if (subject == null) {
            // toSerialized lets several threads call onNext on the same subject without breaking
            // Rx's rule that emissions happen one at a time.
            subject = PublishSubject.<RxEvent<?>>create().toSerialized();
            bus.put(code, subject);
        }
        return subject;
    }

    public void send(int code) {
        send(RxEvent.getEvent(code));
    }

    public void send(int code, Object object) {
        send(RxEvent.getEvent(code, object));
    }

    public void send(RxEvent<?> event) {
        // Events for codes nobody has registered are dropped
        Subject<RxEvent<?>> subject;
        synchronized (this) {
            // Only the lookup holds the lock; onNext runs outside it, so subscriber work does not
            // block other register or send calls.
            subject = bus.get(event.getCode());
        }
        if (subject != null)
            subject.onNext(event);
    }
}
