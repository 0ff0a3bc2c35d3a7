/*
 * Checks runtime permissions before login, the same way the launch check does. On success it calls
 * the channel's Login with the stored login activity and login value instead of initActivity.
 * onCreate delegates to UsdkUtils.requestFloatPermission, which logs in and finishes this activity
 * at once when nothing is missing, or else requests the rest with code 123. The answer arrives in
 * onRequestPermissionsResult, where any denial or an empty answer opens a dialog to retry or quit.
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
 * 登录前权限检测Activity
 */

public class PermissionFloatViewActivity extends AppCompatActivity {
    public final static int REQUEST_CODE = 1;
    public final static int REQUEST_CODE_WRITE_SETTINGS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("启动权限授予");
        ArrayList<String> allowPermission = new ArrayList<>();
        // The list is new because requestFloatPermission adds the manifest's runtime permissions
        // to whatever list it receives.
        UsdkUtils.requestFloatPermission(this,allowPermission);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This matches the request code sent by requestFloatPermission; other codes get only the
        // superclass handling.
        if(requestCode == 123){
            HashMap<String,Integer> permissionDenied = UsdkUtils.getMapForDeniedPermission(permissions,grantResults);
            // Empty arrays mean the request was cancelled, which is asked again like a denial.
            if(permissionDenied.size()==0 && grantResults.length > 0){
                //说明所有权限已配置完毕
                System.out.println("权限授予完毕");
                // Login runs before finish here, the same order requestFloatPermission uses when
                // nothing was missing.
                UPayGameGloableParams.channel.Login(UPayGameGloableParams.loginActivity,UPayGameGloableParams.login);
                finish();
            }else {
                //有未授权的权限
                Resources resources = getResources();
                //未赠与权限时提示对话框标题
                int requestTitleId = resources.getIdentifier("usdk_permission_request_title", "string", getPackageName());
                // Each of the four texts comes from a string resource looked up by name; a missing
                // name makes getString throw Resources.NotFoundException.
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
                        ArrayList<String> allowPermission = new ArrayList<>();
                        // Retry repeats the full check: it re-reads the manifest and asks only for
                        // permissions still not granted, so ones granted in the last answer are
                        // not asked for again.
                        UsdkUtils.requestFloatPermission(PermissionFloatViewActivity.this,allowPermission);

                    }
                });
                builder.setNegativeButton(denyStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionFloatViewActivity.this.finish();
                        // Quitting finishes the game activity held in the global params, not the
                        // login activity, and no login is attempted.
                        UPayGameGloableParams.gameActivity.finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }
}
