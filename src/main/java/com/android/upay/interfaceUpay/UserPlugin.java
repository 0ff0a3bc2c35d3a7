/*
 * Serves as the host game's single entry point to the payment and user SDK: it keeps the client
 * credentials, opens the login and user-centre screens, and hands the game's callbacks to
 * CallbackCpUser for later use. The factory getInstance must run first and initActivity next,
 * because initActivity stores the statistics helper and the auto-login mode that later calls read.
 * The lifecycle hooks share the static timing fields of DataStatics to report session events. The
 * pause, start and destroy hooks, together with a 30 second timer, decide which event code is
 * sent. Logout, destroy and exit all end in one reset of login state, cookies and web caches.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.upay.bean.LoginRequest;
import com.android.upay.listener.CallbackListener;
import com.android.upay.listener.InitCallback;
import com.android.upay.listener.PriceCallBack;
import com.android.upay.listener.UQBind2Thrid;
import com.android.upay.log.LogCollection;
import com.android.upay.log.LogUpLoad;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.ThirdLoginTools;
import com.android.upay.util.UQConstants;
import com.android.upay.util.UQUtils;
import com.android.upay.util.UpdateVersion;
import com.android.upay.view.user.LoginUQActivity;
import com.android.upay.view.user.RecoverPwActivity;
import com.android.upay.view.user.SlientService;
import com.android.upay.widget.FloatViewWidget;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户平台
 */
public class UserPlugin {

    private String clientId;
    private String clientSecret;
    private String extra;
    private Activity activity;
    /**
     * Built once in the constructor from the same credentials and used for quick registration and
     * auto-login.
     */
    private SlientService service;
    /**
     * Stays null until initActivity runs; loginOut, onStartActivity, onDestoryActivity and the
     * timer all call through this field.
     */
    private DataStatics statics;
    /**
     * Holds the latest timer from timeCount, so a later start or destroy hook can cancel it before
     * it reports.
     */
    private CountDownTimer timer;
    private static UserPlugin userPlugin;
    /**
     * Filled only by initUrlOnline; they hold server base URLs that setTestMode may copy into
     * Constants.
     */
    String upay, center, center_customer, statistics, log;

    // 是否是自动登录模式  
    private String isAutoLoginMode = "false";

    /**
     * Builds the silent-login service and starts crash logging on the application context, so the
     * activity must not be null.
     */
    public UserPlugin(String clientId, String clientSecret, String extra,
                      Activity activity) {
        super();
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.extra = extra;
        this.activity = activity;
        service = new SlientService(clientId, clientSecret, extra);
        //崩溃捕获
        LogCollection.getInstance().init(activity.getApplicationContext());
    }

    /**
     * Returns null until the four-argument getInstance has created the instance.
     */
    public static UserPlugin getInstance() {
        return userPlugin;
    }

    /**
     * Lazy singleton: only the first call builds the instance, and later calls return it unchanged
     * and ignore their arguments.
     */
    public static UserPlugin getInstance(String clientId, String clientSecret, String extra,
                                         Activity activity) {
        if (userPlugin == null) {
            // Empty or null credentials are stored as empty strings so later bundle and preference
            // writes get a non-null value.
            if (TextUtils.isEmpty(clientId)) {
                clientId = "";
            }
            if (TextUtils.isEmpty(clientSecret)) {
                clientSecret = "";
            }
            try {
                // This is only a format check: a parse failure is logged, and extra is still
                // passed on unchanged.
                new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.d("extra 不是json格式数据");
            }
            userPlugin = new UserPlugin(clientId, clientSecret, extra, activity);
        }
        return userPlugin;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * 退出时的回调
     *
     * @param cb
     */
    public void setExitCallBack(CallbackListener cb) {
        CallbackCpUser.setCallbackForExitGame(cb);
    }

    /**
     * @param activity
     * @param cb       cp的登录监听
     * @description 用户登录
     */
    public void openLogin(Activity activity, CallbackListener cb) {
        // The null check only logs, and the method goes on to the Intent and startActivity calls.
        if (activity == null || cb == null) {
            Logger.d("activity is null or callback is null");
        }
        // The activity and listener are stored statically so the login screen can report its
        // result back to the game.
        CallbackCpUser.setCpActivity(activity);
        CallbackCpUser.setCallback(cb);
        // A new task flag is added so the screen can be started from any context the game
        // supplies.
        Intent intent = new Intent(activity, LoginUQActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("clientId", clientId);
        bundle.putString("clientSecret", clientSecret);
        bundle.putString(Constants.IsSwitchAccount, "false");
        bundle.putString(Constants.isAutoLoginMode, isAutoLoginMode);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 切换帐号 跳转登录页面时，回退键逻辑处理不一样，其他都一样
     *
     * @param activity
     * @param cb
     */
    public void openLoginBySwitchAccount(Activity activity, CallbackListener cb) {
        if (activity == null || cb == null) {
            Logger.d("activity is null or callback is null");
        }
        CallbackCpUser.setCpActivity(activity);
        CallbackCpUser.setCallback(cb);
        Intent intent = new Intent(activity, LoginUQActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("clientId", clientId);
        bundle.putString("clientSecret", clientSecret);
        // Differs from openLogin only in this flag, which the login screen reads to handle the
        // back key differently.
        bundle.putString(Constants.IsSwitchAccount, "true");
        bundle.putString(Constants.isAutoLoginMode, isAutoLoginMode);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 注销用户，为了统计
     *
     * @param activity
     */
    public void loginOut(Activity activity) {
        // A non-zero actionTime marks a timed session; for example 125000 ms since actionTime
        // gives 125, sent as the duration of event 13.
        if (DataStatics.actionTime != 0) {
            Logger.d("loginout");
            long eventTime = (SystemClock.elapsedRealtime() - DataStatics.actionTime) / 1000;
            String userId = UQUtils.getUserInfoForLogin("userId", activity);
            statics.recordUserAction("", userId,
                    "13", activity, String.valueOf(eventTime));
        }
        //三方帐号登录时的注销
        if (CacheZone.loginType == UQConstants.UQ_THIRD_LOGIN) {
            ThirdLoginTools.getInstance(activity).thirdlogout(activity);
        }
        clearDataWhenExitOrLoinOut(activity);
    }

    /**
     * @param context
     * @param cb      cp的登录监听 快速注册
     */
    public void quickRegister(Context context, CallbackListener cb) {
        if (context == null || cb == null) {
            Logger.d("context is null or callback is null");
        }
        CallbackCpUser.setCallback(cb);
        service.quickRegister(context);
    }

    /**
     * @param activity
     * @param cb       cp的登录监听 自动登录
     */
    public void aotoLogin(Activity activity, CallbackListener cb, String token) {
        // Replaces any earlier listener, so the result of autoLogin reaches only the latest
        // callback.
        CallbackCpUser.setCallback(cb);
        service.autoLogin(activity, token);
    }

    //保存游戏的角色信息
    public void saveUserGameInfor(Bundle bundle, Activity acitivity) {
        // A null bundle throws at once; an empty bundle is accepted and writes nothing.
        if (bundle == null) {
            throw new RuntimeException("bundle is not empty");
        }
        if (!bundle.isEmpty()) {
            // Keys and values are copied into two parallel arrays of equal length; a key whose
            // value is not a String yields a null value.
            Set<String> s = bundle.keySet();
            int size = s.size();
            Iterator<String> iterator = s.iterator();
            String[] values = new String[size];
            String[] keys = new String[size];
            for (int i = 0; i < size; i++) {
                String key = iterator.next();
                values[i] = bundle.getString(key);
                keys[i] = key;
            }
            UQUtils.setInfor(keys, values, acitivity);
        }
    }

    /**
     * @param activity
     * @param token
     * @param userid
     * @param eventId
     * @description 上报服务器id 接口
     */
    public void reportServerId(Activity activity, String token, String userid, String eventId) {
        // Sends event code 2 with an empty duration; the eventId argument is not used in the call.
        DataStatics.getInstance(activity).recordUserAction(token, userid, "2", activity, "");
    }

    /**
     * 初始化activity
     */
    public void initActivity(Activity activity, InitCallback initCallback) {
        // The resource helper is created before anything else that reads SDK resources.
        CusRes.getInstance(activity);
        // Stores the credentials so other SDK parts can read them back from saved user info.
        UQUtils.setInfor(new String[]{"clientId", "clientSecret"}, new String[]{clientId, clientSecret}, activity);
        statics = DataStatics.getInstance(activity);
        statics.reportUserInfo(activity);
        //统计
        ThirdLoginTools.getInstance(activity).ActivateAppStatistic(activity);
        new UpdateVersion(activity, initCallback);
        //上传日志
        LogUpLoad.getInstance(activity).upLoad();
        // Concatenation with an empty string turns a missing meta-data value into the text "null",
        // which is then sent to the login screen.
        isAutoLoginMode = (UQUtils.getMetaDataValue(activity, "UQ_AUTOLOGIN_MODE")) + "";
        Logger.d("自动登录模式" + isAutoLoginMode);
    }

    /**
     * 合作商处游戏的activity的onResume生命周期中需调用此方法
     *
     * @param activity
     */
    public void onResumeActivity(Activity activity) {
        // The float window is shown only when a user is logged in and the game has not turned it
        // off through showFlaotWindow.
        if (CacheZone.isLogin && CacheZone.isShowFlaotWindow) {
            FloatViewWidget.getInstance().addFloatView(activity);
        }
    }

    /**
     * 合作商处游戏的activity的onStart生命周期中需调用此方法
     *
     * @param activity
     */
    public void onStartActivity(Activity activity) {
        // Seconds since the last pause; the eventTime check in the condition keeps the meaningless
        // value from an unset eventTime out of use.
        long endTime = (SystemClock.elapsedRealtime() - DataStatics.eventTime) / 1000;
        // Away longer than 30 s: the timer has already reported event 11, so event 12 opens a new
        // session. For example, a pause at 100 s of uptime and a return at 145 s gives 45, so
        // event 12 is sent and actionTime restarts.
        if (DataStatics.actionTime != 0 && endTime > 30 && DataStatics.eventTime != 0) {
            String userId = UQUtils.getUserInfoForLogin("userId", activity);
            statics.recordUserAction("", userId,
                    "12", activity, "");
            DataStatics.actionTime = SystemClock.elapsedRealtime();
            DataStatics.closeEvent = false;
        } else if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * 合作商处游戏的activity的onPause生命周期中需调用此方法
     *
     * @param activity
     */
    public void onPauseActivity(Activity activity) {
        Logger.d("uq.userPlugin.onPauseActivity:");
        // The float window is removed on every pause, whatever the session state.
        FloatViewWidget.getInstance().removeFloatView(activity);
        if (DataStatics.actionTime != 0) {
            Logger.d("onStopActivity1");
            long eventTime = (SystemClock.elapsedRealtime() - DataStatics.actionTime) / 1000;
            // The duration is fixed now, so event 11, which fires 30 s later, reports the time up
            // to the pause.
            timeCount(activity, eventTime);
            // Records the pause moment that onStartActivity measures the absence from.
            DataStatics.eventTime = SystemClock.elapsedRealtime();
        }


    }

    /**
     * 计时的
     *
     * @param activity
     * @param data
     */
    public void timeCount(final Activity activity, final long data) {
        // The timer ticks every 15 s but onTick does nothing; only onFinish at 30 s acts.
        timer = new CountDownTimer(30000, 15000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Rechecked at fire time, because a logout or exit during the wait sets actionTime
                // to 0 and suppresses the report.
                if (DataStatics.actionTime != 0) {
                    String userId = UQUtils.getUserInfoForLogin("userId", activity);
                    statics.recordUserAction("", userId, "11",
                            activity, String.valueOf(data));
                    // Tells onDestoryActivity that the session close has already been reported, so
                    // event 14 is not sent as well.
                    DataStatics.closeEvent = true;
                }

            }
        }.start();
    }

    /**
     * 合作商处游戏的activity的onDestroy生命周期中需调用此方法
     *
     * @param activity
     */
    public void onDestoryActivity(Activity activity) {
        if (DataStatics.actionTime != 0) {
            // Event 14 is sent only if event 11 has not already closed the session and a user id
            // is known.
            if (!DataStatics.closeEvent) {
                long eventTime = (SystemClock.elapsedRealtime() - DataStatics.actionTime) / 1000;
                String userId = UQUtils.getUserInfoForLogin("userId", activity);
                if (!TextUtils.isEmpty(userId)) {
                    statics.recordUserAction("", userId, "14", activity, String.valueOf(eventTime));
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }
        clearDataWhenExitOrLoinOut(activity);
    }

    /**
     * 合作商退出游戏的activity中调用此方法
     *
     * @param activity
     */
    public void onExitActivity(Activity activity) {
        clearDataWhenExitOrLoinOut(activity);
    }

    /**
     * The shared reset for logout, destroy and exit. Setting both timing fields to 0 turns off
     * every later statistics branch until a new session sets actionTime again.
     */
    private void clearDataWhenExitOrLoinOut(Activity activity) {
        Logger.d("UserPlugin.clearDataWhenExitOrLoinOut--->");
        FloatViewWidget.getInstance().removeFloatView(activity);
        CacheZone.isLogin = false;
        DataStatics.actionTime = 0;
        DataStatics.eventTime = 0;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        // commit writes at once, so the cookies are gone before the caches are removed.
        sharedPreferences.edit().clear().commit();
        //清除缓存
        File file = new File(activity.getCacheDir().getAbsolutePath() + "/webviewCache");
        if (file.exists()) {
            deleteFile(file);
        }
        // Errors from deleting the web view databases are ignored, so the reset still reaches
        // resetInit.
        try {
            activity.getApplicationContext().deleteDatabase("webview.db");
            activity.getApplicationContext().deleteDatabase("webviewCache.db");
        } catch (Exception ex) {
        }
        CacheZone.resetInit();
    }

    /**
     * Deletes depth-first: each child goes before its directory, because a directory can only be
     * deleted once it is empty.
     */
    public void deleteFile(File f) {
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File files[] = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            f.delete();
        } else {
            Logger.d("delete file no exists " + f.getAbsolutePath());
        }
    }

    public void enableLog(boolean isDebugModel) {
        Logger.setDebug(isDebugModel);
    }

    /**
     * Reads the online and resource URLs first, so the branches below can tell whether any
     * override exists.
     */
    public void setTestMode(boolean isTestMode) {
        initUrlOnline(activity, isTestMode);
        Constants.isTestMode = isTestMode;
        Logger.d("setTestMode-->run");
        try {
            if (isTestMode) {
                Constants.URL_BASE_UPAY = "https://testweb.example/upay/";
                Constants.URL_BASE_UPAY_STATICSTICS = "https://testweb.example/stat/";
                // upay, center, center_customer, statistics and log are filled only by
                // initUrlOnline. While upay is empty, the built-in test or production bases stay
                // in place.
                if (!TextUtils.isEmpty(upay)) {
                    Constants.URL_BASE_CENTER_TEST = center;
                    Constants.URL_BASE_CENTER_CUSTOMER_TEST = center_customer;
                    Constants.URL_BASE_UPAY = upay;
                    Constants.URL_BASE_UPAY_STATICSTICS = statistics;
                }
            } else {
                if (!TextUtils.isEmpty(upay)) {
                    Constants.URL_BASE_CENTER_PRODUCT = center;
                    Constants.URL_BASE_CENTER_CUSTOMER_PRODUCT = center_customer;
                    Constants.URL_BASE_UPAY_PRODUCT = upay;
                    Constants.URL_BASE_UPAY_STATICSTICS = statistics;
                }
                // In production the active base URL always ends up as the production constant,
                // whether or not an override replaced that constant.
                Constants.URL_BASE_UPAY = Constants.URL_BASE_UPAY_PRODUCT;
            }
            // The log URL override applies in both modes and only when a resource value exists.
            if (!TextUtils.isEmpty(log)) {
                Constants.URL_BASE_LOG = log;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.d("URL初始化配置异常，回归默认状态：国内环境");
            if (isTestMode) {
                Constants.URL_BASE_UPAY = "https://testweb.example/upay/";
                Constants.URL_BASE_UPAY_STATICSTICS = "https://testweb.example/stat/";
            } else {
                Constants.URL_BASE_UPAY = Constants.URL_BASE_UPAY_PRODUCT;
            }
        }
        // Called on both paths, so the URLs that depend on the base addresses are rebuilt from the
        // final values.
        Constants.resetUrl();
    }

    /**
     * The two main bases come from the map returned by UQUtils, and the other three come from
     * string resources.
     */
    private void initUrlOnline(Activity activity, boolean isTestMode) {
        HashMap<String, String> map = UQUtils.getUqSdkUrlOnlineStr(activity);
        upay = map.get("upay");
        center = map.get("center");
        center_customer = CusRes.getInstance(activity).getResString("uq_url_base_center_customer");
        statistics = CusRes.getInstance(activity).getResString("uq_url_base_statistics");
        log = CusRes.getInstance(activity).getResString("uq_url_base_log");
    }

    /**
     * 获取谷歌的商品信息
     *
     * @param activity
     * @param cb
     * @param lstPrice 商品ids
     */
    public void getProductPrices(Activity activity, PriceCallBack cb, ArrayList<String> lstPrice) {
        Class clazz = null;
        try {
            // The class is looked up by name at run time, so this call compiles and runs even when
            // that module is not packaged.
            clazz = Class.forName("com.android.upay.view.googleplay.ProductPriceInfor");
            Class[] paraTypes = {Activity.class, PriceCallBack.class, List.class};
            Method method = clazz.getDeclaredMethod("init", paraTypes);
            method.setAccessible(true);
            // A fresh instance is made through its no-argument constructor; every failure below is
            // only printed, and the callback is not called from here.
            method.invoke(clazz.newInstance(), activity, cb, lstPrice);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    //用户中心开启
    public void openUserCenter(Activity activity) {
        // Reuses RecoverPwActivity as a web page host, passing the personal-centre URL, a mode
        // flag and a title resource name.
        UQUtils.openActivity(activity, RecoverPwActivity.class, new String[]{"url", "flag", "extra01"}, new String[]{Constants.URL_HTML_URL_PSERSION, "persion_center", "uq_txt_user_center"}, null);
    }

    //设置是否显示悬浮窗
    public void showFlaotWindow(boolean show) {
        // Read on each onResumeActivity, so a change takes effect at the next resume.
        CacheZone.isShowFlaotWindow = show;
    }

    public void bindLogin(Activity activity, CallbackListener mycallback, LoginRequest request) {
        UQUtils.bindLogin(activity, mycallback, request);
    }

    public void visitorBind2Thrid(Activity activity, UQBind2Thrid callback, LoginRequest request) {
        UQUtils.visitorBind2Thrid(activity, callback, request);
    }
}
