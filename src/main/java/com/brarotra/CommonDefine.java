/*
 * Holds the JSON key names and integer codes used in the bridge messages sent to Unity. The string
 * constants are key names, and the ints are action and error values placed under those keys.
 */
package com.brarotra;

public class CommonDefine {
    // action
    public static final String action     = "act";
    /**
     * Values for the "act" key. The pay callbacks send 4 and the quit callbacks send 6.
     */
    public static final int Action_init   = 1;
    public static final int Action_login  = 2;
    public static final int Action_logout = 3;
    public static final int Action_pay    = 4;
    public static final int Action_Quit   = 6;
    public static final int Action_product  = 100;
    public static final int Action_Refer  = 101;
    
    // order
    public static final String orderId   = "orderid";

    // pay type
    public static final String payType   = "pt";
    
    // parameter
    public static final String products    = "products";
    public static final String productSKU  = "sku";
    public static final String productPrice    = "pri";
    
    // receiptData
    public static final String receipt     = "d_rep";
    public static final String signature   = "d_sig";
    
    // error code
    public static final String error     = "err";
    /**
     * Values for the "err" key. Success is 1 and the failure codes are negative.
     */
    public static final int    ERROR_SUCCESS = 1;
    public static final int    ERROR_NOT_SUPPORT = -100;
    public static final int    ERROR_UNKNOWN = -200;
    
    // extended field
    public static final String extData   = "ext";
    public static final int GooglePlusSignin = 2223;
    public static final int GOOGLE_REQUEST_LEADERBOARDS = 12345;
    public static final int GOOGLE_REQUEST_ACHIEVEMENTS = 12346;
    public static final int Checkout_request = 2222;
    
    // AppsFlyer ID
    public static final String appsflyerId   = "appsflyerId";
    
    // supportGP
    public static final String supportGP   = "supportGP";
}
