/*
 * Robolectric tests drive PermissionHelper on a bare AppCompatActivity, recording each callback as
 * outcome plus request id in calls. Each test can then assert which callbacks fired and in what
 * order. ensurePermission starts a request, and onPermissionsResult feeds in the system's answer
 * by hand, with the rationale taken from the callback.
 */
package it.drataza.collegiogeometriteramo.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import it.drataza.collegiogeometriteramo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty calls
     * list, a fresh activity and a fresh helper.
     */
    private final List<String> calls = new ArrayList<>();

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private final PermissionHelper helper = new PermissionHelper(activity);

    private PermissionHelper.PermissionCallback callback(final String rationale) {
        return new PermissionHelper.PermissionCallback() {
            public void onGranted(int requestIdentifier, String permission) {
                calls.add("granted " + requestIdentifier);
            }

            public void onDenied(int requestIdentifier, String permission) {
                calls.add("denied " + requestIdentifier);
            }

            public void onCancelled(int requestIdentifier) {
                calls.add("cancelled " + requestIdentifier);
            }

            public String getRationale() {
                return rationale;
            }
        };
    }

    @Test
    public void grantedCallsOnGranted() {
        // With the permission granted up front, ensurePermission calls onGranted right away, with
        // no onPermissionsResult needed.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        helper.ensurePermission(CAMERA, callback(null), 1);
        assertEquals(List.of("granted 1"), calls);
    }

    @Test
    public void deniedShowsTheSettingsSnackbarAndCallsOnDenied() {
        helper.ensurePermission(CAMERA, callback(null), 2);
        helper.onPermissionsResult(2, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper lets the snackbar be added to the activity's views before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("denied 2"), calls);
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        TextView action = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.permission_denied), text.getText().toString());
        assertEquals(activity.getString(R.string.permission_settings_button), action.getText().toString());
    }

    @Test
    public void deniedWithARationaleShowsTheDialogAndKeepsTheRequestPending() {
        // With the rationale flag set, a denial shows a dialog with the callback's rationale and
        // fires no callback. A later granted result for the same id 3 still reaches onGranted.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        helper.ensurePermission(CAMERA, callback("Serve la fotocamera"), 3);
        helper.onPermissionsResult(3, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Serve la fotocamera", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of(), calls);
        helper.onPermissionsResult(3, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted 3"), calls);
    }
}
