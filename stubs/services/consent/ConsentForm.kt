// Stand-in for the consent (CMP) form service, which can't be had here: a plain dialog whose answer
// is stored ("consent" preferences, "answer") and reported with a code (1 consented, 2 not) and a message.
package consent

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog

object ConsentForm {
    fun show(activity: Activity, onResult: (Int, String) -> Unit) {
        val answer = { code: Int, message: String ->
            activity.getSharedPreferences("consent", Context.MODE_PRIVATE).edit().putInt("answer", code).apply()
            onResult(code, message)
        }
        AlertDialog.Builder(activity)
            .setMessage("May we use your data to personalise ads?")
            .setPositiveButton("Consent") { _, _ -> answer(1, "Consented") }
            .setNegativeButton("Do not consent") { _, _ -> answer(2, "Not consented") }
            .show()
    }
}
