/*
 * Singleton that starts third-party login, logout and access revocation by loading an activity
 * class by name and opening it through UQUtils.openActivity, passing clientId, clientSecret and an
 * ACTION_TYPE extra. getInstance must run first, because it alone loads the shared props from
 * "payment.properties" and fills the client credentials, and every other method reads props.
 * thirdLoins turns the "ChannelLogin" JSON array into ThirdLoginsInfor entries and caches them in
 * CacheZone. ActivateAppStatistic calls a static activateApp(Activity) on the class named by the
 * "ad" property.
 */
package com.android.upay.util;

import android.app.Activity;
import android.text.TextUtils;

import com.android.upay.bean.ThirdLoginsInfor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginTools {

    /**
     * Loaded on the first getInstance call and then kept for all later ones, even when a different
     * Activity is passed.
     */
    private static Properties props;

    private static ThirdLoginTools instance = null;
    private String clientSecret;
    private String clientId;
    public Activity mActivity;

    private ThirdLoginTools(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Each call replaces the Activity and rereads clientId and clientSecret, so the values from
     * the latest caller apply to later logout and revoke calls.
     */
    public static ThirdLoginTools getInstance(Activity mActivity) {
        if (null == instance) {
            instance = new ThirdLoginTools(mActivity);
        }
        instance.mActivity = mActivity;
        instance.clientId = UQUtils.getUserInfoForLogin(Constants.HTTP_CLIENTID, mActivity);
        instance.clientSecret = UQUtils.getUserInfoForLogin(Constants.HTTP_CLIENTSECRET, mActivity);
        if (null == props) {
            props = UQUtils.getProperties(mActivity,
                    "payment.properties");
        }
        return instance;
    }



    public ArrayList<ThirdLoginsInfor> thirdLoins() {

        String value = (String) props.get("ChannelLogin");
        ArrayList<ThirdLoginsInfor> lstInfor = new ArrayList<ThirdLoginsInfor>();
        ThirdLoginsInfor infor;
        if (!TextUtils.isEmpty(value)) {
            JSONArray tempArray;
            try {
                tempArray = new JSONArray(value);
                int size = tempArray.length();
                JSONObject tempJson;
                // getString throws if an entry lacks icon, name, mainActivity or logo; the entries
                // parsed before it stay in the returned list, but CacheZone.thirdInfor is left
                // unchanged because the catch skips that assignment.
                for (int i = 0; i < size; i++) {
                    infor = new ThirdLoginsInfor();
                    tempJson = tempArray.getJSONObject(i);
                    infor.icon = tempJson.getString("icon");
                    infor.name = tempJson.getString("name");
                    infor.loginClass = tempJson.getString("mainActivity");
                    infor.logo = tempJson.getString("logo");
                    lstInfor.add(infor);
                }
                CacheZone.thirdInfor = lstInfor;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return lstInfor;
    }

    /**
     * 打开第三方的登陆界面。传入的是第三方登陆的activity全名（包名+类名）。
     *
     * @param mActivity
     * @param targetLogin
     */
    public void openThirdLogins(Activity mActivity, String targetLogin, String clientId, String clientSecret) {
        // Uses the clientId and clientSecret passed in, not the fields set by getInstance; a class
        // name that cannot be loaded is turned into a RuntimeException.
        Class<?> targetClass;
        try {
            targetClass = Class.forName(targetLogin.trim());

            String names[] = {Constants.HTTP_CLIENTID,
                    Constants.HTTP_CLIENTSECRET, Constants.ACTION_TYPE};
            String values[] = {clientId,
                    clientSecret, Constants.ACTION_LOGIN};
            UQUtils.openActivity(mActivity, targetClass, names, values,
                    null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("配置错误，服务停止");
        }
    }

    /**
     * 激活广告统计
     */
    public void ActivateAppStatistic(Activity mActivity) {
        // activateApp must be static because it is invoked with a null target; any reflective
        // failure is printed and ignored.
        String propertiesValue = props.getProperty("ad");
        if (!TextUtils.isEmpty(propertiesValue)) {
            try {
                Class<?> c = Class.forName(propertiesValue);
                Method method = c.getDeclaredMethod("activateApp", Activity.class);
                method.invoke(null, mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登出第三方接口
     *
     * @param mActivity
     */
    public void thirdlogout(Activity mActivity) {
        Class<?> targetClass;
        try {
            // An empty entry name launches nothing and throws nothing.
            String targetLogin = ThirdLoginToolsUtil.getThirdEntry(CacheZone.thirdServiceName);
            if (!TextUtils.isEmpty(targetLogin)) {
                targetClass = Class.forName(targetLogin.trim());

                String names[] = {Constants.HTTP_CLIENTID,
                        Constants.HTTP_CLIENTSECRET, Constants.ACTION_TYPE};
                String values[] = {clientId,
                        clientSecret, Constants.ACTION_LOGOUT};
                UQUtils.openActivity(mActivity, targetClass, names, values,
                        null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("配置错误，服务停止");
        }
    }

    /**
     * 取消authorized access 到第三方
     *
     * @param mActivity
     */
    public void onAccessRevoked(Activity mActivity) {
        Class<?> targetClass;
        try {
            String targetLogin = ThirdLoginToolsUtil.getThirdEntry(CacheZone.thirdServiceName);
            if (!TextUtils.isEmpty(targetLogin)) {
                targetClass = Class.forName(targetLogin.trim());
                String names[] = {Constants.HTTP_CLIENTID,
                        Constants.HTTP_CLIENTSECRET, Constants.ACTION_TYPE};
                String values[] = {clientId,
                        clientSecret, Constants.ACTION_REVOKE_ACCESS};
                UQUtils.openActivity(mActivity, targetClass, names, values,
                        null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("配置错误，服务停止");
        }
    }


    /**
     * 获取信息in properties
     */
    public String getValueFromPro(String proKey, String jsonKey) {
        // Returns null when the stored text is not valid JSON or lacks jsonKey, since the
        // JSONException is printed and swallowed.
        String value = (String) props.get(proKey);
        String jsonValue = null;
        try {
            JSONObject jsonObject = new JSONObject(value);
            jsonValue = jsonObject.getString(jsonKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonValue;
    }


}
