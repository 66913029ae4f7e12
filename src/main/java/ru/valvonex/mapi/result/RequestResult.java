/*
 * Marker interface with no methods, typed by the request result T.
 */
package ru.valvonex.mapi.result;

public interface RequestResult<T> {
}
