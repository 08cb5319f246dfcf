/*
 * Robolectric tests of the permission gate. The gate is reached through the launcher intent while
 * permissions are not granted, and its action button is then pressed. That button asks for the
 * permissions when the dialer role is held, and for the role when it isn't.
 */
package com.ixtenix.callscreen.colorphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GateTest {

    /**
     * The role is held or not as given, and permissions are never granted, so the launch ends on
     * the gate.
     */
    private static ActivityRequestPermission gate(boolean roleHeld) {
        StartApp.device(roleHeld, false);
        Activity screen = StartApp.launch(StartApp.launcherIntent());
        ((ActivityRequestPermission) screen).permissionView.actionButton.performClick();
        return (ActivityRequestPermission) screen;
    }

    @Test
    public void withTheRoleTheButtonAsksForThePermissions() {
        ActivityRequestPermission screen = gate(true);
        assertEquals("Permissions", StartApp.texts(screen).get(0));
        // The button requests every permission in StartApp.PERMISSIONS, in that order.
        assertArrayEquals(StartApp.PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withoutTheRoleTheButtonRequestsItAndGrantingItOpensHome() {
        ActivityRequestPermission screen = gate(false);
        assertEquals("Default phone app", StartApp.texts(screen).get(0));
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(RoleManager.ROLE_DIALER, request.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // Granting the role, with the looper idled, closes the gate and starts home.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(ActivityHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
