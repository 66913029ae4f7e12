/*
 * Lists three lifecycle states for tasks: view attached, alive and destroyed.
 */
package com.talnemex.mvp.tasks

enum class State {
    VIEW_ATTACHED,
    ALIVE,
    DESTROYED
}
