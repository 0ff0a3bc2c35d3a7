/*
 * Connects a Unity game to the payment SDK reached through UPayGameSDK. Unity calls the static
 * methods, and each one posts its SDK call onto the UI thread of UnityPlayer.currentActivity and
 * returns at once. Results come back later through SDK callbacks. Each callback that reports to
 * Unity builds a JSON object keyed by CommonDefine constants and passes its text to
 * unity3dSendMessage. initSDK stores the Unity object and method names that those messages are
 * sent to, so it must run before any pay or tryQuit callback fires.
 */
package com.brarotra;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CNTaiqiPayBridge {
    /**
     * Target object name for UnitySendMessage, together with the method name below; both stay null
     * until initSDK sets them.
     */
    private static String U3DNotifyClass = null;
    private static String U3DNotifyMethod = null;

    /**
     * Only records the two names and starts nothing in the SDK; calling it again redirects all
     * later messages.
     */
    public static void initSDK(String u3dNotifyClass, String u3dNotifyMethod)
    {
        U3DNotifyClass = u3dNotifyClass;
        U3DNotifyMethod = u3dNotifyMethod;
    }
    
    // the rsaPublic of taiqi platform
    public static final String RSA_UPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsqc+r3jhbexbu56vQuFdDVt+O18lQzgkvd62E5bkrQqoWOqC+yx+I4XwolQOpZrsvP/DTOxGhIUI3PNOcrdz8bjwrStqDQwzNVhLTJOaN+ML5izRmVRrm1WklM2+fIsILA6sK/dRoBw2yI+Xb3yXz7Cw3gy3A9VN0OeHJLqgWlwIDAQAB";
    
    /**
     * Starts one purchase and returns before it finishes; Unity learns the outcome only as a
     * message whose act is Action_pay. orderId is the game's own order ID: it goes into the
     * order's mark message and is echoed back only on success, so failure and cancel messages
     * carry no order ID.
     */
    public static void pay(final float price, final String productName, final String userId, 
            final String  orderId,
            final String appId,
            final String cpId,
            final String notifyURL, 
            final String rsaPrivate,
            final String priceDesc, 
            final String productId)
    {
        // The Runnable captures the final parameters, and the SDK pay call then runs on the UI
        // thread.
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() 
        {
            @Override
            public void run() 
            {
                UserOrder userOrder=new UserOrder();
                userOrder.setUserId(userId);
                userOrder.setAppId(appId);
                userOrder.setCpId(cpId);
                userOrder.setGoodsName(productName);
                userOrder.setMarkMsg(orderId);// cp's order ID
                userOrder.setAmount(price);
                userOrder.setNoticeUrl(notifyURL);
                userOrder.setRSA_PRIVATE(rsaPrivate);
                userOrder.setPriceDesc(priceDesc);
                userOrder.setProductId(productId);
                // Currency, app name and CP name are fixed here rather than taken from the caller.
                userOrder.setCurrency("CNY");
                // Every order carries the class's public key constant next to the caller's private
                // key.
                userOrder.setRSA_UPAY_PUBLIC(RSA_UPAY_PUBLIC);
                userOrder.setAppName("战火与秩序");
                userOrder.setCpName("示范游戏工作室");

                UPayGameSDK.getInstance().pay(UnityPlayer.currentActivity,
                        userOrder,
                        new UPayGamePay() {
                            
                            @Override
                            public void onPaySuccess(String ext) {
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put(CommonDefine.action, CommonDefine.Action_pay);
                                    jo.put(CommonDefine.error, CommonDefine.ERROR_SUCCESS);
                                    jo.put(CommonDefine.payType, "taiqi");
                                    jo.put(CommonDefine.orderId, orderId);
                                    jo.put(CommonDefine.extData, ext);
                                    
                                    unity3dSendMessage(jo.toString());
                                }
                                catch (JSONException e) {
                                    // impossible
                                }
                            }
                            
                            @Override
                            public void onPayFail() {
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put(CommonDefine.action, CommonDefine.Action_pay);
                                    jo.put(CommonDefine.error, CommonDefine.ERROR_UNKNOWN);

                                    unity3dSendMessage(jo.toString());
                                }
                                catch (JSONException e) {
                                    // impossible
                                }
                            }

                            @Override
                            public void onPayCancel() {
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put(CommonDefine.action, CommonDefine.Action_pay);
                                    jo.put(CommonDefine.error, CommonDefine.ERROR_UNKNOWN);
                                    jo.put(CommonDefine.extData, "支付已经取消");

                                    unity3dSendMessage(jo.toString());
                                }
                                catch (JSONException e) {
                                    // impossible
                                }
                            }
                    });
            }
        });
    }
    
    /**
     * Asks the SDK to run its exit flow; which of the three callbacks fires is up to the SDK.
     */
    public static void tryQuit() 
    {
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() 
        {
            @Override
            public void run() 
            {
                UPayGameSDK.getInstance().exit(UnityPlayer.currentActivity, 
                    new UPayGameExit() {
                        
                        @Override
                        public void onExit() {
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put(CommonDefine.action, CommonDefine.Action_Quit);
                                jo.put(CommonDefine.error, CommonDefine.ERROR_SUCCESS);
                                jo.put(CommonDefine.extData, "1");
                                
                                unity3dSendMessage(jo.toString());
                            }
                            catch (JSONException e) {
                                // impossible
                            }
                        }
                        
                        @Override
                        public void onExceptionExit() {
                            CNTaiqiBridge.quitAndKill();
                        }

						@Override
						public void onShowExit() {
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put(CommonDefine.action, CommonDefine.Action_Quit);
                                jo.put(CommonDefine.error, CommonDefine.ERROR_SUCCESS);
                                
                                unity3dSendMessage(jo.toString());
                            }
                            catch (JSONException e) {
                                // impossible
                            }
						}
                });
            }
        });
    }
    
    /**
     * Reports role and zone data to the SDK, and nothing is sent back to Unity. stateTag is passed
     * through unchanged.
     */
    public static void submitChannelData(final String roleId, final String roleName,
                                         final int roleLevel,
                                         final int vipLV, final int balance, final String zoneId,
                                         final String zoneName,
                                         final String alliname, final String createTime,
                                         final int stateTag)
    {
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() 
        {
            @Override
            public void run() 
            {
                ChannelBean channelBean = new ChannelBean();
                channelBean.setRoleId(roleId);
                channelBean.setRoleName(roleName);
                
                // ChannelBean takes these values as strings, so each int becomes decimal text:
                // roleLevel 35 becomes "35" and a balance of -5 becomes "-5".
                channelBean.setRoleLevel(Integer.toString(roleLevel));
                channelBean.setVip(Integer.toString(vipLV));
                channelBean.setBalance(Integer.toString(balance));
                
                channelBean.setZoneId(zoneId);
                channelBean.setZoneName(zoneName);
                channelBean.setPartyName(alliname);
                channelBean.setCreateTime(createTime);
                
                //调用太奇接口提交渠道数据
                UPayGameSDK.getInstance().submmitChannelData(channelBean, stateTag);
            }
        });
    }
    
    /**
     * Shared by the pay and quit callbacks. It sends to whatever names initSDK last stored.
     */
    static void unity3dSendMessage(String msg)
    {
        UnityPlayer.UnitySendMessage(U3DNotifyClass, U3DNotifyMethod, msg);
    }
}
