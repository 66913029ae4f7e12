/*
 * Abstract base for failed request results, holding a message that toString appends after Object's
 * default class-and-hash string.
 */
package ru.valvonex.mapi.result.error;

import ru.valvonex.mapi.result.RequestResult;

/**
 * Ошибка, случающаяся при запросе, базовый класс.
 */
public abstract class Error<T> implements RequestResult<T> {
    private final String mMes;

    public Error(final String mes) {
        mMes = mes;
    }

    @Override
    public String toString() {
        return super.toString() + "error: " + mMes;
    }
}
