/*
 * Stand-in for BlurDialogFragment (fr.tvbarthel), which no registry here serves: the blur behind
 * the dialog is a renderer effect, so this is a plain dialog fragment.
 */
package fr.tvbarthel.lib.blurdialogfragment

import androidx.fragment.app.DialogFragment

abstract class SupportBlurDialogFragment : DialogFragment()
