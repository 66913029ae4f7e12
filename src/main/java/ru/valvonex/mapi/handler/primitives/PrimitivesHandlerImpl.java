/*
 * Implements ParameterHandler without declaring any members of its own.
 */
package ru.valvonex.mapi.handler.primitives;

import ru.valvonex.mapi.handler.ParameterHandler;

public class PrimitivesHandlerImpl implements ParameterHandler {
}
