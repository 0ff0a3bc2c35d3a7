/*
 * Runs an account sign-up screen. onCreate inflates the layout, binds the views, wires the
 * listeners and reads the country name. After that, afterTextChanged enables the create button
 * only while the user name, email and both password fields are non-empty. A tap on the button runs
 * the local checks in order and stops at the first failure; when all pass, TaskRegister posts the
 * form off the UI thread. Its onPostExecute acts on the server status code: success stores the
 * user, reports to the callback and statistics, and closes the screen, while other codes report an
 * error or show a toast.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.gs.GS;
import com.android.gs.bean.GSBean;
import com.android.upay.db.DbTool;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.net.ConnectionNet;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.UQConstants;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * Acts as its own click listener and text watcher, so onClick compares the clicked view by
 * reference against the stored fields, and one afterTextChanged serves all four watched inputs.
 */
public class RegisterAuthActivity extends Activity implements View.OnClickListener, TextWatcher {
    private EditText et_user_name_register, et_user_psw_register, edit_usr_psw_again, edit_register_email,
            et_user_pin_register;
    private LinearLayout ll_terms_service, ll_select_region;
    private CheckBox cb_register_read_terms_service;
    private RelativeLayout layout_back;
    private Button bt_create_your_acount;
    private PopupWindow popupWindow = null;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, and onPostExecute or
     * onDestroy dismisses whichever one is current.
     */
    private UPayProgressDialog showUpayDialog;
    /**
     * countryName is set in initInfo, and clientId and clientSecret come from the launching
     * intent's extras in initView; all three are sent with the registration request.
     */
    private String countryName, clientId, clientSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = CusRes.getIns().getResLayoutId("u360_activity_register");
        setContentView(resId);
        // initView must run before initListener, because the listeners are attached to the fields
        // that initView looks up; in the reverse order those fields would still be null.
        initView();
        initListener();
        initInfo();
    }

    /**
     * Read once at creation and later sent as the region field of the registration request.
     */
    private void initInfo() {
        countryName = UQUtils.getCountryName(getApplicationContext());
    }

    /**
     * The four text fields share one watcher, this activity, so until the first edit the button
     * keeps whatever enabled state the layout declares.
     */
    private void initListener() {
        ll_terms_service.setOnClickListener(this);
        bt_create_your_acount.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        et_user_name_register.addTextChangedListener(this);
        edit_register_email.addTextChangedListener(this);
        et_user_psw_register.addTextChangedListener(this);
        edit_usr_psw_again.addTextChangedListener(this);
    }

    private void initView() {
        // The launching intent must carry extras, since getExtras() is dereferenced directly and a
        // missing bundle would throw inside onCreate.
        clientId = getIntent().getExtras().getString("clientId");
        clientSecret = getIntent().getExtras().getString("clientSecret");
        // View and resource ids are resolved by name through CusRes at run time; the trailing
        // comments give the R name that each lookup corresponds to.
        int viewId = CusRes.getIns().getRestViewID("upay_sdk_back_to_game"); // R.id.upay_sdk_back_to_game
        layout_back = (RelativeLayout) findViewById(viewId);
        viewId = CusRes.getIns().getRestViewID("et_user_name_register"); // R.id.et_user_name_register
        et_user_name_register = (EditText) findViewById(viewId);
        viewId = CusRes.getIns().getRestViewID("et_user_email"); // R.id.et_user_email;
        edit_register_email = (EditText) findViewById(viewId);
        viewId = CusRes.getIns().getRestViewID("et_user_psw_register");
        et_user_psw_register = (EditText) findViewById(viewId);// R.id.et_user_psw_register
        // Setting the default typeface keeps these password fields in the normal font, since
        // password input types can otherwise switch the field to a monospace face.
        et_user_psw_register.setTypeface(Typeface.DEFAULT);
        viewId = CusRes.getIns().getRestViewID("et_user_psw_register_again"); // R.id.et_user_psw_register_again
        edit_usr_psw_again = (EditText) findViewById(viewId);
        edit_usr_psw_again.setTypeface(Typeface.DEFAULT);
        viewId = CusRes.getIns().getRestViewID("cb_register_read_terms_service"); // R.id.cb_register_read_terms_service
        cb_register_read_terms_service = (CheckBox) findViewById(viewId);
        viewId = CusRes.getIns().getRestViewID("bt_create_your_acount"); // R.id.bt_create_your_acount
        bt_create_your_acount = (Button) findViewById(viewId);
        viewId = CusRes.getIns().getRestViewID("ll_select_region"); // R.id.ll_select_region
        ll_select_region = (LinearLayout) findViewById(viewId);
        viewId = CusRes.getIns().getRestViewID("ll_terms_service"); // R.id.ll_terms_service
        ll_terms_service = (LinearLayout) findViewById(viewId);
        // The listener does nothing; the checked state is only read at submit time in onClick, or
        // set from the terms screen's result.
        cb_register_read_terms_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the terms screen's result is handled. Request code 1004 matches the one used in
        // onClick, and the box takes the returned "flag" extra, which defaults to unchecked if
        // absent; a cancelled result leaves the box as it was.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            boolean flag = data.getBooleanExtra("flag", false);
            cb_register_read_terms_service.setChecked(flag);
        }
    }

    /**
     * 检测用户信息
     */
    private boolean CheckInfor() {
        // Both values are trimmed before comparison, so "abc " and "abc" count as equal; on a
        // mismatch a note is shown and false is returned, which stops onClick before the password
        // pattern check.
        String pw = et_user_psw_register.getText().toString().trim();
        String pw_again = edit_usr_psw_again.getText().toString().trim();
        if (!pw.equals(pw_again)) {
            String msg = CusRes.getIns().getResString("upay_sdk_txt_registe_note"); // R.string.upay_sdk_txt_registe_note
            UQUtils.showNote(this, msg);
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed from all four fields on every edit, whichever field changed. The text is not
        // trimmed here, so a field holding only spaces still enables the button; only the checks
        // in onClick see trimmed values.
        String pw = et_user_psw_register.getText().toString();
        String pwa = edit_usr_psw_again.getText().toString();
        String userName = et_user_name_register.getText().toString();
        String email = edit_register_email.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(pw) || TextUtils.isEmpty(pwa)) {
            bt_create_your_acount.setEnabled(false);
        } else {
            bt_create_your_acount.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ll_select_region) {
            // region selection is not handled here
        } else if (v == ll_terms_service) {
            Intent intent = new Intent(this, TermsServiceActivity.class);
            startActivityForResult(intent, 1004);
        } else if (v == bt_create_your_acount) {
            // Sets the user name, email and password containers to the uq_input_box_bg drawable,
            // the same one that onPostExecute applies to a single container for certain error
            // codes.
            int resId = CusRes.getIns().getDrawableId("uq_input_box_bg"); // R.drawable.uq_input_box_bg
            int layoutId;
            layoutId = CusRes.getIns().getRestViewID("layout_username"); // R.id.layout_username
            findViewById(layoutId).setBackgroundResource(resId);
            layoutId = CusRes.getIns().getRestViewID("layout_email"); // R.id.layout_email;
            findViewById(layoutId).setBackgroundResource(resId);
            layoutId = CusRes.getIns().getRestViewID("layout_pw"); // R.id.layout_pw;
            findViewById(layoutId).setBackgroundResource(resId);
            // 检查用户名合法性
            String userName = et_user_name_register.getEditableText().toString().trim();
            // The checks run in this order: user name pattern, matching passwords (CheckInfor),
            // password pattern, then the terms box; each failure shows its note and returns
            // without starting a request.
            if (!UQUtils.checkUsernamePattern(userName)) {
                String msg = CusRes.getIns().getResString("uq_txt_invalid_username"); // R.string.uq_txt_invalid_username
                UQUtils.showNote(getApplicationContext(), msg);
                return;
            }

            if (CheckInfor()) {
                // 检查密码合法性
                String pw = et_user_psw_register.getText().toString().trim();
                if (!UQUtils.checkPasswordPattern(pw)) {
                    String msg = CusRes.getIns().getResString("uq_txt_invalid_password"); // R.string.uq_txt_invalid_password
                    UQUtils.showNote(getApplicationContext(), msg);
                    return;
                }

                // 检查用户协议是否阅读
                if (!cb_register_read_terms_service.isChecked()) {
                    String msg = CusRes.getIns().getResString("upay_sdk_note_service_terms"); // R.string.upay_sdk_note_service_terms
                    UQUtils.showNote(getApplicationContext(), msg);
                    return;
                }

                String url = Constants.URL_UPAY_USER_REGIST;
                // The URL passed here arrives as params[0] in doInBackground. Every tap that
                // passes the checks starts a new task instance, since an AsyncTask can be executed
                // only once.
                new TaskRegister().execute(url);
            }
        } else if (v == layout_back) {
            onBackPressed();
        }
    }

    // 用户注册
    class TaskRegister extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            // Any exception, including a failed connection, is caught and leads to a null return,
            // which onPostExecute shows as a timeout note.
            try {
                String url = Constants.URL_UPAY_USER_REGIST;
                // params is non-null whenever execute is called with arguments, so the default URL
                // applies only when params itself is null; an empty array throws at params[0] and
                // ends in the catch with null.
                if (params != null) {
                    url = params[0];
                }

                HashMap<String, String> map = new HashMap<String, String>();

                map.put(Constants.HTTP_USER_NAME, et_user_name_register.getEditableText().toString().trim());
                map.put(Constants.PASS_WORD, et_user_psw_register.getEditableText().toString().trim());
                map.put(Constants.HTTP_REGION, countryName);
                map.put("clientId", clientId);
                map.put("clientSecret", clientSecret);
                // The array is read by position: index 0 is sent as channelId, 1 as appId and 2 as
                // cpId, so it must hold at least three entries.
                String[] appInfor = UQUtils.getAppInfor(getApplicationContext());

                // 传入渠道、应用、设备信息等
                map.put("channelId", appInfor[0]);
                map.put("appId", appInfor[1]);
                map.put("cpId", appInfor[2]);
                map.put("deviceId", UQUtils.getDeviceID(getApplicationContext()));
                // Whatever JSON ConnectionNet returns goes to onPostExecute, which reads its
                // status code and status info fields.
                return ConnectionNet.connectService(url, map, getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The field takes the value that UQUtils.showUpayDialog returns, so that onPostExecute
            // and onDestroy dismiss the same instance.
            showUpayDialog = new UPayProgressDialog(RegisterAuthActivity.this);
            showUpayDialog = UQUtils.showUpayDialog(showUpayDialog);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed first, so it also goes away on the null-result path and
                // when the code below throws.
                if (showUpayDialog != null) {
                    showUpayDialog.dismiss();
                }
                if (result == null) {
                    String msg = CusRes.getIns().getResString("upay_sdk_note_net_time_out"); // R.string.upay_sdk_note_net_time_out
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    // optInt yields 0 when the status field is missing or not numeric, and 0
                    // matches no branch below, so such a response ends in the toast branch.
                    int status = result.optInt(Constants.STATUSCODE);
                    String statusInfor = result.optString(Constants.STATURSINFOR);

                    if (status == 200) {// 注册成功
                        // On success statusInfor is itself JSON text that holds accessToken,
                        // userId and user. If it fails to parse, the exception reaches the outer
                        // catch, which sends a system-error callback and leaves the screen open.
                        JSONObject json = new JSONObject(statusInfor);
                        String accessToken = json.optString("accessToken");
                        String userId = json.optString("userId");
                        String userInfor = json.optString("user");
                        // The success steps run in this order: store the user locally, call the
                        // success callback, record statistics, fill and send the GS bean, then
                        // finish.
                        DbTool.insterUserData(RegisterAuthActivity.this, userInfor, accessToken);
                        Bundle b = UQUtils.getSuccessBundle(accessToken, userId, "", UQConstants.UQ_UQSOFT_CODE, userInfor);
                        CallbackCpUser.callBackSuccess(b);// 成功后回调

                        DataStatics.getInstance(RegisterAuthActivity.this).recordRegister(accessToken, userId, "1", RegisterAuthActivity.this);

                        // GS 注册账号上报
                        GSBean gsbean = GSBean.getInstance(RegisterAuthActivity.this);
                        String cpId = UPayGameChannelHelper.getCpId(RegisterAuthActivity.this);
                        String appId = UPayGameChannelHelper.getAppId(RegisterAuthActivity.this);
                        String channelId = UPayGameChannelHelper.getPubChannelId(RegisterAuthActivity.this);
                        // The account id is the literal prefix "10025" joined to the server's
                        // userId; for example, userId 42 gives "1002542".
                        String accountId = "10025" + userId;
                        // The bean is a shared instance from GSBean.getInstance, filled with ids
                        // read from UPayGameChannelHelper, not with the appInfor values sent in
                        // the request.
                        gsbean.setCpId(cpId);
                        gsbean.setAppId(appId);
                        gsbean.setChannelId(channelId);
                        gsbean.setAccountId(accountId);

                        Log.e("uqsdk", "示例官网包注册gs上报: appid=" + appId + ",cpId=" + cpId + ",channenlId=" + channelId +",accountId= "+accountId );
                        GS.getIntance().registAccount(RegisterAuthActivity.this, gsbean);

                        finish();
                    } else if (status == 621) {
                        CallbackCpUser.callBackError(UQConstants.U360_APP_ID_CODE, UQConstants.U360_APP_ID);
                        finish();
                    } else if (status == 624) {
                        CallbackCpUser.callBackError(UQConstants.U360_TOKEN_EXPIRED_CODE, statusInfor);
                        finish();
                    } else if (status == 625) {
                        CallbackCpUser.callBackError(UQConstants.U360_INVALID_CODE, statusInfor);
                        finish();
                    } else if (status == 500) {
                        CallbackCpUser.callBackError(UQConstants.U360_SYSTEM_ERROR_CODE, statusInfor);
                        finish();
                    } else {
                        // Any other status, including the field-level codes handled in the switch
                        // below, only shows the server message and keeps the screen open for
                        // another attempt.
                        Toast.makeText(getApplicationContext(), statusInfor, Toast.LENGTH_SHORT).show();
                    }

                    // This switch runs for every non-null result, even after a branch above called
                    // finish: 451 and 456 set the user name box to this drawable, 452 the password
                    // box, 453 and 457 the email box, and 455 only logs.
                    int resId = CusRes.getIns().getDrawableId("uq_input_box_bg"); // R.drawable.uq_input_box_bg
                    int layoutId;
                    switch (status) {
                    case 451:
                    case 456:
                        layoutId = CusRes.getIns().getRestViewID("layout_username"); // R.id.layout_username;
                        findViewById(layoutId).setBackgroundResource(resId);
                        break;
                    case 452:
                        layoutId = CusRes.getIns().getRestViewID("layout_pw"); // R.id.layout_pw;
                        findViewById(layoutId).setBackgroundResource(resId);
                        break;
                    case 453:
                    case 457:
                        layoutId = CusRes.getIns().getRestViewID("layout_email"); // R.id.layout_email;
                        findViewById(layoutId).setBackgroundResource(resId);
                        break;
                    case 455: // 注册地区字段错误
                        Logger.d("注册地区不合法: " + statusInfor);
                        break;

                    default:
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The catch covers parsing and every call above, so an exception from any of them
                // sends a system-error callback, and in that case the screen is not finished.
                CallbackCpUser.callBackError(UQConstants.U360_SYSTEM_ERROR_CODE, UQConstants.U360_SYSTEM_ERROR);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first, and then the cancel callback goes out; the back
        // layout's tap in onClick also ends here, so it reports a cancel too.
        CallbackCpUser.callBackError(UQConstants.U360_USER_CANCEL_CODE, UQConstants.U360_USER_CANCEL);// 注册退出也需要回调
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog from outliving the activity when the screen is destroyed
        // while a request is still running.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (showUpayDialog != null) {
            showUpayDialog.dismiss();
        }
        // Sets the shared static Constants.isTermsServiceChecked to true each time this screen is
        // destroyed; this class itself never reads it.
        Constants.isTermsServiceChecked = true;
    }

    // 请求验证码
    class TaskRequestVerifyCode extends AsyncTask<String, Void, String> {

        /**
         * Posts to params[0] with no body, saves the response cookies into the private "Cookie"
         * preferences, and returns the "result" string from the JSON body; any failure, including
         * a missing "result" key (getString throws), returns null.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = UQUtils.getNewHttpClient(getApplicationContext());
                HttpPost httpRequest = new HttpPost(params[0]);
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                // Cookies are saved before the body is read, so they are kept even if reading or
                // parsing the body fails afterwards.
                UQUtils.SaveCookies(httpResponse, getApplicationContext(),
                        getSharedPreferences("Cookie", Context.MODE_PRIVATE));

                InputStream is = httpResponse.getEntity().getContent();
                String inputData = UQUtils.convertStreamToString(is);
                return new JSONObject(inputData).getString("result");
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showUpayDialog = new UPayProgressDialog(RegisterAuthActivity.this);
            showUpayDialog = UQUtils.showUpayDialog(showUpayDialog);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes on the failure
            // path as well.
            if (showUpayDialog != null) {
                showUpayDialog.dismiss();
            }
            if (result == null) {
                String msg = CusRes.getIns().getResString("upay_sdk_note_net_time_out"); // R.string.upay_sdk_note_net_time_out
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
            et_user_pin_register.setText(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
