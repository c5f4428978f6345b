package io.ixtedor.widget.transition

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionSet

/**
 * The app's transition for views that appear, move or go: fade out, move, then fade in.
 */
class CgpTransition : TransitionSet() {
    init {
        // Sequential ordering means views fade out before anything moves, and new ones fade in
        // last.
        ordering = ORDERING_SEQUENTIAL
        addTransition(Fade(Fade.OUT))
        addTransition(ChangeBounds())
        addTransition(Fade(Fade.IN))
    }
}
