package app.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Shows a single centred error message filling the container.
 */
class ErrorFragment(error: String? = null) : Fragment() {

    /**
     * Stored in a field because the constructor argument is not kept otherwise; a null message,
     * as in a fragment that the framework recreates, shows as empty text.
     */
    @JvmField
    var message: String? = error

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val textView = TextView(context)
        textView.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        textView.setGravity(Gravity.CENTER)
        textView.setText(message ?: "")
        return textView
    }

}
