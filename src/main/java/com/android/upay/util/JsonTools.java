package com.android.upay.util;

import com.google.gson.Gson;

/** JSON of an object as the given type: only the fields that the type declares (and its supertypes). */
public class JsonTools {

	public static String toJson(Object object, Class<?> type) {
		return new Gson().toJson(object, type);
	}
}
