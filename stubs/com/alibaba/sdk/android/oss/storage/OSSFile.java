// Stand-in for the old Aliyun OSS SDK (1.x) OSSFile: a small working uploader. uploadInBackground
// PUTs the file over plain HTTP from a worker thread, signed through the service's TokenGenerator.
// URL: "http://" + bucket + "." + hostId + "/" + key, the same URL the app reports after success.
package com.alibaba.sdk.android.oss.storage;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFile {

    private final OSSService service;
    private final OSSBucket bucket;
    private final String key;
    private File uploadFile;
    private String contentType;
    private boolean checkMd5;

    public OSSFile(OSSService service, OSSBucket bucket, String key) {
        this.service = service;
        this.bucket = bucket;
        this.key = key;
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("upload file not found: " + path);
        }
        this.uploadFile = file;
        this.contentType = contentType;
    }

    public void enableUploadCheckMd5sum() {
        this.checkMd5 = true;
    }

    public void uploadInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    upload(callback);
                } catch (Exception e) {
                    failure = e;
                }
                if (failure == null) {
                    callback.onSuccess(key);
                } else {
                    callback.onFailure(key, new OSSException(failure));
                }
            }
        }, "oss-upload").start();
    }

    static String uploadUrl(String bucketName, String hostId, String key) {
        // The scheme is always http here, because the stub never reads the security-tunnel flag;
        // the SDK switches to https when that flag is set.
        return "http://" + bucketName + "." + hostId + "/" + key;
    }

    private void upload(SaveCallback callback) throws IOException {
        if (uploadFile == null) {
            throw new IOException("upload file path not set");
        }
        String hostId = bucket.getBucketHostId();
        if (hostId == null || hostId.length() == 0) {
            throw new IOException("no OSS host id");
        }
        String type = contentType == null ? "" : contentType;
        String md5 = checkMd5 ? md5Base64(uploadFile) : "";
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date(service.currentTimeMillis()));
        String resource = "/" + bucket.getBucketName() + "/" + key;

        ClientConfiguration conf = service.getClientConfiguration();
        HttpURLConnection conn = (HttpURLConnection) new URL(
                uploadUrl(bucket.getBucketName(), hostId, key)).openConnection();
        try {
            conn.setConnectTimeout(conf.getConnectTimeout());
            conn.setReadTimeout(conf.getSocketTimeout());
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            int total = (int) uploadFile.length();
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Date", date);
            conn.setRequestProperty("Content-Type", type);
            if (checkMd5) {
                conn.setRequestProperty("Content-MD5", md5);
            }
            TokenGenerator generator = service.getGlobalDefaultTokenGenerator();
            if (generator != null) {
                conn.setRequestProperty("Authorization",
                        generator.generateToken("PUT", md5, type, date, "", resource));
            }
            InputStream in = new FileInputStream(uploadFile);
            try {
                OutputStream out = conn.getOutputStream();
                byte[] buffer = new byte[8192];
                int sent = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    callback.onProgress(key, sent, total);
                }
                out.close();
            } finally {
                in.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("OSS upload answered HTTP " + code + " " + conn.getResponseMessage());
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String md5Base64(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
