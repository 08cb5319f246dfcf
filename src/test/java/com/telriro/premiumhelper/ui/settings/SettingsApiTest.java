/*
 * Robolectric tests of SettingsApi through the PHSettingsActivity it opens. Before each test the
 * looper idles and openSettingsActivity is called on the application with a config. The intent it
 * started is then replayed to build and set up the activity. Rows are reached by their text with
 * the shared click and find helpers. answer presses a dialog button and idles so the button's work
 * finishes before the asserts. The fake store's purchases are cleared after each test.
 */
package com.telriro.premiumhelper.ui.settings;

import static com.ixtenix.callscreen.colorphone.StartApp.click;
import static com.ixtenix.callscreen.colorphone.StartApp.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telriro.premiumhelper.PremiumHelper;
import com.telriro.premiumhelper.ui.settings.secret.PhSecretSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import store.PlayStore;

/** The settings facade, through the settings screen it opens and its rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PremiumHelper helper = PremiumHelper.getInstance();
    private ActivityController<PHSettingsActivity> controller;
    private PHSettingsActivity settings;

    @Before
    public void openSettings() {
        shadowOf(Looper.getMainLooper()).idle();
        new SettingsApi().openSettingsActivity(app, new SettingsScreen.Config("help@example.com", "settings"));
        // The facade's start is only recorded by the shadow application, so its intent is taken
        // from there to build the real screen.
        controller = Robolectric.buildActivity(PHSettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settings = controller.get();
    }

    @After
    public void unpaid() {
        PlayStore.purchases.clear();
    }

    /** Clicks that button of the dialog showing. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets work the button posted run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSupportRowWritesToTheConfigsAddress() {
        click(settings, "Contact support");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The config's support address must be the first recipient of the mail intent.
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void paywallPremiumDialogAndPremiumFromSourceEndUnpaid() {
        click(settings, "Remove ads");
        answer(DialogInterface.BUTTON_POSITIVE);
        click(settings, "Go premium");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Both purchase flows are confirmed and premium is opened from a source, but with no
        // purchase in the store the app stays unpaid.
        helper.showPremiumFromSource("settings");
        assertFalse(helper.isPremium());
    }

    @Test
    public void theConsentDialogStoresItsAnswer() {
        click(settings, "Privacy settings");
        answer(DialogInterface.BUTTON_NEGATIVE);
        // 0 is the default passed to getInt, so a missing answer reads 0; the negative button must
        // store 2.
        assertEquals(2, app.getSharedPreferences("consent", 0).getInt("answer", 0));
    }

    @Test
    public void theRatingRowShowsTheRateDialog() {
        click(settings, "Rate the app");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please rate it in the store.", message.getText().toString());
    }

    @Test
    public void secretSettingsOpenOnlyInDebugMode() {
        click(settings, "Secret settings");
        // Outside debug mode the row starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        helper.getPreferences().setDebugMode(true);
        // The start-up state is reloaded after debug mode is set, so the row sees the new flag.
        helper.loadStartupState();
        click(settings, "Secret settings");
        assertEquals(PhSecretSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePrivacyRowShowsOnlyWhileUnpaid() {
        // The row is found before the purchase, so the same view is checked afterwards.
        View privacy = find(settings, "Privacy settings");
        PlayStore.purchases.add("premium");
        helper.fetchPurchases();
        // Pausing and resuming makes the screen refresh with the fetched purchase.
        controller.pause().resume();
        assertEquals(View.GONE, privacy.getVisibility());
    }
}
