package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.android.upay.listener.CallbackListener;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.CacheZone;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQConstants;
import com.android.upay.util.UQUtils;

/**
 * Hands login results to the caller's CallbackListener: the one of the last openLogin / quickRegister /
 * aotoLogin, or, for an account switch asked for from the user centre, the exit-game one.
 */
public class CallbackCpUser {

    private static Activity cpActivity;
    private static CallbackListener callback;
    private static CallbackListener callbackForExitGame;

    public static void setCpActivity(Activity activity) {
        cpActivity = activity;
    }

    public static void setCallback(CallbackListener cb) {
        callback = cb;
    }

    public static void setCallbackForExitGame(CallbackListener cb) {
        callbackForExitGame = cb;
    }

    /** The callback of an account switch from the user centre. */
    public static CallbackListener getCallbackForExitGame() {
        return callbackForExitGame;
    }

    /**
     * A login: keeps the user's id and token, starts the session clock, then tells the caller
     * (bundle as UQUtils.getSuccessBundle makes it).
     */
    public static void callBackSuccess(Bundle bundle) {
        UQUtils.setInfor(new String[]{UQConstants.UQ_USERID, UQConstants.UQ_TOKEN},
                new String[]{bundle.getString(UQConstants.UQ_USERID), bundle.getString(UQConstants.UQ_TOKEN)},
                CusRes.getIns().getContext());
        CacheZone.isLogin = true;
        CacheZone.loginType = bundle.getInt(UQConstants.UQ_USERTYPE);
        DataStatics.actionTime = SystemClock.elapsedRealtime();
        DataStatics.eventTime = 0;
        DataStatics.closeEvent = false;
        if (callback != null) {
            callback.loginSucess(bundle);
        }
    }

    public static void callBackError(int errorCode, String errorInfor) {
        if (callback != null) {
            callback.loginError(errorCode, errorInfor);
        }
    }
}
