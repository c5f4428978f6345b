/*
 * Declares OnTradeClickListener, an interface with no members to implement.
 */
package io.ixtedor.screen.profile

interface OnTradeClickListener
