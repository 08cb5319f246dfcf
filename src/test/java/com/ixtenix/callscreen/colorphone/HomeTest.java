/*
 * Robolectric tests of how home starts. The tab tapped last is shown on the next launch, and home
 * without the permissions hands back to the gate.
 */
package com.ixtenix.callscreen.colorphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixtenix.callscreen.colorphone.fragment.ContactsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void aTappedTabShowsAndIsTheNextLaunchsTab() throws InterruptedException {
        StartApp.device(true, true).addContact("Ann", "5551234", false);
        Activity home = StartApp.launch(StartApp.launcherIntent());
        // Tab 3 is the contacts tab; the next launch must open on it.
        StartApp.tap(home, 3);
        ActivityHome again = (ActivityHome) StartApp.launch(StartApp.launcherIntent());
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ContactsFragment);
        // Contacts load on a worker thread, so this waits for one before reading it.
        StartApp.awaitContacts(again, 1);
        assertEquals("Ann", again.getContacts().get(0).getName());
    }

    @Test
    public void homeWithoutPermissionsGoesBackToTheGate() {
        StartApp.device(true, false);
        // With the role held but no permissions, even a dial link ends on the permission gate.
        Activity screen = StartApp.launch(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1")));
        assertEquals(ActivityRequestPermission.class, screen.getClass());
    }
}
