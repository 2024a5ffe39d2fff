/*
 * Stand-in for the Corona runtime's PermissionsServices, which no registry serves. It asks Android:
 * a permission is MISSING when the manifest lacks it, else GRANTED or DENIED; a request goes to
 * Android through the CoronaActivity, which hands the answer to the given handler.
 */
package com.ansca.corona.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class PermissionsServices {
	private static final HashSet<String> requested = new HashSet<String>();
	private final Context context;

	public PermissionsServices(Context context) {
		this.context = context;
	}

	public PermissionState getPermissionStateFor(String permission) {
		try {
			String[] declared = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (declared == null || !Arrays.asList(declared).contains(permission)) {
				return PermissionState.MISSING;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return PermissionState.MISSING;
		}
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
				? PermissionState.GRANTED : PermissionState.DENIED;
	}

	public void showPermissionMissingFromManifestAlert(String permission, String message) {
		new AlertDialog.Builder(CoronaEnvironment.getCoronaActivity())
				.setTitle(permission)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	// Once asked, a permission that Android gives no rationale for was denied for good.
	public boolean shouldNeverAskAgain(String permission) {
		return requested.contains(permission)
				&& !CoronaEnvironment.getCoronaActivity().shouldShowRequestPermissionRationale(permission);
	}

	public void requestPermissions(PermissionsSettings settings, CoronaActivity.OnRequestPermissionsResultHandler handler) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		int requestCode = activity.registerRequestPermissionsResultHandler(handler, settings);
		Collections.addAll(requested, settings.permissions);
		activity.requestPermissions(settings.permissions, requestCode);
	}
}
