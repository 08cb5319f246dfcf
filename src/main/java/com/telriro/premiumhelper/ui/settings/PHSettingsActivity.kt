/*
 * start packs a SettingsScreen.Config into the intent extras. onCreate unpacks it and puts the
 * fragment that SettingsApi builds as the whole content.
 */
package com.telriro.premiumhelper.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Shows the helper's settings list for the SettingsScreen.Config it was started with. */
open class PHSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only on a fresh create, because after recreation the fragment manager
        // restores the one already added and adding again would stack a copy.
        if (savedInstanceState == null) {
            val fragment = SettingsApi().newSettingsFragment(SettingsScreen.Config.fromBundle(intent.extras))
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    companion object {
        /**
         * NEW_TASK lets a context that is not an activity start the screen.
         */
        @JvmStatic
        fun start(context: Context, config: SettingsScreen.Config, activityClass: Class<out PHSettingsActivity>) =
            context.startActivity(Intent(context, activityClass).putExtras(config.toBundle()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
