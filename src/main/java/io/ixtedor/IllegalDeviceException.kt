/*
 * Exception subclass that carries only a message supplied by the caller.
 */
package io.ixtedor

class IllegalDeviceException(message: String) : Exception(message)
