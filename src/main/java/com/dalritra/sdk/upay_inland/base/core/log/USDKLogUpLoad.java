/*
 * Gathers SDK log records and sends them through UPayGameChannelHelper.doUpLoad. A lazily created
 * singleton keeps the Context it was first given. upLoad reads every file in the app's external
 * USDKLOG folder on a background thread. It then passes the files and their contents, in matching
 * order, to a second thread, which parses each content as a JSON object, sends the parsed ones as
 * one array, and deletes those files when the upload reports success. doLoad instead sends a
 * single device-info record built from a tag and a message.
 */
package com.dalritra.sdk.upay_inland.base.core.log;

import android.content.Context;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class USDKLogUpLoad {
    private Context mContext;

    private static USDKLogUpLoad logUpload;

    /**
     * Only the first caller's Context is stored; the context argument of later calls is ignored.
     */
    public static synchronized USDKLogUpLoad getInstance(Context context) {
        if (logUpload == null) {
            logUpload = new USDKLogUpLoad(context);
        }
        return logUpload;
    }

    private USDKLogUpLoad(Context context) {
        this.mContext = context;
    }

    public void upLoad() {
        if (UPayGameChannelHelper.isExternalStorageAvailable()) {
            new Thread() {
                @Override
                public void run() {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/Android/data/" + mContext.getPackageName() + File.separator + "USDKLOG";
                    File file = new File(path);
                    if (file.exists() && file.isDirectory()) {
                        // The files array and the list built below share indexes, and Myrunable
                        // relies on that to know which file to delete.
                        File[] fileLogs = file.listFiles();
                        File tempLog;
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0, size = fileLogs.length; i < size; i++) {
                            tempLog = fileLogs[i];
                            if (tempLog.isFile()) {
                                String log = readLogFile(tempLog);
                                list.add(log);
                            } else {
                                // A directory gets an empty string so the indexes stay aligned; an
                                // empty string fails JSON parsing, so that entry is never deleted.
                                list.add("");
                            }
                        }
                        doUpLoad(fileLogs, list);
                    }
                }
            }.start();
        }
    }

    public void doLoad(final String tag, final String logMsg) {
        new Thread() {
            @Override
            public void run() {
                JsonObject data = UPayGameChannelHelper.getDevciesInfors(mContext, tag, logMsg);
                JsonArray dataJson = new JsonArray();
                // The single record is wrapped in a one-element array, so the payload has the same
                // shape as a batch upload.
                dataJson.add(data);
                UPayGameChannelHelper.doUpLoad(mContext, dataJson.toString());
            }
        }.start();
    }


    /**
     * Decodes the whole file with the platform default charset; on an I/O error it returns
     * whatever was read before the failure, which may be empty.
     */
    public String readLogFile(File file) {
        BufferedInputStream bis = null;
        FileInputStream fis = null;
        // Capacity is sized from the byte length, so for plain ASCII logs the buffer does not need
        // to grow.
        StringBuffer sb = new StringBuffer((int) file.length());
        // 创建一个数据缓冲区
        char[] buf = new char[1024 * 8];
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            InputStreamReader reader = new InputStreamReader(bis);

            int len = 0;
            // 循环读取数据
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    private void doUpLoad(File[] fileLogs, ArrayList<String> list) {
        new Thread(new Myrunable(fileLogs, list)).start();
    }

    class Myrunable implements Runnable {
        File[] fileLogs;
        ArrayList<String> list;

        public Myrunable(File[] fileLogs, ArrayList<String> list) {
            this.fileLogs = fileLogs;
            this.list = list;
        }

        @Override
        public void run() {
            int size = list.size();
            JSONArray logArrays = new JSONArray();
            for (int i = 0; i < size; i++) {
                String errorMsg = list.get(i);
                try {
                    // Each file must hold exactly one JSON object; a file holding an array or
                    // several records fails here and is not sent.
                    JSONObject temp = new JSONObject(errorMsg);
                    logArrays.put(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fileLogs[i] = null; // not sent, so kept
                }
            }
            // When no file parsed, nothing is sent and no file is deleted.
            if (logArrays.length() == 0) {
                return;
            }
            boolean isSubmit = UPayGameChannelHelper.doUpLoad(mContext, logArrays.toString());
            // Example: with three files where the second is not JSON, an array of two records is
            // sent, and on success only the first and third files are deleted.
            if (isSubmit) {
                for (int i = 0, totalSize = fileLogs.length; i < totalSize; i++) {
                    File logFile = fileLogs[i];
                    if (logFile != null) {
                        logFile.delete();
                    }
                }
            }
        }
    }
}
