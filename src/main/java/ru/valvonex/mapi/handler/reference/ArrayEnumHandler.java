/*
 * ParameterHandler implementation that declares no fields or methods itself.
 */
package ru.valvonex.mapi.handler.reference;

import ru.valvonex.mapi.handler.ParameterHandler;

public class ArrayEnumHandler implements ParameterHandler {
}
