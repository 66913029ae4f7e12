/*
 * Mutable model whose fields are filled from the JSON keys named in their @Value annotations. It
 * carries the communication kind, its data, the target places, scenario and rule ids, an
 * identifier and a closable flag.
 */
package ru.valvonex.models

import ru.valvonex.mapping.value.BaseValue
import ru.valvonex.models.popupnotification.PopupNotificationPlace
import ru.valvonex.processor.Value

class SuperVpkOverlay : BaseValue() {
    @JvmField
    @Value(jsonKey = "communication_type")
    var communicationType: SuperVpkCommunicationType? = null

    @JvmField
    @Value(jsonKey = "data")
    var data: SuperVpkData? = null

    @JvmField
    @Value(jsonKey = "places")
    var places: Array<PopupNotificationPlace>? = null

    /**
     * Starts at -1, as ruleId does below, and keeps that value until mapping assigns one.
     */
    @JvmField
    @Value(jsonKey = "scenario_id")
    var scenarioId = -1

    @JvmField
    @Value(jsonKey = "rule_id")
    var ruleId = -1

    @JvmField
    @Value(jsonKey = "groot_identifier")
    var grootIdentifier = ""

    /**
     * Starts true, so the overlay counts as closable unless mapping sets it false.
     */
    @JvmField
    @Value(jsonKey = "can_be_closed")
    var canBeClosed = true

}
