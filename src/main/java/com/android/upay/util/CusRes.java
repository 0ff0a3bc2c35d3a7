package com.android.upay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The SDK's resources, looked up by name in the app's package. getInstance(Context) comes first and
 * keeps that context's application.
 */
public class CusRes {

	private static CusRes instance;
	private Context context;

	private CusRes(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CusRes getInstance(Context context) {
		if (instance == null) {
			instance = new CusRes(context);
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** The instance that getInstance(Context) made. */
	public static CusRes getIns() {
		return instance;
	}

	/** The application's context. */
	public Context getContext() {
		return context;
	}

	private int id(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The string of that name, "" when there is none. */
	public String getResString(String name) {
		int id = id(name, "string");
		return id == 0 ? "" : context.getString(id);
	}

	public int getResLayoutId(String name) {
		return id(name, "layout");
	}

	public int getRestViewID(String name) {
		return id(name, "id");
	}

	public int getDrawableId(String name) {
		return id(name, "drawable");
	}

	public Drawable getResDrawable(String name) {
		return context.getResources().getDrawable(getDrawableId(name));
	}

	public int getResBooleanId(String name) {
		return id(name, "bool");
	}
}
