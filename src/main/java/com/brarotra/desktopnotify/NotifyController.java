/*
 * Shows Android status-bar notifications for a NotifyService, either scheduled locally or pushed
 * as a JSON array. addNewNotification parses a JSON message into a NotifyData and stores it in
 * notifyMap by id. checkLocalNotification is polled to fire each entry whose time has passed; it
 * moves daily entries one day on and drops the rest. showServerNotification fires its items at
 * once without storing them. Every path ends in showNotification, which needs setMainActivityName
 * called first so the tap intent names an activity class.
 */
package com.brarotra.desktopnotify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotifyController {
    /**
     * 86,400,000 ms, which fits in an int and is added to a long notifyTime.
     */
    private static final int MilliSecondsOneDay = 24 * 60 * 60 * 1000;

    private NotifyService service;
    
    /**
     * If the system returns no manager, this is null and no notification is ever shown.
     */
    private NotificationManager  notificatioManager;
    /**
     * Decoded once from the app_icon drawable and reused; finish clears it.
     */
    private Bitmap largeIcon;
    /**
     * Pending local notifications keyed by msgId. A new message with an existing id replaces the
     * old entry.
     */
    private Map<Integer, NotifyData> notifyMap;
    
    private String mainActivityClass;
    /**
     * The last url received through addNewNotification. It is empty until then and is kept across
     * finish.
     */
    private String serverNotifyUrl;
    
    public NotifyController(NotifyService service_)
    {
        notifyMap = new HashMap<Integer, NotifyData>();
        serverNotifyUrl = "";
        
        service = service_;
        notificatioManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * Fires due entries with a null title, so the app name is used. A daily entry moves forward by
     * exactly one day per firing: an entry two days overdue fires now, is still one day overdue,
     * and fires again on the next check.
     */
    public void checkLocalNotification()
    {
        if (notifyMap.size() <= 0)
            return;
        
        // Ids are collected first and removed after the loop, because removing from notifyMap
        // while iterating its keySet would throw ConcurrentModificationException.
        LinkedList<Integer> itemToRemove = null;
        long now = System.currentTimeMillis();
        for (Integer id : notifyMap.keySet())
        {
            NotifyData note = notifyMap.get(id);
            if (note == null)
                continue;
            
            if (note.notifyTime < now)
            {
                showNotification(null, note.message, id);
                if (note.dailyNotify)
                {
                    note.notifyTime += MilliSecondsOneDay;
                }
                else
                {
                    if (itemToRemove == null)
                        itemToRemove = new LinkedList<Integer>();
                    
                    itemToRemove.add(id);
                }
            }
        }
        
        if (itemToRemove != null)
        {
            for (Integer id : itemToRemove)
            {
                notifyMap.remove(id);
            }
        }
    }
    
    /**
     * Each item needs an int "id", or getInt throws and the item is skipped. "t" and "c" default
     * to empty strings, so a missing title shows as empty rather than the app name, and an item
     * with missing content is not shown.
     */
    public void showServerNotification(JSONArray data)
    {
        if (data == null)
        {
            return;
        }
        
        for (int i = 0; i < data.length(); ++i)
        {
            JSONObject jo = data.optJSONObject(i);
            if (jo == null)
                continue;
            
            try
            {
                int id = jo.getInt("id");
                String title = jo.optString("t");
                String content = jo.optString("c");
                showNotification(title, content, id);
            }
            catch (Exception ex)
            {
                continue;
            }
        }
    }
    
    /**
     * A message with a url only updates serverNotifyUrl and schedules nothing.
     */
    public void addNewNotification(String message)
    {
        NotifyData data = NotifyData.fromJSON(message);
        if (data == null)
        {
            return;
        }

        if (data.url != null)
        {
            serverNotifyUrl = data.url;
            return;
        }
        
        // notifyTime was parsed as now plus "tm" seconds, so it is in the past only when tm is
        // negative. A daily entry with tm -60 becomes now - 60,000 + 86,400,000 ms, while a
        // one-shot entry is dropped.
        if (data.notifyTime < System.currentTimeMillis())
        {
            if (!data.dailyNotify)
                return;
            
            data.notifyTime += MilliSecondsOneDay;
        }

        notifyMap.put(data.msgId, data);
    }
    
    public String GetServerNotifyUrl()
    {
        return serverNotifyUrl;
    }
    
    /**
     * Cancels every notification posted by this app and forgets pending ones; serverNotifyUrl and
     * mainActivityClass are kept.
     */
    public void finish()
    {
        largeIcon = null;
        
        if (notificatioManager != null)
            notificatioManager.cancelAll();
        
        notifyMap.clear();
    }
    
    public void setMainActivityName(String mainclass)
    {
        mainActivityClass = mainclass;
    }
    
    @SuppressLint("NewApi")
    private void showNotification(String title, String content, int notifyID)
    {
        if (notificatioManager == null)
        {
            return;
        }
        
        // Content of two characters or fewer is skipped: "OK" is not shown, but "Yes" is.
        final int MAX_TITLE_SIZE = 2;
        if (content == null || content.length() <= MAX_TITLE_SIZE)
        {
            return;
        }
        
        if (title == null)
            title = service.getString(getStringResource("app_name"));
        
        int iconId = getDrawableResource("wao_notify_s");
        
        Intent messageIntent = getIntent();
        
        // Every notification gets the same request code and intent, so every tap launches the main
        // activity.
        PendingIntent messagePendingIntent = PendingIntent.getActivity(service, 0, messageIntent, 0);

        // While decoding keeps failing it is retried on each call, and the notification just goes
        // without a large icon.
        if (largeIcon == null)
        {
            try 
            {
                largeIcon = BitmapFactory.decodeResource(service.getResources(), getDrawableResource("app_icon"));
            }
            catch (Exception ex) 
            {
            }
        }
        
        Notification.Builder notificationBuilder = new Notification.Builder(service);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        // setVisibility exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) 
        {
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        notificationBuilder
        .setAutoCancel(true)
        .setContentTitle(title)
        .setContentText(content)
        .setSmallIcon(iconId)
        .setContentIntent(messagePendingIntent)
        .setWhen(System.currentTimeMillis());
        
        if (largeIcon != null)
        {
            notificationBuilder.setLargeIcon(largeIcon);  
        }
        
        Notification notification;  
        // build() exists from API 16; older devices fall back to getNotification().
        if (Build.VERSION.SDK_INT > 15)
        {
            notification = notificationBuilder.build(); 
        }
        else
        {
            notification = notificationBuilder.getNotification();
        }
        
        // Posting with an id that is already on screen replaces that notification.
        notificatioManager.notify(notifyID, notification);
    }
    
    private Intent getIntent()
    {
        // Builds an explicit ACTION_MAIN intent for mainActivityClass inside this package.
        ComponentName componentName = new ComponentName(service.getPackageName(), mainActivityClass);
        Intent result = new Intent(Intent.ACTION_MAIN);  
        result.setComponent(componentName);  
        return result;  
    }
    
    /**
     * Looks up a resource id by name at run time; getIdentifier returns 0 when no such resource
     * exists.
     */
    private int getStringResource(String name)
    {
        return service.getResources().getIdentifier(name, "string", service.getPackageName());
    }
    
    private int getDrawableResource(String name)
    {
        return service.getResources().getIdentifier(name, "drawable", service.getPackageName());
    }
    
    /**
     * Parsed form of one local notification request. Its fields are public, and the controller
     * changes them in place.
     */
    private static class NotifyData
    {
        public int msgId;
        public long notifyTime;
        public boolean dailyNotify;
        public String url;
        public String message;
        
        /**
         * Defaults are id 1000, not daily, no content, tm 0 (due at parse time) and no url.
         * Returns null only for text that is not a JSON object.
         */
        public static NotifyData fromJSON(String message)
        {
            try
            {
                JSONObject jo = new JSONObject(message);
                NotifyData ret = new NotifyData();
                ret.msgId = jo.optInt("id", 1000);
                ret.dailyNotify = jo.optBoolean("day", false);
                ret.message = jo.optString("con", null);
                // tm is seconds from now, multiplied as a long: tm 3600 gives now + 3,600,000 ms.
                ret.notifyTime = jo.optInt("tm", 0) * 1000L + System.currentTimeMillis();
                ret.url = jo.optString("url", null);
                return ret;
            } 
            catch (JSONException ex) 
            {
                return null;
            }
        }
    }
}
