/*
 * Six auth-data change cases, each tagged with the contact kind it targets. Several cases share a
 * tag, so Type alone cannot tell them apart.
 */
package ru.valvonex.constants;

public enum ChangeAuthDataType {

    CHANGE_EMAIL("email"),
    CHANGE_PHONE("phone"),
    ADD_EMAIL_NOTHING("email"),
    ADD_EMAIL_PHONE("phone"),
    ADD_PHONE_NOTHING("phone"),
    ADD_PHONE_EMAIL("email"),
    ;

    public final String Type;

    ChangeAuthDataType(String type) {
        Type = type;
    }
}
