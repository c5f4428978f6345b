/*
 * Stand-in for FishBun's constants (FishBun is not served here).
 */
package com.sangcomz.fishbun.define

object Define {
    const val INTENT_PATH = "intent_path"
}
