/*
 * Four kinds, each exposing through the public vpkType field a key equal to its constant name in
 * lowercase, such as "cashback_percent_popup".
 */
package ru.valvonex.constants;

public enum VpkType {

    POPUP("popup"),
    INFORMER("informer"),
    CASHBACK_PERCENT_POPUP("cashback_percent_popup"),
    CASHBACK_LANDING_POPUP("cashback_landing_popup");

    public final String vpkType;

    VpkType(String vpkType) {
        this.vpkType = vpkType;
    }
}
