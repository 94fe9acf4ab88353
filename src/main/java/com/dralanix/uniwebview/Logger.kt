/*
 * Writes critical messages to the platform error log under one fixed tag, through one shared
 * instance.
 */
package com.dralanix.uniwebview

import android.util.Log

class Logger private constructor() {
    fun critical(message: String) {
        Log.e(TAG, message)
    }

    companion object {
        private const val TAG = "UniWebView"
        private val logger = Logger()

        fun getInstance(): Logger = logger
    }
}
