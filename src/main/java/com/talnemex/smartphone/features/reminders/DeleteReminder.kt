/*
 * Injectable by Toothpick, receiving the reminders manager privately. It declares no members of
 * its own.
 */
package com.talnemex.smartphone.features.reminders

import com.talnemex.common.content.events.reminders.RemindersManagerInterface
import toothpick.InjectConstructor

@InjectConstructor
class DeleteReminder(private val remindersManager: RemindersManagerInterface)
