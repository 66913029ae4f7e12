/*
 * RxJava error callback for a history check. It logs the failure with the content id, and also
 * logs the throwable when one is passed. It then always reports updated(false) to the listener, so
 * a failed check counts as no update.
 */
package ru.valvonex.sdk;

import io.reactivex.rxjava3.functions.Consumer;

import ru.valvonex.download.offlinecatalog.HistoryChecker;
import ru.valvonex.logging.L;

public final class HistoryErrorConsumer implements Consumer {

    public final int contentId;
    public final HistoryChecker.Listener listener;

    public HistoryErrorConsumer(
        int contentId,
        HistoryChecker.Listener listener
    ) {
        this.contentId = contentId;
        this.listener = listener;
    }

    @Override
    public void accept(Object o) {
        L.l4("can't check history", contentId);
        if (o instanceof Throwable) {
            L.e((Throwable) o);
        }
        listener.updated(false);
    }
}
