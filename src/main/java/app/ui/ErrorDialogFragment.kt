/*
 * Shows a non-cancelable error dialog whose OK button stays disabled until a countdown ends.
 * newInstance stores the timeout in the companion, which every instance shares, and packs the
 * title, message and timeout into the arguments. onCreate reads them back and rewrites the shared
 * timeout. onCreateView then inflates the layout, disables OK and starts a DialogCountdownTimer
 * with that shared value in milliseconds.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import si.melnerix.patlink.R

class ErrorDialogFragment : DialogFragment() {

    internal var message: String = ""
    internal var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MsgDialogTheme)
        // Arguments are required: a fragment not built by newInstance, or one missing a title or
        // message, throws here.
        arguments!!.apply {
            title = this.getString(titleKey)!!
            message = this.getString(messageKey)!!
            timeout = this.getInt(timeoutKey)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.error_fragment_dialog, container, false)

        val content = v.findViewById<TextView>(R.id.error_dialog_text) as TextView
        dialog?.setTitle(title)
        content.setText(message)

        val okButton = v.findViewById<Button>(R.id.dialog_ok_button) as Button
        // Stays disabled until the timer's onFinish runs; with isCancelable false, the user cannot
        // leave the dialog before then.
        okButton.isEnabled = false

        // Reads the companion timeout, so it holds whatever the last newInstance or onCreate call
        // wrote; 5000 gives five seconds.
        DialogCountdownTimer(this, okButton, getTimeout().toLong()).start()

        okButton.setOnClickListener { dismiss() }
        return v
    }

    companion object ErrorDialogFactory {
        private val titleKey = "title"
        private val messageKey = "msg"
        private val timeoutKey = "timeout"
        private var timeout: Int = 0

        val MessageKey: String
            get() = ErrorDialogFragment.messageKey

        val TimeoutKey: String
            get() = ErrorDialogFragment.timeoutKey

        val TitleKey: String
            get() = ErrorDialogFragment.titleKey

        fun getTimeout(): Int {
            return timeout
        }

        fun setTimeout(timeout: Int) {
            ErrorDialogFragment.timeout = timeout
        }

        fun newInstance(message: String, title: String, timeout: Int): ErrorDialogFragment {

            setTimeout(timeout)

            val args = Bundle()

            args.putString(TitleKey, title)
            args.putString(MessageKey, message)
            args.putInt(TimeoutKey, getTimeout())

            val newDialog = ErrorDialogFragment()

            newDialog.arguments = args

            return newDialog
        }
    }

}
