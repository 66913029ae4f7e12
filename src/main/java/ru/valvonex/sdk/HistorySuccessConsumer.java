/*
 * RxJava success callback for a history check: the listener gets updated(true) for any non-null
 * value and updated(false) only for null.
 */
package ru.valvonex.sdk;

import io.reactivex.rxjava3.functions.Consumer;

import ru.valvonex.download.offlinecatalog.HistoryChecker;

public final class HistorySuccessConsumer implements Consumer {

    public final HistoryChecker.Listener listener;

    public HistorySuccessConsumer(
        HistoryChecker.Listener listener
    ) {
        this.listener = listener;
    }

    @Override
    public void accept(Object o) {
        listener.updated(o != null);
    }
}
