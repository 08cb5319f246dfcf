/*
 * Robolectric tests of PermissionRequester and MultiplePermissionsRequester on a
 * PHSettingsActivity that is created but not yet started when each requester is built. answer
 * plays the system dialog: it reads the last request the shadow activity recorded, grants the
 * accepted permissions in the shadow application, and delivers the results to the activity.
 * rationale sets what the package manager reports for showing a rationale. That answer decides
 * whether a denial ends in a rationale callback or in a result that says the app cannot ask again.
 */
package com.telriro.permissions;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.telriro.premiumhelper.ui.settings.PHSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsService;

/** The requesters on a real AppCompatActivity, with the user answering the system's dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * Field initializers run for each test, so every test gets a freshly created host that it
     * starts and resumes itself, after building its requester.
     */
    private final ActivityController<PHSettingsActivity> host = Robolectric.buildActivity(PHSettingsActivity.class).create();
    private final PHSettingsActivity activity = host.get();
    /**
     * Every callback appends here, so a test checks both which callbacks fired and their order.
     */
    private final List<String> heard = new ArrayList<>();

    /** The user answers the last request, permission by permission. */
    private void answer(boolean... granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[granted.length];
        for (int i = 0; i < granted.length; i++) {
            // Granted entries go to the shadow application so later requests find them held;
            // denied ones are left as they are.
            if (granted[i]) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            results[i] = granted[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // As the framework does when its dialog answers: the request is no longer pending.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void rationale(String permission, boolean show) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
    }

    @Test
    public void onePermission() {
        PermissionRequester camera = new PermissionRequester(activity, CAMERA)
                .onGrantedAction(r -> heard.add("granted"))
                .onDeniedAction(r -> heard.add("denied"))
                .onResultAction((r, canAskAgain) -> heard.add("result " + canAskAgain));
        host.start().resume();
        rationale(CAMERA, true);
        camera.request();
        answer(false);
        // With no rationale due, this denial reports only "result false" and not "denied". After
        // the grant, the last request reports granted at once, with no dialog answered.
        rationale(CAMERA, false);
        camera.request();
        answer(false);
        camera.request();
        answer(true);
        camera.request();
        assertEquals(List.of("denied", "result false", "granted", "granted"), heard);
    }

    @Test
    public void severalPermissions() {
        shadowOf(Looper.getMainLooper()).idle();
        MultiplePermissionsRequester requester = new MultiplePermissionsRequester(activity, new String[] {CAMERA, RECORD_AUDIO})
                .onGrantedAction((r, results) -> heard.add("granted " + results.keySet()))
                .onFailureAction(r -> heard.add("failure"))
                .onRationaleAction((r, due) -> heard.add("rationale " + due));
        host.start().resume();
        requester.request();
        // Camera granted and audio denied gives one failure plus a permission_denied event naming
        // both permissions requested.
        answer(true, false);
        assertTrue(AnalyticsService.get("main").received.contains("event permission_denied {permissions=" + CAMERA + ", " + RECORD_AUDIO + "}"));
        rationale(RECORD_AUDIO, true);
        // With a rationale due for audio, only audio is reported as due; camera, already held, is
        // left out.
        requester.request();
        rationale(RECORD_AUDIO, false);
        requester.request();
        // The retry asks only for the permission still missing, so a single answer covers it.
        answer(true);
        // With both held, the request reports granted for both at once.
        requester.request();
        assertEquals(List.of("failure", "rationale [" + RECORD_AUDIO + "]", "granted [" + RECORD_AUDIO + "]",
                "granted [" + CAMERA + ", " + RECORD_AUDIO + "]"), heard);
    }
}
