/*
 * Collects readiness flags for home dialogs and answers two separate questions. tryAcquire is a
 * one-shot latch that needs pageReady and dataReady. isEligible needs permissionReady and
 * userReady with no suppression, and it consumes nothing. The with methods return this for
 * chaining and only ever set their flag to true.
 */
package com.cytavel.hitch.homepage.dialog

class HomeDialogTrigger {

    private var dialogShown = false

    private var suppressed = false

    private var pageReady = false

    private var dataReady = false

    private var permissionReady = false

    private var userReady = false

    fun withPermissionReady(): HomeDialogTrigger {
        permissionReady = true
        return this
    }

    fun withUserReady(): HomeDialogTrigger {
        userReady = true
        return this
    }

    fun withDataReady(): HomeDialogTrigger {
        dataReady = true
        return this
    }

    fun withPageReady(): HomeDialogTrigger {
        pageReady = true
        return this
    }

    fun setSuppressed(suppressed: Boolean) {
        this.suppressed = suppressed
    }

    fun tryAcquire(): Boolean {
        if (dialogShown) {
            return false
        }
        if (!pageReady) {
            return false
        }
        if (!dataReady) {
            return false
        }
        // Once this is set, every later tryAcquire returns false for the life of this object.
        dialogShown = true
        return true
    }

    fun isEligible(): Boolean {
        if (suppressed) {
            return false
        }
        if (!permissionReady) {
            return false
        }
        if (!userReady) {
            return false
        }
        return true
    }
}
