/*
 * Runs the UPay login screen. onCreate reads the caller's extras and either hands a stored token
 * to SlientService and closes at once, or wires five views to onClick. A login click starts
 * TaskLogin, which sends the request off the main thread and, back on it, stores the user through
 * DbTool and reports the result bundle through CallbackCpUser before closing; a failure only shows
 * a note. The registering flag links a register click to onResume, so the screen closes when the
 * user comes back already logged in. TaskLogin creates progressDialog, and onDestroy dismisses it
 * if it still exists.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.upay.db.DbTool;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQConstants;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The login screen (extras: clientId, clientSecret, IsSwitchAccount, IsAutoLoginMode): account and
 * password log in; register opens RegisterAuthActivity, forgot password the password page, play now
 * a quick registration (SlientService). In auto-login mode, the last UPay account's token logs in
 * without the screen, unless the account is being switched. Back reports user cancel, except in an
 * account switch, which has to end in a login.
 */
public class LoginUQActivity extends Activity implements View.OnClickListener {

    private EditText et_account, et_password;
    private View btn_login, btn_register, txt_forget_psw, btn_play_now, layout_back;
    private String clientId, clientSecret;
    private boolean isSwitchAccount;
    private boolean registering = false;
    private UPayProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CusRes res = CusRes.getInstance(this);
        setContentView(res.getResLayoutId("uq_activity_login"));
        Bundle extras = getIntent().getExtras();
        clientId = extras.getString(Constants.HTTP_CLIENTID);
        clientSecret = extras.getString(Constants.HTTP_CLIENTSECRET);
        // Only the exact string "true" turns the switch on; a missing extra leaves it false.
        isSwitchAccount = "true".equals(extras.getString(Constants.IsSwitchAccount));
        String token = DbTool.lastAccessToken(this);
        // All three must hold: auto-login asked for, no account switch, and a stored token. A
        // switch therefore always shows the screen, so that another account can be chosen.
        if ("true".equals(extras.getString(Constants.isAutoLoginMode)) && !isSwitchAccount && token != null) {
            // The application context goes to SlientService, not this activity, which finishes on
            // the next line.
            new SlientService(clientId, clientSecret, null).autoLogin(getApplicationContext(), token);
            finish();
            // Returning here skips the view lookups below, so this instance never wires any
            // clicks.
            return;
        }
        et_account = (EditText) findViewById(res.getRestViewID("uq_et_acount"));
        et_password = (EditText) findViewById(res.getRestViewID("et_login_psw"));
        btn_login = findViewById(res.getRestViewID("uq_btn_login"));
        btn_register = findViewById(res.getRestViewID("upay_sdk_btn_register"));
        txt_forget_psw = findViewById(res.getRestViewID("txt_forget_psw"));
        btn_play_now = findViewById(res.getRestViewID("uq_btn_play_now"));
        layout_back = findViewById(res.getRestViewID("upay_sdk_back_to_game"));
        // onClick tells these views apart by identity (v == field), so the fields must hold these
        // same objects.
        for (View view : new View[]{btn_login, btn_register, txt_forget_psw, btn_play_now, layout_back}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a registration logs the new account in: this screen is done then
        if (registering && CacheZone.isLogin) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_login) {
            // Both fields are trimmed first, so " abc " is sent as "abc"; no pattern check is made
            // here, and the server judges the input.
            new TaskLogin().execute(et_account.getText().toString().trim(), et_password.getText().toString().trim());
        } else if (v == btn_register) {
            // Set before leaving so that onResume knows, on the way back, that a registration may
            // have logged in; nothing clears it.
            registering = true;
            UQUtils.openActivity(this, RegisterAuthActivity.class,
                    new String[]{Constants.HTTP_CLIENTID, Constants.HTTP_CLIENTSECRET},
                    new String[]{clientId, clientSecret}, null);
        } else if (v == txt_forget_psw) {
            // The password page opens with the recovery URL, a flag, and the title's string name;
            // this screen stays open beneath it.
            UQUtils.openActivity(this, RecoverPwActivity.class,
                    new String[]{Constants.UQ_HTML_URL, Constants.TRANS_SRC_FLAG, Constants.UQ_EXTRA01},
                    new String[]{Constants.URL_HTML_URL_PW, Constants.UQ_URL_FLAG_PW, "uq_txt_recover_pw"}, null);
        } else if (v == btn_play_now) {
            // Play now closes this screen at once; what follows is up to SlientService.
            new SlientService(clientId, clientSecret, null).quickRegister(getApplicationContext());
            finish();
        } else if (v == layout_back) {
            // The back view follows the same rule as the system back key.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // During an account switch back does nothing, not even finish, so the screen stays until a
        // login path closes it.
        if (!isSwitchAccount) {
            CallbackCpUser.callBackError(UQConstants.U360_USER_CANCEL_CODE, UQConstants.U360_USER_CANCEL);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers an activity destroyed while a request is still running; the field is null when no
        // login was tried.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** Logs in with account and password (params); a refusal shows the server's words and the screen stays. */
    class TaskLogin extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            progressDialog = UQUtils.showUpayDialog(new UPayProgressDialog(LoginUQActivity.this));
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(Constants.USER_NAME, params[0]);
            map.put(Constants.PASS_WORD, params[1]);
            map.put(Constants.HTTP_CLIENTID, clientId);
            map.put(Constants.HTTP_CLIENTSECRET, clientSecret);
            String[] appInfor = UQUtils.getAppInfor(getApplicationContext());
            map.put(Constants.HTTP_CHANNELID, appInfor[0]);
            map.put(Constants.HTTP_APP_ID, appInfor[1]);
            map.put(Constants.HTTP_CP_ID, appInfor[2]);
            // getDeviceID is asked on every attempt, so a device with no Android id sends a new
            // random UUID each time.
            map.put(Constants.HTTP_DEVICEID, UQUtils.getDeviceID(getApplicationContext()));
            return ConnectionNet.connectService(Constants.URL_LOGIN_IDENTI_CODE_URL, map, getApplicationContext());
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The dialog closes first, before every branch, failures included.
            progressDialog.dismiss();
            // A null answer from connectService is treated as a timeout.
            if (result == null) {
                UQUtils.showNote(LoginUQActivity.this, CusRes.getIns().getResString("upay_sdk_note_net_time_out"));
                return;
            }
            // statusInfor carries the error text when the status is not 200, and a JSON object's
            // text when it is 200.
            String infor = result.optString(Constants.STATURSINFOR);
            if (result.optInt(Constants.STATUSCODE) != 200) {
                UQUtils.showNote(LoginUQActivity.this, infor);
                return;
            }
            try {
                // A 200 whose statusInfor is not JSON lands in the catch: a system-error note
                // shows and the screen stays.
                JSONObject json = new JSONObject(infor);
                String accessToken = json.optString(UQConstants.UQ_TOKEN);
                String user = json.optString(UQConstants.UQ_USER);
                // The account and token are stored before the success callback; this login reports
                // an empty creditToken and the type UQ_UQSOFT_CODE.
                DbTool.insterUserData(LoginUQActivity.this, user, accessToken);
                CallbackCpUser.callBackSuccess(UQUtils.getSuccessBundle(accessToken,
                        json.optString(UQConstants.UQ_USERID), "", UQConstants.UQ_UQSOFT_CODE, user));
                finish();
            } catch (Exception e) {
                UQUtils.showNote(LoginUQActivity.this, UQConstants.U360_SYSTEM_ERROR);
            }
        }
    }
}
