package secretaccess

import androidx.appcompat.app.AppCompatActivity
import com.telriro.premiumhelper.PremiumHelper

object SecretSettingsAccess {
    /** The hidden settings open only in the helper's debug mode. */
    suspend fun check(activity: AppCompatActivity) = PremiumHelper.getInstance().isDebugMode()
}
