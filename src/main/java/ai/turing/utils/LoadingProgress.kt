package ai.turing.utils

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

private var progress: Dialog? = null

/**
 * Shows a progress overlay over the activity until dismissLoadingProgress is called.
 */
fun showLoadingProgress(activity: Activity) {
    dismissLoadingProgress()
    progress = Dialog(activity).apply {
        setContentView(ProgressBar(activity))
        setCancelable(false)
        show()
    }
}

fun dismissLoadingProgress() {
    progress?.dismiss()
    progress = null
}
