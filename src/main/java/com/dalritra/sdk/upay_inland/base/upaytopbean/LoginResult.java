/*
 * Holds one login's channel id, channel action, user id, token, extension info and region as
 * strings that start empty. Every setter except setRegion also writes its value into the single
 * static LoginResultCopy instance. Code without a LoginResult can therefore read the most recently
 * set values from any instance. setExtInfo also appends a device code before storing.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.android.gs.utils.LogHelper;

public class LoginResult {
    private String channelId = "";
    private String channelAction = "";
    private String userId = "";
    private String token = "";
    private String extInfo = "";
    private String region = "";

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        // Region is stored only on this instance; LoginResultCopy has no region field.
        this.region = region;
    }

    public String getExtInfo() {//提供给SDK
        return extInfo;
    }

    public void setExtInfo(String extInfo) {//由SDK调用
        // Example: extInfo "abc" with device code "D1" becomes "abc_#D1". Passing an already
        // suffixed value back in appends the suffix again. The device code is read using the
        // global context.
        try{
            //扩展字段后附加设备码
            String extInfoWithDeviceCode = extInfo+"_#"+new UPayGameStaticsImpl().getDeviceCode(UPayGameGloableParams.context);
            LogHelper.out("LoginResult>---getExtInfo>---扩展字段 ： ",extInfoWithDeviceCode);
            // The copy and this field both get the suffixed value. If building it throws, the
            // exception is printed and both keep their old values.
            LoginResult.LoginResultCopy.getLoginResultInstance().setExtInfo(extInfoWithDeviceCode);//添加一份静态拷贝方便扩展使用
            this.extInfo = extInfoWithDeviceCode;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public String getChannelAction() {//提供给SDK
        return channelAction;
    }

    public void setChannelAction(String channelAction) {//由SDK调用
        this.channelAction = channelAction;
        //添加一份静态拷贝方便扩展使用
        LoginResult.LoginResultCopy.getLoginResultInstance().setChannelAction(channelAction);
    }

    public String getUserId() {//提供给SDK
        return userId;
    }

    public void setUserId(String userId) {//由SDK调用
        this.userId = userId;
        //添加一份静态拷贝方便扩展使用
        LoginResult.LoginResultCopy.getLoginResultInstance().setUserId(userId);
    }

    public String getToken() {//提供给SDK
        return token;
    }

    public void setToken(String token) {//由SDK调用
        this.token = token;
        //添加一份静态拷贝方便扩展使用
        LoginResult.LoginResultCopy.getLoginResultInstance().setToken(token);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
        //添加一份静态拷贝方便扩展使用
        LoginResult.LoginResultCopy.getLoginResultInstance().setChannelId(channelId);
    }

    /**
     * LoginResultCopy
     * 对LoginResult进行扩展使用
     */
    public static class LoginResultCopy{
        /**
         * The copy is created once when the class loads, so every caller shares it and it holds
         * the values from the last setter call on any LoginResult.
         */
        private final static LoginResult.LoginResultCopy instance = new LoginResult.LoginResultCopy();
        public static LoginResult.LoginResultCopy getLoginResultInstance(){

            return instance;
        }
        private String channelId = "";
        private String channelAction = "";
        private String userId = "";
        private String token = "";
        private String extInfo = "";
        public String getExtInfo() {//提供给SDK
            return extInfo;
        }

        public void setExtInfo(String extInfo) {//由SDK调用
            try{
                // The value is stored as given; the device-code suffix is added by
                // LoginResult.setExtInfo before it gets here.
                this.extInfo = extInfo;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        public String getChannelAction() {//提供给SDK
            return channelAction;
        }

        public void setChannelAction(String channelAction) {//由SDK调用
            this.channelAction = channelAction;
        }

        public String getUserId() {//提供给SDK
            return userId;
        }

        public void setUserId(String userId) {//由SDK调用
            this.userId = userId;
        }

        public String getToken() {//提供给SDK
            return token;
        }

        public void setToken(String token) {//由SDK调用
            this.token = token;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
