/*
 * Uploads image files to Aliyun OSS after making sure the credentials, endpoint and bucket name
 * are known. The constructor loads these four values from saved preferences. If any is blank, it
 * posts message 0 to its Handler, which calls requestOssInfo to fetch the values, save them and
 * then call initOssService; otherwise it calls initOssService directly. run starts a thread for
 * resumableUpload, which uploads with an MD5 check and reports the URL built by jointOssPath to
 * the listener set through registerOSSListeners. The credential fields are static, so every
 * instance and jointOssPath share whatever the latest constructor or fetch wrote.
 */
package com.selvotra.app.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.selvotra.app.Interface.OSSListeners;
import com.selvotra.app.application.Tapplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AliyunOSSClientUitl {

    private static String TAG = "AliyunOSSClientUitl";
    /**
     * Static and overwritten by every constructor and by each successful fetch. The token
     * generator reads these values when it signs, not when the service is set up.
     */
    private static String ACCESS_ID = "";
    private static String ACCESS_KEY = "";
    private static String OSS_ENDPOINT = "";
    private static String BUCKET_NAME = "";
    /**
     * Stays null until initOssService runs. run and resumableUpload test it to decide whether
     * settings must be fetched first.
     */
    private OSSService ossService = null;
    private OSSBucket bucket;
    private OSSListeners mOSSListeners;
    private Context context;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this object. Message 0 sent from any thread therefore runs requestOssInfo on
     * that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    requestOssInfo(context, "YOUR_SECRET_KEY");
                    break;
            }
        }
    };


    public AliyunOSSClientUitl(Context context) {
        ACCESS_ID = Tapplication.tapp.getSaveString("ACCESS_ID");
        ACCESS_KEY = Tapplication.tapp.getSaveString("ACCESS_KEY");
        OSS_ENDPOINT = Tapplication.tapp.getSaveString("OSS_ENDPOINT");
        BUCKET_NAME = Tapplication.tapp.getSaveString("BUCKET_NAME");
        this.context = context;
        // A setting counts as missing when it is null or only whitespace. A single missing value
        // out of the four is enough to refetch all of them.
        if (ACCESS_ID == null
                || "".equals(ACCESS_ID.trim())
                || ACCESS_KEY == null
                || "".equals(ACCESS_KEY.trim())
                || (OSS_ENDPOINT == null || "".equals(OSS_ENDPOINT.trim()))
                || (BUCKET_NAME == null || "".equals(BUCKET_NAME.trim()))) {
            handler.sendEmptyMessage(0);
        } else {
            // 初始化OSSClient
            initOssService(context);
        }
    }

    /**
     * 向后台请求用户空件信息
     */
    public void requestOssInfo(final Context context, final String secretKey) {
        RequestParams params = new RequestParams();
        params.put("secretKey", Utils.md5(secretKey));
        JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // Nothing is retried here and ossService stays null, so the next call to run or
                // resumableUpload starts another fetch.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        // Only retCode 1 is acted on, and only the first element of retObj is
                        // read. Any other code leaves the settings unchanged.
                        if (response.getInt("retCode") == 1) {
                            JSONObject obj = response.getJSONArray("retObj")
                                    .getJSONObject(0);
                            ACCESS_ID = obj.getString("accessID");
                            ACCESS_KEY = obj.getString("accessKey");
                            BUCKET_NAME = obj.getString("bucketName");
                            OSS_ENDPOINT = obj.getString("urlPrefix");
                            if (OSS_ENDPOINT != null) {
                                OSS_ENDPOINT = OSS_ENDPOINT.replaceFirst(
                                        BUCKET_NAME + ".", "");
                                OSS_ENDPOINT = OSS_ENDPOINT.replaceFirst(
                                        "http://", "");
                                OSS_ENDPOINT = OSS_ENDPOINT
                                        .replaceAll("/", "");
                            }
                            Tapplication.tapp.setSaveString("ACCESS_ID",
                                    ACCESS_ID);
                            Tapplication.tapp.setSaveString("ACCESS_KEY",
                                    ACCESS_KEY);
                            Tapplication.tapp.setSaveString(
                                    "OSS_ENDPOINT", OSS_ENDPOINT);
                            Tapplication.tapp.setSaveString(
                                    "BUCKET_NAME", BUCKET_NAME);
                            // Called after the fields are set, so the service and bucket pick up
                            // the fetched endpoint and bucket name.
                            initOssService(context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        XLog.e(TAG, e.toString());
                    }
                }
            }
        };
        AsyncHttpUtil.post(Tapplication.ossInfoUrl, params,
                asynchandler);
    }

    /**
     * 初始化
     */
    private void initOssService(Context context) {
        ossService = OSSServiceProvider.getService();
        ossService.setApplicationContext(context);
        ossService.setGlobalDefaultHostId(OSS_ENDPOINT);
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
        // The string to sign joins the method, MD5, content type and date with newlines. The OSS
        // headers are then appended directly before the resource, with no separator, and the
        // result is signed with the current static ID and key.
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5,
                                        String type, String date, String ossHeaders, String resource) {
                String content = httpMethod + "\n" + md5 + "\n"
                        + type + "\n" + date + "\n" + ossHeaders + resource;
                return OSSToolKit.generateToken(ACCESS_ID, ACCESS_KEY, content);
            }
        });
        // use custom standard time. optional.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(30 * 1000); // 连接超时30秒
        conf.setSocketTimeout(30 * 1000); // socket超时30秒
        conf.setMaxConcurrentTaskNum(5); // 同时最大并发任务数5
        conf.setIsSecurityTunnelRequired(true); // 使用安全通道
        ossService.setClientConfiguration(conf);
        // The bucket is taken after the configuration is applied, and it gets the same private ACL
        // and host as the service defaults.
        bucket = ossService.getOssBucket(BUCKET_NAME);
        bucket.setBucketACL(AccessControlList.PRIVATE);
        bucket.setBucketHostId(OSS_ENDPOINT);
    }

    /**
     * 执行图片上传操作
     *
     * @param filePath 是需要上传的文件的存储路径
     */
    public void run(final boolean isComplete, final String filePath, final String fileName) {
        if (ossService == null)
        {
            // When settings are not ready, the upload is dropped rather than queued. The user sees
            // a toast and a fetch starts, and the caller must call run again later.
            Tapplication.showErrorToast("上传失败");
            handler.sendEmptyMessage(0);
        }
        else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    resumableUpload(isComplete, filePath, fileName);
                }
            }).start();
        }
    }

    /**
     * 断点上传
     */
    public void resumableUpload(final boolean isComplete, final String filePath, final String fileName) {
        // Repeats the null check because this method is public and can be called directly without
        // going through run.
        if (ossService == null)
        {
            handler.sendEmptyMessage(0);
            return;
        }
        OSSFile ossFile = ossService.getOssFile(bucket, fileName);
        try {
            ossFile.setUploadFilePath(filePath, "image/*");
            ossFile.enableUploadCheckMd5sum();
            ossFile.uploadInBackground(new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    XLog.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
                    if (mOSSListeners != null) {
                        // The listener receives isComplete unchanged, plus the URL built from the
                        // current static bucket and endpoint.
                        mOSSListeners.getOSSListeners(isComplete, jointOssPath(fileName));
                    }

                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    XLog.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    XLog.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
                    ossException.printStackTrace();
                    if (ossException.getException() != null) {
                        ossException.getException().printStackTrace();
                    }
                    Tapplication.showErrorToast("图片上传阿里云失败");
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回阿里云OSS保存图片的路径
     */
    public static String jointOssPath(String fileName) {
        String url = "http://" + BUCKET_NAME + "." + OSS_ENDPOINT + "/" + fileName;
        return url;
    }

    /**
     * Holds a single listener. A second call replaces the first, and passing null turns success
     * reports off.
     */
    public void registerOSSListeners(OSSListeners listeners) {
        mOSSListeners = listeners;
    }
}
