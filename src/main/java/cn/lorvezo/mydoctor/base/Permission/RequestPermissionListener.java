/*
 * A dialog click handler that, on any button, requests the one stored permission for the stored
 * activity with request code 123. Both fields must be set before a click.
 */
package cn.lorvezo.mydoctor.base.Permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class RequestPermissionListener implements DialogInterface.OnClickListener {
    Activity activity;
    String permission;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 123);
    }
}
