/*
 * Checks that a dialog option got a literal value or a resource ID, and throws
 * IllegalArgumentException naming the method if both are null.
 */
package com.afollestad.materialdialogs

internal fun assertOneSet(
  method: String,
  literal: Any?,
  resource: Int?
) {
  if (literal == null && resource == null) {
    throw IllegalArgumentException("$method: You must specify a resource ID or literal value")
  }
}
