/*
 * Counts down in 1000 ms ticks, showing the whole seconds left in the fragment's dialog title; on
 * finish it restores the plain title, enables OK and makes the dialog cancelable.
 */
package app.ui

import android.os.CountDownTimer
import android.widget.Button

class DialogCountdownTimer(
        val fragment: ErrorDialogFragment,
        val okButton: Button?,
        millisInFuture: Long)
    : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        val dialog = fragment.dialog
        dialog?.let { d ->
            val displayedTitle = fragment.title + "( ${millisUntilFinished / 1000} sec)"
            d.setTitle(displayedTitle)
        }
    }

    override fun onFinish() {
        val dialog = fragment.dialog
        dialog?.let { d ->
            d.setTitle(fragment.title)
            okButton?.apply {
                isEnabled = true
            }
            d.setCancelable(true)

        }
    }

}
