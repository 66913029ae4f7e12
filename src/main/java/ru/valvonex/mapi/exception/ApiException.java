/*
 * Checked exception carrying a server error code, with optional controls and error object. The
 * container constructor uses the user-facing message when the container has one, else its plain
 * message, and copies controls and error object; the message-and-code constructor leaves both
 * null. toString shows message, code and error object.
 */
package ru.valvonex.mapi.exception;

import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.models.Controls;
import ru.valvonex.models.response.ErrorObject;

public class ApiException extends Exception {
    private Controls mControls;
    private RequestRetrier.MapiError mErrorCode;
    private ErrorObject mErrorObject;

    public ApiException(final String message, final RequestRetrier.MapiError errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public ApiException(final RequestRetrier.MapiErrorContainer errorContainer) {
        this(errorContainer.hasUserMessage() ? errorContainer.getUserMessage() : errorContainer.getMessage(), errorContainer.getErrorCode());

        mControls    = errorContainer.getControls();
        mErrorObject = errorContainer.getErrorObject();
    }

    @Override
    public String toString() {
        return "ApiException{" +
                "message=" + getMessage() +
                ", mErrorCode=" + mErrorCode +
                ", mErrorObject=" + mErrorObject +
                '}';
    }
}
