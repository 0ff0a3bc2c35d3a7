/*
 * Static helpers behind the two permission activities collect the manifest's runtime permissions,
 * drop those already granted, and then either run the next step at once or ask the system for the
 * rest. requestRunTimePermission leads to the channel's initActivity, and requestFloatPermission
 * leads to its Login, both using objects held in UPayGameGloableParams. Both send request code
 * 123. The activities turn the system's answer into a map of denied permissions with
 * getMapForDeniedPermission.
 */
package com.dalritra.sdk.upay_inland.base.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UsdkUtils {
    /*
    * 运行时动态权限检测
    * */
    public static boolean isRuntimePermission(String permission){
        // This is a membership test against ConstantValues.runTimePermissionList; only names in
        // that list are ever requested at run time.
        return ConstantValues.runTimePermissionList.contains(permission);
    }
    /*
     * 过滤出尚未授权的权限
     * */
    public static ArrayList<String> getDeniedPermissionList(Context context,ArrayList<String>permissions) {
        // The filter works in place: granted entries are removed from the caller's list through
        // the iterator, which avoids ConcurrentModificationException, and the same list object is
        // returned.
        Iterator<String> iteratorPermissions = permissions.iterator();
        while (iteratorPermissions.hasNext()) {
            String permission = iteratorPermissions.next();
            int permissionStatus = ContextCompat.checkSelfPermission(context,permission);
            //将已经授权的权限从容器中移除
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                iteratorPermissions.remove();
            }
        }
        //返回没有取得授权的权限数组
        return permissions;
    }

    /*
     * 请求授予权限，全部授权后初始化
     * */
    public static void requestRunTimePermission(Activity activity, ArrayList<String> permissions){

        try {
            // GET_PERMISSIONS makes requestedPermissions hold the permissions declared in the
            // app's manifest.
            PackageInfo packInfo = activity.getPackageManager().getPackageInfo(activity.getApplicationInfo().packageName, PackageManager.GET_PERMISSIONS);

            String[] requestedPermissions = packInfo.requestedPermissions;
            // Example: the manifest declares A, B and C, only B and C are in the runtime list, and
            // B is already granted. The list becomes [B, C], the filter leaves [C], and only {C}
            // is requested. Entries are appended, so items already in the input list are checked
            // too.
            for (String permi : requestedPermissions) {
                System.out.println("清单文件权限：" + permi);
                if (isRuntimePermission(permi)) {
                    System.out.println("添加运行时权限到List集合：" + permi);
                    permissions.add(permi);
                }
            }
            ArrayList<String> deniyedPermissionList = getDeniedPermissionList(activity,permissions);

            //判断是否为空
            if(deniyedPermissionList.size()==0){
                //说明所有权限已配置完毕
                activity.finish();
                // activity.finish only schedules the close, so this init still runs, using the
                // stored game activity rather than the finishing one.
                UPayGameGloableParams.channel.initActivity(UPayGameGloableParams.gameActivity,UPayGameGloableParams.init);
            }else {
                System.out.println("请求权限数组：" + deniyedPermissionList);
                //将List转为数组
                String[] requestPermissionsStr = new String[deniyedPermissionList.size()];
                deniyedPermissionList.toArray(requestPermissionsStr);
                //本Activity需继承AppCompatActivity否则onRequestPermissionsResult不会执行
                ActivityCompat.requestPermissions(activity,requestPermissionsStr,123);
            }

        } catch (Exception e) {
            // Any exception, such as the package lookup failing, is only printed; neither init nor
            // a permission request happens then.
            e.printStackTrace();
        }
    }

    /*
     * 请求授予权限，全部授权后登录
     * */
    public static void requestFloatPermission(Activity activity, ArrayList<String> permissions){

        try {
            PackageInfo packInfo = activity.getPackageManager().getPackageInfo(activity.getApplicationInfo().packageName, PackageManager.GET_PERMISSIONS);
            //请求权限
            String[] requestedPermissions = packInfo.requestedPermissions;
            for (String permi : requestedPermissions) {
                System.out.println("清单文件权限：" + permi);
                if (isRuntimePermission(permi)) {
                    permissions.add(permi);
                }
            }
            System.out.println("权限过滤ok");
            ArrayList<String> deniyedPermissionList = getDeniedPermissionList(activity,permissions);
            //判断是否为空
            if(deniyedPermissionList.size()==0){
                //说明所有权限已配置完毕
                System.out.println("都已经授权");
                // Here Login runs before finish, the reverse of the order in
                // requestRunTimePermission.
                UPayGameGloableParams.channel.Login(UPayGameGloableParams.loginActivity,UPayGameGloableParams.login);
                activity.finish();
            }else {
                System.out.println("请求权限数组：" + deniyedPermissionList);
                //将List转为数组
                String[] requestPermissionsStr = new String[deniyedPermissionList.size()];
                deniyedPermissionList.toArray(requestPermissionsStr);
                //本Activity需继承AppCompatActivity否则onRequestPermissionsResult不会执行
                ActivityCompat.requestPermissions(activity,requestPermissionsStr,123);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 过滤返回授权列表
     * */
    public static HashMap<String,Integer> getMapForDeniedPermission(String[] permissions, int[] grantResults){
        HashMap<String,Integer> permissionResult = new HashMap<>();
        // Names and results are paired by index, so grantResults must be at least as long as
        // permissions. A name repeated in permissions keeps only its last status.
        for(int i=0;i<permissions.length;i++){
            permissionResult.put(permissions[i],grantResults[i]);
        }
        Iterator<Map.Entry<String,Integer>> iterator = permissionResult.entrySet().iterator();
        // Example: permissions {A, B} with results {PERMISSION_GRANTED (0), PERMISSION_DENIED
        // (-1)} leaves {B=-1}, and empty arrays give an empty map.
        while (iterator.hasNext()){
            Map.Entry<String,Integer> entry = iterator.next();
            Integer status = entry.getValue();
            if(status== PackageManager.PERMISSION_GRANTED){
                iterator.remove();
            }
        }
        return  permissionResult;
    }
}
