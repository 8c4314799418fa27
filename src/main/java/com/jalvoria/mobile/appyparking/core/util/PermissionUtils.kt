package com.jalvoria.mobile.appyparking.core.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.annotation.RequiresPermission
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.jalvoria.mobile.appyparking.LOCATION_PERMISSIONS
import java.util.ArrayList

/*
 * Helper class to check and ask for runtime permission
 */
class PermissionUtils {
    interface Callback {
        fun onPermissionsGranted(requestCode: Int, permissionIds: List<String>)
        fun onPermissionsDenied(requestCode: Int, permissionIds: List<String>)
    }

    companion object {
        const val KEY_DENIED_PERMANENTLY = "denied_permanently"
    }

    /**
     * Request permission by its identifier
     * @param activity - {@link AppCompatActivity} which is used to initiate permission request
     * @param requestCode - request code to identify permission request reason
     * @param permissionId - permission ID
     */
    fun requestPermission(activity: AppCompatActivity, requestCode: Int, permissionId: String) {
        requestPermissions(activity, requestCode, listOf(permissionId))
    }

    /**
     * Request permissions by their identifiers
     * @param activity - {@link AppCompatActivity} which is used to initiate permission request
     * @param requestCode - request code to identify permissions request reason
     * @param permissionIds - list of permission IDs
     */
    fun requestPermissions(
        activity: AppCompatActivity,
        requestCode: Int,
        permissionIds: List<String>
    ) {
        ActivityCompat.requestPermissions(
            activity,
            ValidationUtils.requireNotEmpty(permissionIds).toTypedArray(),
            requestCode
        )
    }

    /**
     * Checks for permission availability.
     * @param context - {@link Context}
     * @param permissionId - permission by its identifier
     * @return - true if validated permission is granted, false otherwise
     */
    fun hasPermission(context: Context, permissionId: String): Boolean {
        return hasPermissions(context, listOf(permissionId))
    }

    /**
     * Checks for permissions availability.
     * @param context - {@link Context}
     * @param permissionIds - array of validated permission IDs
     * @return - true, if all validated permissions are granted, false otherwise
     */
    fun hasPermissions(context: Context, permissionIds: List<String>): Boolean {
        return ValidationUtils.requireNotEmpty(permissionIds).all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Checks if there is at least one granted permission out of provided permissions array.
     * @param context - {@link Context}
     * @param permissionIds - array of provided permission IDs
     * @return - true, if one of provided permission is granted, false otherwise
     */
    fun hasAnyPermission(context: Context, permissionIds: List<String>): Boolean {
        // Unlike hasPermissions, one granted entry is enough here.
        return ValidationUtils.requireNotEmpty(permissionIds).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Returns the last known location from the passive, network or GPS provider,
     * or null when none of the location permissions is granted.
     */
    @RequiresPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
    fun getLastGpsLocation(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Any one granted entry of LOCATION_PERMISSIONS is enough; they do not all need to be
        // granted.
        return if (LOCATION_PERMISSIONS.any {
                ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }
        ) {
            // Only cached fixes are read, passive first, then network, then GPS. No new fix is
            // requested, so the result may be old, or null if no provider has one.
            var location = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            if (location != null) return location
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (location != null) return location
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } else {
            null
        }
    }

    /**
     * Checks if should show rationale for single permission
     * @param activity - {@link Activity} which is referenced to show rationale dialog
     * @param permissionId - single permission to show rationale for
     * @return - true, if the provided permission needs to show rationale, false otherwise
     */
    fun shouldShowRationale(activity: Activity, permissionId: String): Boolean {
        return shouldShowRationale(activity, listOf(permissionId))
    }

    /**
     * Checks if should show rationale
     * @param activity - {@link Activity} which is referenced to show rationale dialog
     * @param permissionIds - list of permissions to show rationale for
     * @return - true, if any of provided permissions needs to show rationale, false otherwise
     */
    fun shouldShowRationale(activity: Activity, permissionIds: List<String>): Boolean =
        ValidationUtils.requireNotEmpty(permissionIds).any {
            // True as soon as any one permission needs a rationale.
            shouldShowRequestPermissionRationale(activity, it)
        }

    /**
     * Checks the result of permission request, invoking the callback with the granted
     * permissions and with the denied permissions accordingly.
     * @param requestCode -request code to identify permission request reason
     * @param permissionIds - array of permission IDs
     * @param grantResults - result for each of corresponding permissions
     * @param callback - callback to be invoked upon request result depending of each permission status
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissionIds: Array<String>,
        grantResults: IntArray,
        callback: Callback
    ) {
        // The two lists split the permissions, keeping their request order.
        val grantedPermissions = ArrayList<String>()
        val deniedPermissions = ArrayList<String>()

        // grantResults is read by the same index as permissionIds, so it must have at least as
        // many entries. Empty arrays, as for a cancelled request, invoke neither callback.
        permissionIds.forEachIndexed { index, permissionId ->
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissionId)
            } else {
                deniedPermissions.add(permissionId)
            }
        }

        // The granted callback runs before the denied one. Both can fire for the same request when
        // the result is mixed.
        if (grantedPermissions.isNotEmpty()) callback.onPermissionsGranted(
            requestCode,
            grantedPermissions
        )
        if (deniedPermissions.isNotEmpty()) callback.onPermissionsDenied(
            requestCode,
            deniedPermissions
        )
    }

    /**
     * Checks if given denied permissions are permanently denied.
     * @param activity - {@link Activity} which is used to check permissions
     * @param deniedPermissionsId - array of permissions to be checked if permanently denied
     * @return - true, if all provided permissions are permanently denied, false if at least one of
     *          given permissions is not
     */
    fun permissionsPermanentlyDenied(activity: Activity, deniedPermissionsId: List<String>): Boolean {
        // True only when every listed permission counts as permanently denied. One permission that
        // can still show a rationale makes it false.
        return ValidationUtils.requireNotEmpty(deniedPermissionsId).all {
            isPermissionPermanentlyDenied(activity, it)
        }
    }

    /**
     * Checks if given permission is permanently denied, forbidding to show request prompt window.
     * User has to manually go to system settings and allow permission from there.
     * @param activity - {@link Activity} which is used to check permission
     * @param deniedPermissionId - permission that had been already requested and denied
     * @return - true, if give permission is permanently denied, false otherwise
     */
    fun isPermissionPermanentlyDenied(activity: Activity, deniedPermissionId: String): Boolean {
        // The system also returns false for rationale before a permission was ever requested. This
        // is only meaningful for a permission that was already requested and denied.
        return !shouldShowRequestPermissionRationale(activity, deniedPermissionId)
    }

    /**
     * Checks whether user should be shown rationale for given permission.
     * @param activity - {@link Activity} which is used for checking provided
     * @param permissionId - permission to be checked
     * @return - true, if given permission should show rationale, false otherwise
     */
    private fun shouldShowRequestPermissionRationale(
        activity: Activity,
        permissionId: String
    ): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionId)
    }
}
