package com.pelvivia.oneplusscreen.logging

/**
 * loggable interface for logging
 *
 */

interface Loggable {

    val isEnabled: Boolean
        get() = false

    val tag: String
        get() = javaClass.simpleName.let {
            if (it.length <= 23) {
                it
            } else it.substring(0, 23) // keep at most 23 characters
        }

}
