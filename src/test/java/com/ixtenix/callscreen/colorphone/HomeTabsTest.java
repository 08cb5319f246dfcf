/*
 * Robolectric tests of the home screen's tabs, chosen by index: 0 recents, 2 favorites, 3 contacts
 * and 4 themes. Each test launches home with a dial link, waits for its contacts, taps a tab and
 * checks what it shows. Outgoing calls are read from the telecom shadow, and deletes or stars are
 * read back from the contacts and call-log providers.
 */
package com.ixtenix.callscreen.colorphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtenix.callscreen.colorphone.utils.DisplayUtils;

import device.DeviceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets the role, the granted
     * permissions and a newly registered provider.
     */
    private final DeviceProvider device = StartApp.device(true, true);

    /**
     * Contacts load on a worker thread, so the expected count is awaited before the tab is tapped.
     */
    private ActivityHome home(int tab, int contacts) throws InterruptedException {
        ActivityHome home = (ActivityHome) StartApp.launch(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555")));
        StartApp.awaitContacts(home, contacts);
        StartApp.tap(home, tab);
        return home;
    }

    /**
     * Null before any outgoing call; otherwise the last address, such as "tel:5551234".
     */
    private static String lastCall() {
        ShadowTelecomManager telecom = shadowOf(StartApp.app().getSystemService(TelecomManager.class));
        return telecom.getAllOutgoingCalls().isEmpty() ? null : telecom.getLastOutgoingCall().address.toString();
    }

    /**
     * The cursor is closed by try-with-resources once its rows are counted.
     */
    private static int count(Uri uri, String selection) {
        try (Cursor cursor = StartApp.app().getContentResolver().query(uri, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void recentsListNewestFirstCallAndDelete() throws InterruptedException {
        device.addContact("Ann", "555-1234", false);
        device.addCall("5551234", CallLog.Calls.INCOMING_TYPE, 1000);
        // Dated 2000, later than the incoming call, so the missed call leads the list.
        device.addCall("5550000", CallLog.Calls.MISSED_TYPE, 2000);
        ActivityHome home = home(0, 1);
        List<String> rows = StartApp.texts(home);
        assertTrue(rows.get(0).startsWith("5550000\nMissed"));
        // A row's text is the name or number, then the call type on the next line; the rest
        // varies, hence startsWith.
        assertTrue(rows.get(1).startsWith("Ann\nIncoming"));
        StartApp.click(home, rows.get(1));
        // Tapping Ann's row dials the number as logged, without her stored dashes.
        assertEquals("tel:5551234", lastCall());

        // A long press removes the row and its call-log entry, leaving one entry.
        StartApp.find(home, rows.get(1)).performLongClick();
        assertFalse(StartApp.texts(home).contains(rows.get(1)));
        assertEquals(1, count(CallLog.Calls.CONTENT_URI, null));
    }

    @Test
    public void aTelLinkOpensTheKeypadWithItsNumberAndCallsWhatIsTyped() {
        // The keypad opens with "555". Then 1 makes "5551", Delete makes "555", and 9 makes
        // "5559".
        ActivityHome home = (ActivityHome) StartApp.launch(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555")));
        StartApp.click(home, "1");
        StartApp.click(home, "Delete");
        StartApp.click(home, "9");
        StartApp.click(home, "Call");
        assertEquals("tel:5559", lastCall());
        // Four Deletes clear all four digits, and Call with nothing typed places no second call.
        for (int i = 0; i < 4; i++) StartApp.click(home, "Delete");
        StartApp.click(home, "Call");
        assertEquals(1, shadowOf(home.getSystemService(TelecomManager.class)).getAllOutgoingCalls().size());
    }

    @Test
    public void favoritesStarAContactPickedInTheOverlay() throws InterruptedException {
        device.addContact("Ann", "5551234", false);
        // Only Bob is starred, so he alone shows before the add row.
        device.addContact("Bob", "5559876", true);
        ActivityHome home = home(2, 2);
        assertEquals(List.of("Bob", "+ Add favorite"), StartApp.texts(home).subList(0, 2));
        StartApp.click(home, "+ Add favorite");
        ((ListView) home.favoritesView.getChildAt(0)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Ann", "Bob", "+ Add favorite"), StartApp.texts(home).subList(0, 3));
        // Picking Ann stars her in the provider, giving two starred contacts.
        assertEquals(2, count(ContactsContract.Contacts.CONTENT_URI, "starred = 1"));
    }

    @Test
    public void favoritesWithoutContactsShowTheToast() throws InterruptedException {
        // With no contacts, the add row shows a toast instead of a list.
        StartApp.click(home(2, 0), "+ Add favorite");
        assertEquals("No contacts found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsInNameOrderCallWhenTappedAndGoOnALongPress() throws InterruptedException {
        device.addContact("Bob", "5559876", true);
        // Lower-case "ann" still sorts before "Bob", so the order ignores case; by raw character
        // codes 'B' would come first.
        device.addContact("ann", "5551234", false);
        ActivityHome home = home(3, 2);
        assertEquals(List.of("ann", "Bob"), StartApp.texts(home).subList(0, 2));
        StartApp.click(home, "Bob");
        assertEquals("tel:5559876", lastCall());
        StartApp.find(home, "Bob").performLongClick();
        // A long press deletes Bob from the provider; the next text on screen is the tab bar's
        // "Recents".
        assertEquals(List.of("ann", "Recents"), StartApp.texts(home).subList(0, 2));
        assertEquals(1, count(ContactsContract.Contacts.CONTENT_URI, null));
        StartApp.tap(home, 2);
        // With Bob deleted, favorites holds only the add row.
        assertEquals("+ Add favorite", StartApp.texts(home).get(0));
    }

    @Test
    public void themesTabStartsPreviewsFakeCallsStylesAndTheMode() throws Exception {
        ActivityHome home = home(4, 0);
        StartApp.click(home, "sunset");
        // Tapping a theme starts its preview with the theme's name as data_name.
        assertEquals("sunset", shadowOf(home).getNextStartedActivity().getStringExtra("data_name"));
        ((EditText) StartApp.find(home, "")).setText("Zoe");
        File picked = File.createTempFile("picked", ".png", home.getFilesDir());
        Files.write(picked.toPath(), new byte[] {1, 2});
        StartApp.click(home, "Choose a photo");
        // -1 is RESULT_OK; the two-byte picked file comes back as the chosen photo.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), -1, new Intent().setData(Uri.fromFile(picked)));
        StartApp.click(home, "Start a fake call");
        Intent fakeCall = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityFakeRingCall.class.getName(), fakeCall.getComponent().getClassName());
        assertEquals("Zoe", fakeCall.getStringExtra("data_name"));
        File copy = new File(fakeCall.getStringExtra("data_photo"));
        assertEquals(home.getCacheDir(), copy.getParentFile());
        // The fake call gets a copy of the photo in the cache dir with the same bytes.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath()));
        StartApp.click(home, "Modern");
        // "Modern" saves call-screen style 1.
        assertEquals(1, DisplayUtils.getCallScreenStyle(home));

        StartApp.click(home, "Light mode");
        Intent apply = shadowOf(home).getNextStartedActivity();
        ActivityApplyTheme applying = Robolectric.buildActivity(ActivityApplyTheme.class, apply).setup().get();
        // Five seconds of looper time let the applying screen hand on to home, whose container is
        // then black.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ActivityHome dark = (ActivityHome) StartApp.launch(shadowOf(applying).getNextStartedActivity());
        assertEquals(Color.BLACK, ((ColorDrawable) dark.fragmentContainer.getBackground()).getColor());
    }
}
