/*
 * Failed request result holding the server's error container; the base message is always the fixed
 * text "server request failed", and toString shows only the container, not that message.
 */
package ru.valvonex.mapi.result.error;

import ru.valvonex.mapi.RequestRetrier;

/**
 * Ошибка в ответе сервера, хранит контейнер с данными об ошибке.
 */
public class ServerAnswerError<T> extends Error<T> {
    private final RequestRetrier.MapiErrorContainer mErrorContainer;

    public ServerAnswerError(final RequestRetrier.MapiErrorContainer container) {
        super("server request failed");
        mErrorContainer = container;
    }

    @Override
    public String toString() {
        return "ServerAnswerError{" +
                "mErrorContainer=" + mErrorContainer +
                '}';
    }
}
