/*
 * Runs the runtime-permission flow for one Activity. ensurePermission reports onGranted at once
 * when the permission is held; otherwise requestPermission stores the callback in pendingRequests
 * under the request identifier and asks the system. The Activity must forward its permission
 * result to onPermissionsResult, which looks up the callback, reports the outcome and normally
 * drops the entry. A denial may first show a rationale dialog or a snackbar linking to the app's
 * settings screen. Every request covers exactly one permission.
 */
package it.drataza.collegiogeometriteramo.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import it.drataza.collegiogeometriteramo.R;

public class PermissionHelper {
    /**
     * Receives the outcome of one request. If getRationale returns null or empty, no rationale
     * dialog is shown.
     */
    public interface PermissionCallback {
        void onGranted(int requestIdentifier, String permission);

        void onDenied(int requestIdentifier, String permission);

        void onCancelled(int requestIdentifier);

        String getRationale();
    }

    private Activity activity;

    /**
     * Callbacks waiting for a system result, keyed by request identifier. Reusing an identifier
     * replaces the earlier callback.
     */
    private SparseArray<PermissionCallback> pendingRequests = new SparseArray<>();

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds and shows an alert with a positive and a negative button, and a title of 0 means no
     * title. When no negative-button listener is given but a cancel listener is, the negative
     * button calls the cancel listener, so both ways of backing out behave alike. Nothing is shown
     * while the activity is finishing.
     */
    private void showRationaleDialog(final Activity context,
                                     int title,
                                     String message,
                                     int okButton,
                                     DialogInterface.OnClickListener okListener,
                                     int cancelButton,
                                     DialogInterface.OnClickListener cancelListener,
                                     final DialogInterface.OnCancelListener onCancel) {
        if (cancelListener == null && onCancel != null) {
            cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onCancel.onCancel(dialog);
                }
            };
        }

        AlertDialog.Builder b = new AlertDialog.Builder(context);

        if (title != 0) {
            b.setTitle(title);
        }

        b.setMessage(message);
        b.setPositiveButton(okButton, okListener);
        b.setNegativeButton(cancelButton, cancelListener);
        b.setOnCancelListener(onCancel);

        AlertDialog alertDialog = b.create();

        if (!context.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Shows a long snackbar on the activity's content view with an action that opens this app's
     * system details settings, built from the application context's package name. If there is no
     * content view, nothing appears.
     */
    private void showSettingsSnackbar() {
        final View view = getActivity().findViewById(android.R.id.content);
        final Context context = getActivity().getApplicationContext();

        if (view != null) {
            Snackbar.make(view, context.getString(R.string.permission_denied), Snackbar.LENGTH_LONG)
                    .setAction(context.getString(R.string.permission_settings_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", context.getPackageName(), null));
                            getActivity().startActivity(i);
                        }
                    })
                    .setActionTextColor(ContextCompat.getColor(context, R.color
                            .colorPrimary))
                    .show();
        }
    }

    /**
     * The callback is registered before requestPermissions so the result can find it. This API 23
     * call is reached only from M onward: hasPermission returns true below M, so ensurePermission
     * never gets here there, and the retry path runs only after an M check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(String permission,
                                   PermissionCallback callback,
                                   final int requestIdentifier) {
        pendingRequests.put(requestIdentifier, callback);
        getActivity().requestPermissions(new String[]{permission},
                requestIdentifier);
    }

    protected Activity getActivity() {
        return this.activity;
    }

    /**
     * Only the first permission and result are read, which matches the single-element arrays
     * requestPermission sends. An empty permissions array means the request was interrupted, and
     * it yields onCancelled.
     */
    public void onPermissionsResult(final int requestIdentifier,
                                    String[] permissions,
                                    int[] grantResults) {
        final PermissionCallback callback = pendingRequests.get(requestIdentifier);

        if (callback != null) {
            if (permissions.length == 0) {
                callback.onCancelled(requestIdentifier);
            }
            else {
                final String permission = permissions[0];
                if (grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                    callback.onGranted(requestIdentifier, permission);
                }
                else {
                    String rationale = callback.getRationale();
                    // The rationale dialog appears only when the rationale is non-empty, the
                    // device runs M or later, and the system says a rationale should be shown. Its
                    // OK button and a dismissal both report onDenied, while the R.string.back
                    // button asks again under the same identifier.
                    if (!TextUtils.isEmpty(rationale) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && this.getActivity().shouldShowRequestPermissionRationale(permission)) {
                        showRationaleDialog(getActivity(),
                                0,
                                rationale,
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callback.onDenied(requestIdentifier, permission);
                                    }
                                },
                                R.string.back,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermission(permission, callback, requestIdentifier);
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        callback.onDenied(requestIdentifier, permission);
                                    }
                                }
                        );
                        // The request stays pending while the rationale dialog is shown
                        return;
                    }
                    else {
                        // Otherwise, for example when there is no rationale text, the snackbar
                        // offers the settings screen and the callback is told the permission was
                        // denied.
                        this.showSettingsSnackbar();
                        callback.onDenied(requestIdentifier, permission);
                    }
                }
            }
        }

        // Every path except the dialog one reaches this line, so an unknown identifier does
        // nothing and a finished request leaves no callback behind.
        pendingRequests.remove(requestIdentifier);
    }

    public void ensurePermission(String permission, PermissionCallback callback, int requestIdentifier) {
        if (this.hasPermission(permission)) {
            if (callback != null) {
                callback.onGranted(requestIdentifier, permission);
            }
        }
        else {
            this.requestPermission(permission, callback, requestIdentifier);
        }
    }

    /**
     * Below M permissions are granted at install time, so this returns true there whatever
     * checkSelfPermission reports.
     */
    public boolean hasPermission(String permission) {
        int result = ActivityCompat.checkSelfPermission(this.getActivity(),
                permission);

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || result == PermissionChecker.PERMISSION_GRANTED;
    }
}
