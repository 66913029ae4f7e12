/*
 * Describes which buttons an alert dialog shows: Warning has only a dismiss button, Question adds
 * a confirm button, and Choice offers two choices besides dismiss. Every variant exposes its
 * dismiss button through the shared abstract property.
 */
package com.talnemex.smartphone.screens.common

sealed class AlertDialogType {

    abstract val dismissButton: DialogButtonInfo

    data class Warning(override val dismissButton: DialogButtonInfo = defaultAlertDialogButton()) : AlertDialogType()
    data class Question(override val dismissButton: DialogButtonInfo, val confirmButton: DialogButtonInfo) : AlertDialogType()
    /**
     * Choice is a plain class, so equals, hashCode and toString are written by hand over its three
     * buttons, the way a data class would generate them.
     */
    class Choice protected constructor() : AlertDialogType() {
        override lateinit var dismissButton: DialogButtonInfo
            private set
        lateinit var firstChoice: DialogButtonInfo
            private set
        lateinit var secondChoice: DialogButtonInfo
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Choice) return false
            return dismissButton == other.dismissButton &&
                firstChoice == other.firstChoice &&
                secondChoice == other.secondChoice
        }

        override fun hashCode(): Int {
            // Combines the three button hashes in the same order that equals compares them, using
            // multiplier 31.
            return (dismissButton.hashCode() * 31 + firstChoice.hashCode()) * 31 + secondChoice.hashCode()
        }

        override fun toString(): String {
            return "Choice(dismissButton=$dismissButton, firstChoice=$firstChoice, secondChoice=$secondChoice)"
        }
    }
}
