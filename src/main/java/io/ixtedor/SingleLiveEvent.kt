package io.ixtedor

/**
 * A SingleLiveData that carries no value: call() tells its observers that something happened.
 */
class SingleLiveEvent : SingleLiveData<Any>() {

    fun call() {
        // Unit is only a marker; observers should ignore the value they get.
        value = Unit
    }
}
