/*
 * Holds three single-letter string constants for task status values.
 */
package com.android.gs.gloable;

/**
 * Gs任务状态类<br/>
 */

public class QuestStatu {
    public static final String a = "a";    //接受
    public static final String c = "c";    //完成
    public static final String f = "f";    //放弃
}
