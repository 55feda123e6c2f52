/*
 * Requests Android runtime permissions for a BaseActivity or BaseFragment host. A caller chains
 * with(), setRequestCode with a nonzero code, setPermissions and setOnPermissionCallback, then
 * calls request(); each of these is checked there. Below Android M, or when every permission is
 * already held, the callback fires at once with all permissions in granted. Otherwise the instance
 * registers itself with its host through addPermissionApplicant and asks only for the missing
 * permissions. The host can match it with isApplicant and pass the results to
 * onRequestPermissionsResult. That method sorts each permission into granted, denied or prevent
 * and fires the callback.
 */
package com.valrerel.framework.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsUtils {
    /**
     * The host is held as Object and compared by identity in isApplicant.
     */
    private Object mObject;
    /**
     * 0 means no code was set, and request() rejects it.
     */
    private int mRequestCode;
    private String[] mPermissions;
    private OnPermissionCallback mOnPermissionCallback;

    public PermissionsUtils(BaseActivity activity) {
        mObject = activity;
    }

    public PermissionsUtils(BaseFragment fragment) {
        mObject = fragment;
    }

    public static PermissionsUtils with(BaseActivity activity) {
        return new PermissionsUtils(activity);
    }

    public static PermissionsUtils with(BaseFragment fragment) {
        return new PermissionsUtils(fragment);
    }

    /**
     * Opens the system settings page for this app's package, where the user can change permissions
     * that a request can no longer prompt for.
     */
    public static void startPermissionsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public PermissionsUtils setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
        return this;
    }

    public PermissionsUtils setPermissions(String... permissions) {
        this.mPermissions = permissions;
        return this;
    }

    public PermissionsUtils setOnPermissionCallback(OnPermissionCallback onPermissionCallback) {
        this.mOnPermissionCallback = onPermissionCallback;
        // The lists are replaced each time a callback is set, so a reused callback object loses
        // results from an earlier request.
        this.mOnPermissionCallback.granted = new ArrayList<>();
        this.mOnPermissionCallback.denied = new ArrayList<>();
        this.mOnPermissionCallback.prevent = new ArrayList<>();
        return this;
    }

    public void request() {
        if (mObject == null) {
            throw new NullPointerException("with() cannot be empty");
        }
        if (mRequestCode == 0) {
            throw new NullPointerException("RequestCode cannot be empty");
        }
        if (mPermissions == null) {
            throw new NullPointerException("Permissions cannot be empty");
        }
        if (mOnPermissionCallback == null) {
            throw new NullPointerException("OnPermissionCallback cannot be empty");
        }
        // Before Android M, permissions are granted at install time, so every permission is
        // reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            if(mObject instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) mObject;
                for (String permission : mPermissions) {
                    int permissionCode = activity.checkSelfPermission(permission);
                    if (permissionCode != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    // granted becomes a fixed-size view of the requested array, replacing the list
                    // made in setOnPermissionCallback.
                    mOnPermissionCallback.granted = Arrays.asList(mPermissions);
                    mOnPermissionCallback.onCallback();
                } else {
                    // The host registers this instance before the request, so it holds the
                    // applicant when the system delivers the result.
                    activity.addPermissionApplicant(this);
                    activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), mRequestCode);
                }
            }else if(mObject instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) mObject;
                for (String permission : mPermissions) {
                    // Checks go through the fragment's hosting activity, so the fragment must be
                    // attached when request() runs.
                    int permissionCode = fragment.getActivity().checkSelfPermission(permission);
                    if (permissionCode != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    mOnPermissionCallback.granted = Arrays.asList(mPermissions);
                    mOnPermissionCallback.onCallback();
                } else {
                    fragment.addPermissionApplicant(this);
                    // Requesting through the fragment sends the result to the fragment's callback
                    // rather than the activity's.
                    fragment.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), mRequestCode);
                }
            }else{
                throw new ClassCastException("The request object is not supported, must be BaseActivity or BaseFragment");
            }
        } else {
            mOnPermissionCallback.granted = Arrays.asList(mPermissions);
            mOnPermissionCallback.onCallback();
        }

    }

    /**
     * Returns true only for the same host instance and code, so two hosts that both use code 7 are
     * told apart.
     */
    public boolean isApplicant(Object object, int requestCode) {
        return mObject == object && mRequestCode == requestCode;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // grantResults is read by the same index as permissions. For example, with [CAMERA,
        // ACCESS_FINE_LOCATION], both GRANTED, but the fine_location app-op not allowed, CAMERA
        // goes to granted and the location permission goes to denied or prevent.
        for (int i = 0; i < permissions.length; i++) {
            if(mObject instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) mObject;
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED
                        && checkMiuiPermission(activity, permissions[i])) {
                    mOnPermissionCallback.granted.add(permissions[i]);
                } else if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    mOnPermissionCallback.denied.add(permissions[i]);
                } else {
                    mOnPermissionCallback.prevent.add(permissions[i]);
                }
            }else if(mObject instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) mObject;
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED
                        && checkMiuiPermission(fragment.getContext(), permissions[i])) {
                    mOnPermissionCallback.granted.add(permissions[i]);
                } else if (fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                    mOnPermissionCallback.denied.add(permissions[i]);
                } else {
                    mOnPermissionCallback.prevent.add(permissions[i]);
                }
            }
        }

        // Fires once after all entries are sorted; granted holds only the permissions in this
        // result, not ones held before request().
        mOnPermissionCallback.onCallback();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean checkMiuiPermission(Context context, String inPermission) {
        AppOpsManager ops = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        switch(inPermission){
            case "android.permission.ACCESS_FINE_LOCATION":
                if(ops.checkOp("android:fine_location", Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED){
                    return true;
                }
                break;
            case "android.permission.ACCESS_COARSE_LOCATION":
                if(ops.checkOp("android:coarse_location", Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED){
                    return true;
                }
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * Subclasses implement onCallback and read the three lists, which this utility fills before
     * calling it.
     */
    public static abstract class OnPermissionCallback {
        public List<String> granted;
        public List<String> prevent;
        public List<String> denied;

        public abstract void onCallback();
    }
}
