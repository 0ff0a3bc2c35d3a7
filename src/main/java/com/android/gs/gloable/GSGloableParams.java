/*
 * Holds a single static GSProxyBase reference that starts as null.
 */
package com.android.gs.gloable;

import com.android.gs.GSProxyBase;

/**
 * Gs的gloabl变量类<br/>
 */
public class GSGloableParams {
    public static GSProxyBase gsProxyBase = null;
}
