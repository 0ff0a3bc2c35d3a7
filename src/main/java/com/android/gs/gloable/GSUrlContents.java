/*
 * Holds the test and production report endpoints; ReportData.connectDataServer picks one using
 * GS.GS_DEBUGMODE.
 */
package com.android.gs.gloable;

/**
 * 请求数据的地址<br/>
 * 
 */
public class GSUrlContents {
	// 数据请求
	public static final String GS_REPORTDATA_CESHI = "https://test.report.example/gsup/data/listen";// 测试地址
	public static final String GS_REPORTDATA_ZHENGSHI = "https://data.report.example/gsup/data/listen";// 正式地址
}
