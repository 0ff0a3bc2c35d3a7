/*
 * Runs the runtime permission check before the game's channel is initialised. onCreate hands off
 * to UsdkUtils.requestRunTimePermission. That call either finishes this activity and initialises
 * the channel at once, or asks the system for the missing permissions with request code 123. The
 * answer comes back to onRequestPermissionsResult, which initialises the channel when nothing was
 * denied. Otherwise it shows a dialog that either repeats the whole request or closes both this
 * activity and the stored game activity.
 */
package com.dalritra.sdk.upay_inland.base.core.permission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.util.UsdkUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 启动权限检测Activity
 */

public class PermissionCheckActivity extends AppCompatActivity {
    public final static int REQUEST_CODE = 1;
    public final static int REQUEST_CODE_WRITE_SETTINGS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("启动权限授予");
        ArrayList<String> allowPermission = new ArrayList<>();
        // The list starts empty because requestRunTimePermission appends the manifest's runtime
        // permissions to it. When nothing is missing it finishes this activity itself, so
        // onRequestPermissionsResult runs only after a request was actually sent.
        UsdkUtils.requestRunTimePermission(this,allowPermission);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 is the code UsdkUtils passes to ActivityCompat.requestPermissions; answers with any
        // other code get only the superclass handling.
        if(requestCode == 123){
            HashMap<String,Integer> permissionDenied = UsdkUtils.getMapForDeniedPermission(permissions,grantResults);
            // An empty map means nothing in this answer was denied. Empty arrays mean the request
            // was cancelled, which is asked again like a denial.
            if(permissionDenied.size()==0 && grantResults.length > 0){
                //说明所有权限已配置完毕
                System.out.println("权限授予完毕");
                // Init uses the game activity and init value stored in the global params, not this
                // activity, which is closed right after.
                UPayGameGloableParams.channel.initActivity(UPayGameGloableParams.gameActivity,UPayGameGloableParams.init);
                finish();
            }else {
                //有未授权的权限
                Resources resources = getResources();
                //未赠与权限时提示对话框标题
                int requestTitleId = resources.getIdentifier("usdk_permission_request_title", "string", getPackageName());
                // Texts are looked up by name in the app's package at run time. If a name is
                // missing, getIdentifier returns 0 and getString throws
                // Resources.NotFoundException, so all four strings must exist.
                String requestTitle = resources.getString(requestTitleId);
                //未赠与权限时提示对话框内容
                int permissionInfoId = resources.getIdentifier("usdk_permission_info", "string", getPackageName());
                String permissionInfo = resources.getString(permissionInfoId);
                //未赠与权限时提示对话框继续请求权限
                int allowId = resources.getIdentifier("usdk_permission_request_allow", "string", getPackageName());
                String allowStr = resources.getString(allowId);
                //未赠与权限时提示对话框放弃权限
                int denyId = resources.getIdentifier("usdk_permission_request_deny", "string", getPackageName());
                String denyStr = resources.getString(denyId);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(requestTitle);
                builder.setMessage(permissionInfo);
                builder.setPositiveButton(allowStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("继续请求用户权限");
                        // Each retry needs a new empty list because the request method appends to
                        // the list it is given; reusing one would repeat entries.
                        ArrayList<String> allowPermission = new ArrayList<>();
                        UsdkUtils.requestRunTimePermission(PermissionCheckActivity.this,allowPermission);

                    }
                });
                builder.setNegativeButton(denyStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionCheckActivity.this.finish();
                        // Refusing closes this activity and the stored game activity, and channel
                        // init is not run on this path.
                        UPayGameGloableParams.gameActivity.finish();
                    }
                });
                // Back presses and outside touches cannot dismiss the dialog, so the user must
                // choose retry or quit.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }
}
