/*
 * RequestResult implementation that declares no members and carries no value.
 */
package ru.valvonex.mapi.result;

public class NotModifiedResult<T> implements RequestResult<T> {
}
