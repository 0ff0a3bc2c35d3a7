package com.android.upay.widget;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.android.upay.util.Logger;

/** Shows the float button (FloatView) over the game after login, and takes it away. */
public class FloatViewWidget {

	private static FloatViewWidget instance;
	private FloatView floatView;

	private FloatViewWidget() {
	}

	public static synchronized FloatViewWidget getInstance() {
		if (instance == null) {
			instance = new FloatViewWidget();
		}
		return instance;
	}

	/** Shows the button for this activity, unless it shows already. */
	public void addFloatView(Activity activity) {
		if (floatView != null) {
			return;
		}
		try {
			floatView = new FloatView(activity);
			windowManager(activity).addView(floatView, floatView.getWmParams());
		} catch (Exception e) {
			Logger.d("float view not shown: " + e);
			floatView = null;
		}
	}

	public void removeFloatView(Activity activity) {
		if (floatView == null) {
			return;
		}
		try {
			windowManager(activity).removeView(floatView);
		} catch (Exception e) {
			Logger.d("float view not removed: " + e);
		}
		floatView = null;
	}

	/** The window manager that FloatView moves itself with. */
	private static WindowManager windowManager(Activity activity) {
		return (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
}
