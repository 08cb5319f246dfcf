/*
 * Builds its view in code: a debug-mode checkbox and, for each Configuration param, a label with a
 * text field showing the current value.
 */
package com.telriro.premiumhelper.ui.settings.secret

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.telriro.premiumhelper.PremiumHelper
import config.Configuration

/**
 * The helper's hidden settings: its debug mode (from the next start) and the configuration values,
 * which apply when the screen is left.
 */
class PhSecretSettingsActivity : AppCompatActivity() {
    /**
     * Holds each param's field by key. onCreate fills it and onPause reads it.
     */
    private val edits = HashMap<String, EditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val helper = PremiumHelper.getInstance()
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        list.addView(CheckBox(this).apply {
            text = "Debug mode"
            isChecked = helper.getPreferences().debugMode
            // Writes to preferences on every toggle, with no save step.
            setOnCheckedChangeListener { _, checked -> helper.getPreferences().debugMode = checked }
        })
        for (param in Configuration.PARAMS) {
            list.addView(TextView(this).apply { text = param.key })
            list.addView(EditText(this).apply {
                // get gives the stored value read as the default's type, otherwise the default, so
                // ADMANAGER_ASYNC_INIT shows "true" until it is overridden.
                setText(helper.configuration.get(param).toString())
                edits[param.key] = this
            })
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    override fun onPause() {
        super.onPause()
        // Every field is written on each pause, unchanged ones included. Text that does not parse
        // is still stored, and get then falls back: "abc" for SESSION_TIMEOUT_MINUTES reads as its
        // default.
        PremiumHelper.getInstance().configuration.putAll(edits.mapValues { it.value.text.toString() })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PhSecretSettingsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
