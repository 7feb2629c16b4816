/*
 * Checks whether a newer build of the app exists on the server and, if the user agrees, downloads
 * and installs it. When the screen is created it reads the installed version code and posts a
 * signed version request through Volley. The response listener compares the server's version code
 * with the local one and, when the server's is higher, offers a download dialog. Accepting it
 * starts a worker thread that streams the package to external storage and reports progress to a
 * main-thread Handler through the shared curProgress field. The Handler hands the finished file to
 * the system installer.
 */
package com.action.hzzq.sporter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Stays 0 if the package lookup fails, so any positive server version then counts as newer.
     */
    private int mLocalVersionCode = 0;
    private int mServerVersionCode = 0;
    private String mServerVersionInformation = "";
    /**
     * Filled from the response's release_package field and read later by the download thread, so
     * it must be set before the download starts.
     */
    private String downloadUrl = "";
    private LinearLayout ib_updateapp_left;
    private TextView textview_checkupdata_loading;
    private TextView textview_checkupdata_loading_icon;
    private TextView textview_checkupdata_num;
    private ProgressBar progressBar_checkupdata_loading;
    private LinearLayout linearLayout_checkupdata_stopdownload;

    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            JSONObject jo;
            try {
                ResponseHelper rh = new ResponseHelper(response);
                if (rh.isResponseOK()) {
                    jo = rh.getDataJsonArray().getJSONObject(0);
                    mServerVersionCode = Integer.parseInt(jo.getString("version_code"));
                    mServerVersionInformation = jo.getString("version_information");
                    // strip escaping backslashes from the package URL
                    downloadUrl = jo.getString("release_package").replace("\\", "");
                    // Example: local 5 and server 6 opens the download dialog, while server 5 or
                    // lower only shows the no-update text.
                    if (isNeedUpdate()) {
                        textview_checkupdata_loading.setText(R.string.CheckUpdateActivity_textview_checkupdate_downloading);
                        setupDialog();
                    } else {
                        textview_checkupdata_loading.setText(R.string.CheckUpdateActivity_textview_checkupdate_No_Need);
                    }
                } else {
                    ShowError(rh.getErrorCode(), rh.getErrorMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowError("", error.getMessage());
        }
    };
    /**
     * The what codes the download thread sends to the Handler: one progress tick per chunk, then
     * one install request.
     */
    private final int UPDARE_TOKEN = 0x29;
    private final int INSTALL_TOKEN = 0x31;
    private int curProgress = 0;
    /**
     * Starts true so that no download runs until the user accepts the dialog; the copy loop checks
     * this flag on every chunk and stops as soon as it is true again.
     */
    private boolean isCancel = true;
    private final String FILE_SEPARATOR = "/";
    private final String FILE_PATH = Environment.getExternalStorageDirectory() + FILE_SEPARATOR + "SporterManDownFile" + FILE_SEPARATOR;
    /**
     * Built once per activity instance with a timestamp, so each visit writes a new file, and
     * installApp opens this same path.
     */
    private final String FILE_NAME = FILE_PATH + "SporterMan(" + Tool.getTimeStamp() + ").apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_app);
        mActivity = this;
        // Read before initView, because initView starts the request whose response is compared
        // against this value.
        mLocalVersionCode = getVersionCode();
        initView();
    }

    private void initView() {
        ib_updateapp_left = (LinearLayout) findViewById(R.id.ib_updateapp_left);
        textview_checkupdata_loading = (TextView) findViewById(R.id.textview_checkupdata_loading);
        textview_checkupdata_loading_icon = (TextView) findViewById(R.id.textview_checkupdata_loading_icon);
        textview_checkupdata_num = (TextView) findViewById(R.id.textview_checkupdata_num);
        progressBar_checkupdata_loading = (ProgressBar) findViewById(R.id.progressBar_checkupdata_loading);
        linearLayout_checkupdata_stopdownload = (LinearLayout) findViewById(R.id.linearLayout_checkupdata_stopdownload);
        // The progress bar and stop control stay hidden until the user accepts the download.
        progressBar_checkupdata_loading.setVisibility(View.INVISIBLE);
        linearLayout_checkupdata_stopdownload.setVisibility(View.INVISIBLE);

        ib_updateapp_left.setOnClickListener(this);
        linearLayout_checkupdata_stopdownload.setOnClickListener(this);
        checkUpdate();
    }

    private void checkUpdate() {
        // The request carries the stored user's guid, a timestamp and a token derived from both,
        // so a user must be logged in before this screen opens.
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(mActivity).getUserInfo();
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("actioncode", "version");
        infoMap.put("user_guid", loginUserInfo.getUser_guid());
        String timeStamp = Tool.getTimeStamp();
        infoMap.put("timestamp", timeStamp);
        String timeStampTokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        infoMap.put("token", MessageTokenEncode.getUserGuidToken(timeStampTokenString, loginUserInfo.getUser_guid()));
        VolleyQueue.getInstance(mActivity).onRequestPost(infoMap, UrlUtil.URL_SETTING, responseListener, errorListener);
    }

    private void setupDialog() {
        DialogHelper dh = new DialogHelper(mActivity);
        dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                progressBar_checkupdata_loading.setVisibility(View.VISIBLE);
                linearLayout_checkupdata_stopdownload.setVisibility(View.VISIBLE);
                // The flag must be cleared before the thread starts, or the copy loop would exit
                // on its first check.
                isCancel = false;
                downloadApp();
                dialog.cancel();
            }
        });
        dh.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                textview_checkupdata_loading.setText(R.string.CheckUpdateActivity_textview_checkupdate_userstoploading);
                dialog.cancel();
            }
        });
        dh.show(getResources().getString(R.string.CheckUpdateActivity_textview_checkupdate_isdownload));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_updateapp_left:
                finish();
                break;
            // Leaving the screen is how a download gets stopped: onDestroy raises the cancel flag
            // that the copy loop watches.
            case R.id.linearLayout_checkupdata_stopdownload:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running download at its next chunk, so the worker no longer posts progress to a
        // finished screen.
        isCancel = true;
    }

    /**
     * Only a strictly higher server version counts as an update, so an equal version never
     * triggers a download.
     */
    private Boolean isNeedUpdate() {
        if (mLocalVersionCode >= mServerVersionCode)
            return false;
        else {
            return true;
        }
    }

    /**
     * Returns the installed versionCode, or 0 if the package manager cannot find this app.
     */
    private int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        int returnInt = 0;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            returnInt = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return returnInt;
    }

    /**
     * Runs the network and file I/O on a new thread and never touches views from it; every UI
     * change goes through the Handler.
     */
    private void downloadApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                FileOutputStream out = null;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length, which switches
                    // progress and completion to the unknown-length branches below.
                    long fileLength = conn.getContentLength();
                    in = conn.getInputStream();
                    File filePath = new File(FILE_PATH);
                    // mkdir creates only the last folder, which works because the parent is the
                    // external storage root.
                    if(!filePath.exists())
                        filePath.mkdir();
                    out = new FileOutputStream(new File(FILE_NAME));
                    byte s[] = new byte[1024];
                    int n = 0;
                    long currentProgress = 0;
                    // Copies in 1 KB chunks until the stream ends or the user leaves the screen.
                    while ((n = in.read(s)) != -1 && !isCancel) {
                        out.write(s, 0, n);
                        currentProgress += n;
                        if (fileLength > 0) {
                            // Example: 512000 of 1024000 bytes gives 0.5 × 100 = 50 percent; the
                            // value is stored in a field for the Handler to read.
                            curProgress = (int) (((float) currentProgress / fileLength) * 100);
                        }
                        handler.sendEmptyMessage(UPDARE_TOKEN);
                        // With a known length, install is requested as soon as all bytes are
                        // written; if the stream ends short, or the user cancels, no install
                        // message is sent.
                        if (fileLength > 0 && currentProgress >= fileLength) {
                            handler.sendEmptyMessage(INSTALL_TOKEN);
                            break;
                        }
                    }
                    out.flush();
                    // With an unknown length there is no byte count to check, so the install is
                    // requested once the stream has ended and the user has not cancelled.
                    if (fileLength <= 0 && !isCancel) {
                        handler.sendEmptyMessage(INSTALL_TOKEN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can update
     * views safely.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDARE_TOKEN:
                    // Reads the shared percentage at delivery time, so messages posted in quick
                    // succession may show the same value.
                    progressBar_checkupdata_loading.setProgress(curProgress);
                    textview_checkupdata_num.setText(curProgress + "%");
                    break;
                case INSTALL_TOKEN:
                    textview_checkupdata_loading.setText(R.string.CheckUpdateActivity_textview_checkupdate_download_OK);
                    progressBar_checkupdata_loading.setVisibility(View.VISIBLE);
                    linearLayout_checkupdata_stopdownload.setVisibility(View.INVISIBLE);
                    installApp();
                    break;
            }
        }
    };

    /**
     * Shows an error toast if the downloaded file is absent; otherwise it hands the file to any
     * activity that handles an APK view intent.
     */
    private void installApp() {
        File appFile = new File(FILE_NAME);
        if (!appFile.exists()) {
            Toast.makeText(mActivity, R.string.CheckUpdateActivity_textview_checkupdate_error, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + appFile.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }
}
