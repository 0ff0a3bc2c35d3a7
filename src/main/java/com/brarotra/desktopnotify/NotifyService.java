package com.brarotra.desktopnotify;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.gs.utils.GSUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * The service that keeps the game's local notifications, and shows the server's notices, while
 * the game is closed. Each Intent that starts it may carry the class name of the activity that a
 * tapped notification opens (MainActivityName) and one NotifyController message (Message):
 * {"id","tm","day","con"} schedules a notification, {"url"} sets the server's notice list, which
 * is fetched and shown. The scheduled ones are checked once a minute.
 */
public class NotifyService extends Service {
    public static final String MainActivityName = "main";
    public static final String Message = "msg";
    private static final long CheckInterval = 60 * 1000;

    private NotifyController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            controller.checkLocalNotification();
            handler.postDelayed(this, CheckInterval);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new NotifyController(this);
        handler.postDelayed(check, CheckInterval);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String mainActivity = intent.getStringExtra(MainActivityName);
            if (mainActivity != null)
                controller.setMainActivityName(mainActivity);

            String message = intent.getStringExtra(Message);
            if (message != null) {
                String url = controller.GetServerNotifyUrl();
                controller.addNewNotification(message);
                if (!url.equals(controller.GetServerNotifyUrl()))
                    loadServerNotification(controller.GetServerNotifyUrl());
            }
        }
        return START_STICKY;
    }

    /** Fetches the notice list (a JSON array of {"id","t","c"}) off the main thread and shows it. */
    private void loadServerNotification(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final JSONArray list = new JSONArray(GSUtils.convertStreamToString(connection.getInputStream()));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            controller.showServerNotification(list);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        controller.finish();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
