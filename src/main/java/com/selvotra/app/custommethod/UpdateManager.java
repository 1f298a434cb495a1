/*
 * Checks the server for a newer build of this app and installs it. checkUpdate posts the channel
 * and the installed versionCode. When the reply has retCode 1 and a higher versionCode in retObj,
 * showNoticeDialog asks the user, and its confirm button runs downloadApk. downloadApk saves
 * update.apk under ApiConstant.SD_DIRECTORY, updates progressDialog as bytes arrive, then opens
 * the file with the package installer.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvotra.app.R;
import com.selvotra.app.Util.ApiConstant;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.view.dialog.footDialog.UpDateAppDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * App self-update. checkUpdate asks the server for the newest version of this app's channel. When
 * its versionCode is above the installed one the user is offered the update; the APK is then
 * downloaded with its progress in UpDateAppDialog ("后台更新" only hides the dialog) and handed to
 * the system installer.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    /**
     * 查询最新版本: params channel, versionCode; retObj {versionCode, versionName, url}
     */
    private static final String APP_VERSION_URL = Tapplication.SNSUrl + "generalFunction/appVersion";

    private Context mContext;
    /**
     * Set in downloadApk before the request starts, so the download callbacks that read it find it
     * assigned.
     */
    private UpDateAppDialog progressDialog;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void checkUpdate() {
        RequestParams params = new RequestParams();
        params.put("channel", Tapplication.getChannelNum());
        params.put("versionCode", getVersionCode());
        AsyncHttpUtil.post(APP_VERSION_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Any retCode other than 1 is ignored without a message. Missing or mistyped
                    // keys throw JSONException, which is only logged.
                    if (response.getInt("retCode") == 1) {
                        JSONObject version = response.getJSONObject("retObj");
                        // Only a strictly higher code brings up the prompt: server 12 against
                        // installed 12 shows nothing.
                        if (version.getInt("versionCode") > getVersionCode()) {
                            showNoticeDialog(version.getString("versionName"), version.getString("url"));
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "bad version reply: " + response);
                }
            }
        });
    }

    private int getVersionCode() {
        try {
            // If the lookup fails the result is 0, so any server versionCode above 0 counts as
            // newer.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showNoticeDialog(String versionName, final String url) {
        new CustomConfirmDialog(mContext, R.style.confirmDialog, "发现新版本", "最新版本：" + versionName,
                "立即更新", "以后再说", "updateApp", new CustomConfirmDialog.OnCustomDialogListener() {
            @Override
            public void btnYesOnclick() {
                downloadApk(url);
            }

            // Declining does nothing. The user is asked again only on a later checkUpdate call.
            @Override
            public void btnNoOnclick() {
            }
        }).show();
    }

    private void downloadApk(String url) {
        progressDialog = new UpDateAppDialog(mContext, R.style.confirmDialog, new UpDateAppDialog.UpDateAppDialogInterface() {
            @Override
            public void updateBtnCallBack() {
                // Only the dialog is hidden. The download keeps running, and its callbacks still
                // update and dismiss this same dialog.
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
        File dir = new File(ApiConstant.SD_DIRECTORY);
        // Creates the target directory and any missing parents before the file is written.
        dir.mkdirs();
        new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(new File(dir, "update.apk")) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // totalSize is not positive when the length is unknown, so progress is skipped
                // then and the division by zero is avoided. The product is computed in long:
                // 3,000,000 of 12,000,000 bytes gives 25.
                if (totalSize > 0) {
                    int percent = (int) (bytesWritten * 100 / totalSize);
                    progressDialog.setProgress(percent);
                    progressDialog.setProgressText(percent + "%");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                progressDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK lets the installer start even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                progressDialog.dismiss();
                Tapplication.showErrorToast("下载失败");
            }
        });
    }
}
