/*
 * Request result wrapping a value that is asserted non-null at construction; toString prints only
 * the value's simple class name.
 */
package ru.valvonex.mapi.result;

import ru.valvonex.utils.Assert;

public class SuccessResult<T> implements RequestResult<T> {
    protected final T mT;

    public SuccessResult(final T t) {
        Assert.assertNotNull(t);
        mT = t;
    }

    @Override
    public String toString() {
        return "(success: " + (mT == null ? "null)" : mT.getClass().getSimpleName() + ')');
    }
}
