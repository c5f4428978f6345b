/*
 * Stand-in for Crashlytics Answers (analytics, a service that can't be had here): events go to the
 * log only.
 */
package com.crashlytics.android.answers

import android.util.Log

class CustomEvent(private val name: String) {
    private val attributes = LinkedHashMap<String, String>()

    fun putCustomAttribute(key: String, value: String): CustomEvent {
        attributes[key] = value
        return this
    }

    override fun toString() = "$name $attributes"
}

class Answers private constructor() {
    fun logCustom(event: CustomEvent) {
        Log.i("Answers", event.toString())
    }

    companion object {
        private val instance = Answers()

        @JvmStatic
        fun getInstance() = instance
    }
}
