/*
 * Static helpers for a phone app that drives a cooking device. They cover tables of device error
 * texts and seasoning limits, a low-seasoning check on device state, unit and text checks, image
 * loading with round cropping, and files for a shopping basket and recipe drafts on external
 * storage. Image work runs in AsyncTask subclasses that fetch an http path or read a local file on
 * a worker thread, then hand the Bitmap to a view on the UI thread. isExists and saveBitmapToCache
 * share one cache naming rule, the MD5 of the URL plus its extension, so a file written by one is
 * found by the other. The selection and fragment helpers are instance methods, and hideFragment1
 * remembers the last shown fragment in a field, so its calls must go through the same Utils
 * instance.
 */
package com.selvotra.app.Util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.custommethod.ZoomImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具方法类
 */
public class Utils {
    /**
     * Seven limits that match seasons_names position by position, so index 4 is the limit for 水,
     * which is 690.
     */
    public static final int[] seasons_max = {605, 250, 75, 150, 690, 43, 61};// 调料仓极限值，依次为油、酱油、醋、料酒、水、鸡精、糖
    public static final String[] seasons_names = {"油", "酱油", "醋", "料酒", "水", "鸡精", "糖"};
    /**
     * Error texts indexed by position, with index 0 meaning no error; there are 35 entries, and
     * NewErrors keeps the same count and order.
     */
    public static final String[] Errors = {"无错误", "锅旋转异常", "主辅料仓位未到位", "回锅装置异常",
            "加热系统无法加热", "锅干烧", "调料瓶未到位", "锅未到位", "主辅料电机异常", "锅翻转异常", "水动力异常", "搅拌桨未到位",
            "Flash擦写错误", "1号感温器异常", "2号感温器异常", "3号感温器异常", "4号感温器异常", "缺水", "缺油",
            "油动力异常", "鸡精动力异常", "糖动力异常", "酱油动力异常", "醋动力异常", "料酒动力异常", "菜谱油不够",
            "菜谱酱油不够", "菜谱醋不够", "菜谱料酒不够", "菜谱水不够", "菜谱鸡精不够", "菜谱糖不够",
            "主辅料A仓电机异常", "主辅料B仓电机异常", "主辅料C仓电机异常"};


    /**
     * Same 35 positions as Errors, but most entries tell the user why cooking stopped and what to
     * do next, such as pressing the pause/run key on the device. Index 1 here names a
     * stirring-paddle fault where Errors names a pot rotation fault.
     */
    public static final String[] NewErrors = {"无错误",
            "因为“搅拌桨旋转异常”而停止，请检查食材是否阻碍搅拌筋桨旋转， 处理完成后按下设备上“暂停/运行” 键继续",
            "主辅料仓位未到位", "回锅装置异常", "加热系统无法加热", "因为锅干烧而停止，下锅将无法继续， " + "请等待设备降温后重试", "调料瓶未到位",
            "因为“锅未到位”而停止，请把锅两侧扶手卡在支撑架上方， 然后按下设备上“暂停/运行” 键继续",
            "因为“主辅料电机异常”而停止，请协助主辅料仓转动， 然后按下设备上“暂停/运行” 键继续", "锅翻转异常",
            "因为“水动力异常”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系示例人工客服", "因为“搅拌桨未到位”而停止，请压下并锁紧搅拌筋， 然后按下设备上“暂停/运行”键继续",
            "因为“Flash擦写错误”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系示例人工客服",
            "因为“1号感温器异常”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系示例人工客服",
            "因为“2号感温器异常”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系示例人工客服",
            "因为“3号感温器异常”而停止，下锅将无法继续， 请等待设备降温后完成后重试",
            "因为“4号感温器异常”而停止，下锅将无法继续， 请等待设备降温后完成后重试", "因为“缺水”而停止，请加满水仓， " + "然后按下设备上“暂停/运行” 键继续",
            "因为“缺油”而停止，请加满油仓， " + "然后按下设备上“暂停/运行” 键继续",
            "因为“油动力异常”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系示例人工客服",
            "因为“鸡精动力异常”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系示例人工客服",
            "因为“糖动力异常”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系示例人工客服",
            "因为“酱油动力异常”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系示例人工客服",
            "因为“醋动力异常”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系示例人工客服",
            "因为“料酒动力异常”而停止，下锅将无法继续， 请再试一次，如仍出现该错误，请联系示例人工客服", "因为“菜谱油不够”而停止，请加满油仓后重试",
            "因为“菜谱酱油不够”而停止，请加满酱油仓后重试", "因为“菜谱醋不够”而停止，请加满醋仓后重试",
            "因为“菜谱料酒不够”而停止，请加满料酒仓后重试", "因为“菜谱水不够”而停止，请加满水仓后重试",
            "因为“菜谱鸡精不够”而停止，请加满鸡精仓后重试",
            "因为“菜谱糖不够”而停止，请加满糖仓， " + "然后按下设备上“暂停/运行” 键继续",
            "因为“主辅料A仓电机异常”而停止，请协助A仓转动， " + "然后按下设备上“暂停/运行” 键继续 ",
            "因为“主辅料B仓电机异常”而停止，请协助B仓转动， " + "然后按下设备上“暂停/运行” 键继续 ",
            "因为“主辅料C仓电机异常”而停止，请协助C仓转动， " + "然后按下设备上“暂停/运行” 键继续 "};

    /**
     * Returns true when any of the seven seasoning remainders is below 20. Slots are checked in
     * order 1 to 7 and the check stops at the first low one. Example: remainders 100, 30, 15 in
     * slots 1 to 3 give true at slot 3.
     */
    public static boolean isDeviceSeasonLeak(DeviceState device_state) {
        boolean isLeak = false;
        // The check only runs when the online status is anything but 1; with status 1 the result
        // is always false.
        if (device_state.getOnlineStatus() != 1) {
            // A remainder of -1 in slot 1 counts as unknown for the whole check, so slots 2 to 7
            // are not examined in that case either.
            if (device_state.getSurplusGrams1() == -1) {
                // 余量未知时不判断
            } else if (device_state.getSurplusGrams1() < 20) {
                isLeak = true;
            } else if (device_state.getSurplusGrams2() < 20) {
                isLeak = true;
            } else if (device_state.getSurplusGrams3() < 20) {
                isLeak = true;
            } else if (device_state.getSurplusGrams4() < 20) {
                isLeak = true;
            } else if (device_state.getSurplusGrams5() < 20) {
                isLeak = true;
            } else if (device_state.getSurplusGrams6() < 20) {
                isLeak = true;
            } else if (device_state.getSurplusGrams7() < 20) {
                isLeak = true;
            }
        }
        return isLeak;
    }

    public static final int thumbnailWidth = 180;//缩略图图宽度
    public static final int thumbnailWidthBig = 310;//缩略图图宽度(大)
    /**
     * Basket files go here. saveToLocal creates only this last directory with mkdir, so its parent
     * folder must already exist for the write to succeed.
     */
    private static String path = Environment.getExternalStorageDirectory() + "/selvotra/菜篮子";// 保存到SD卡中
    /**
     * Drafts live in the "caipu" subfolder of this path, and saveDraftsToLocal likewise creates
     * only that last folder.
     */
    public static String draftsPath = Environment.getExternalStorageDirectory() + "/demoapp/drafts";// 草稿

    //切换按钮的点击事件
    public void getIsSelected(View view, ArrayList<View> getViewList) {
        // Marks exactly the clicked view as selected and gives it the dark text colour 0xFF333333.
        // Every other view in the list that was selected is cleared and gets the text colour
        // 0xFFF97242, while views that were not selected keep their colour. Each element must be a
        // Button because of the casts, and a null list does nothing.
        if (getViewList != null) {
            for (int i = 0; i < getViewList.size(); i++) {
                View view2 = getViewList.get(i);
                if (view2 != view) {
                    if (getViewList.get(i).isSelected()) {
                        getViewList.get(i).setSelected(false);
                        ((Button) getViewList.get(i)).setTextColor(0xFFF97242);
                    }
                }
                if (view2 == view) {
                    getViewList.get(i).setSelected(true);
                    ((Button) getViewList.get(i)).setTextColor(0xFF333333);
                }
            }
        }
    }

    //助手模块底部切换
    public void getIsSelectedAss(View view, ArrayList<View> getViewList) {
        // Same selection rule as getIsSelected but without touching text colours, so the list may
        // hold any View type.
        if (getViewList != null) {
            for (int i = 0; i < getViewList.size(); i++) {
                View view2 = getViewList.get(i);
                if (view2 != view) {
                    if (getViewList.get(i).isSelected()) {
                        getViewList.get(i).setSelected(false);
                    }
                }
                if (view2 == view) {
                    getViewList.get(i).setSelected(true);
                }
            }
        }
    }

    private Fragment lastFragment = null;

    /**
     * 切换fragment
     *
     * @param fragment
     * @param layoutId
     */
    public void hideFragment(FragmentActivity activity, int layoutId, Fragment fragment) {
        // Replaces whatever sits in the container layoutId with fragment, so the previous fragment
        // is removed rather than hidden. Activity.isDestroyed exists only from API 17, so older
        // devices skip that check. commitAllowingStateLoss lets the commit run even after the
        // activity has saved its state, at the risk of losing the change on restore.
        if (activity != null) {
            if ((Build.VERSION.SDK_INT < 17) || (!activity.isDestroyed())) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(layoutId, fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Fragment last shown by hideFragment1 on this instance; the next call hides it.
     */
    private Fragment lastFragment1 = null;

    /**
     * Keeps fragments alive in the container: it hides the one shown last, then adds fragment on
     * first use or shows it again if it is already added. Example: calls with A, then B, then A
     * first add A, then hide A and add B, then hide B and show A. lastFragment1 is updated only
     * when the activity passes the null and destroyed checks.
     */
    public void hideFragment1(FragmentActivity activity, int layoutId, Fragment fragment) {
        if (activity != null) {
            if ((Build.VERSION.SDK_INT < 17) || (!activity.isDestroyed())) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                if (lastFragment1 != null) {
                    if (!fragment.isAdded()) {
                        transaction.hide(lastFragment1).add(layoutId, fragment).commitAllowingStateLoss();
                    } else {
                        transaction.hide(lastFragment1).show(fragment).commitAllowingStateLoss();
                    }
                } else {
                    if (!fragment.isAdded()) {
                        transaction.add(layoutId, fragment).commitAllowingStateLoss();
                    } else {
                        transaction.show(fragment).commitAllowingStateLoss();
                    }
                }
                lastFragment1 = fragment;
            }
        }
    }

    /**
     * Shows dialogFragment under the tag "dialog" through a new transaction; a null activity, or a
     * destroyed one from API 17 on, means nothing is shown.
     */
    public void showDialogFragment(FragmentActivity activity, DialogFragment dialogFragment) {
        if (activity != null) {
            if ((Build.VERSION.SDK_INT < 17) || (!activity.isDestroyed())) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                dialogFragment.show(transaction, "dialog");

            }
        }
    }

    /**
     * 将图片裁剪为圆形
     *
     * @param drawable
     * @param pixels   圆的半径
     */
    public static Bitmap toRoundCorner(Drawable drawable, int pixels) {
        // The drawable must be a BitmapDrawable, or the cast fails. The result has the same size
        // as the source: a circle of radius pixels is painted at the centre, and the bitmap keeps
        // only the pixels inside it, leaving the rest transparent. Example: a 100x100 bitmap with
        // pixels 30 keeps a disc 60 pixels wide.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();

        Paint paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);

        // 构建一个bitmap
        Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // new一个Canvas，在roundConcerImage上画图

        Canvas canvas = new Canvas(roundConcerImage);
        // 以图片中心画圆
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, pixels, paint);
        // SRC_IN keeps source pixels only where the destination already has pixels, so the circle
        // must be drawn before this mode is set and the bitmap is drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 画图
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return roundConcerImage;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by the display density and adds 0.5 before the int cast, which rounds to the
        // nearest value for positive input. Example: density 1.5 and 7 dp give 10.5 + 0.5 = 11.0,
        // so 11 px. A null context gives 0.
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Reverse of dip2px: divides by density and rounds the same way. Example: density 3.0 and
        // 10 px give 3.33 + 0.5 = 3.83, so 3. A null context gives 0.
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 判断是否全是中文
     */
    public static boolean isChinese(String str) {
        boolean bool = true;
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");

        int stringLength = str.length();
        for (int i = 0; i < stringLength; i++) {
            char c = str.charAt(i);
            Matcher matcher = pattern.matcher(c + "".trim());
            if (matcher.matches()) {
                bool = true;
            } else {
                Tapplication.showErrorToast("您的输入不合法，只能输入汉字，请重新输入");
                bool = false;
                break;
            }
        }
        return bool;
    }


    // 手机号码：第一位为1，第二位为3、4、5、7、8之一，共11位数字
    public static boolean isPhone(String phoneNum) {
        // The pattern is anchored at both ends, so find acts like a full match: a 1, one character
        // from the class, then nine digits, 11 characters in all. Example: an 11-digit string
        // starting with 13 matches, while 12 digits do not.
        String regExp = "^1[3|4|5|7|8][0-9]\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNum);
        return m.find();
    }

    /**
     * The star quantifier lets the empty string match, so "" returns true; any non-digit,
     * including a sign or a dot, makes it false.
     */
    public static boolean isNumber(String num) {
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(num);
        return m.matches();
    }

    /**
     * Matches exactly one ASCII letter, so "a" is true while "ab" and "" are false.
     */
    public static boolean isLetter(String num) {
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(num);
        return m.matches();
    }

    /***
     * 判断网络是否可用
     *
     * @param context
     * @return ConnectivityManager.getActiveNetworkInfo()：获取当前的网络连接信息，
     * 如果没有连接网络，则会返回空
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null or restricted context counts as no network. Otherwise the result is true only
        // when the active network reports both isConnected and the CONNECTED state.
        if (context == null) {
            return false;
        }
        if (context.isRestricted()) {
            return false;
        }
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo activeInfo = manager.getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.isConnected() && activeInfo.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True for four or more characters; pwd must not be null.
     */
    public static boolean judgePwdLength(String pwd) {
        return pwd.length() >= 4;
    }

    /**
     * Loads a full-size bitmap for a ZoomImageView. doInBackground runs on a worker thread and
     * onPostExecute on the UI thread, which sets the image only when decoding worked, so a failed
     * load leaves the view unchanged.
     */
    private static class DownImgAsyncTask extends AsyncTask<String, Void, Bitmap> {

        private ZoomImageView imageView;

        public DownImgAsyncTask(ZoomImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            Log.d("Utils", "image url:" + params[0]);
            // Any path containing "http" anywhere, in any case, is fetched over the network;
            // everything else, null included, is opened as a local file. The 6000 ms limit applies
            // to connecting.
            if (params[0] != null && params[0].toLowerCase().indexOf("http") != -1) {
                InputStream in = null;
                try {
                    URL url = new URL(params[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(6000);//设置超时
                    conn.setDoInput(true);
                    conn.connect();
                    in = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, and that null becomes
                    // the task result.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Log.e("Utils", e.getLocalizedMessage());
                } finally {
                    // Closing here also releases the stream when connecting or decoding throws
                    // before the close above.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {

                        }
                    }
                }
            } else {
                InputStream is = null;
                try {
                    is = new FileInputStream(params[0]);
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    Log.e("Utils", e.getLocalizedMessage());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {

                        }
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                Log.e("Utils", "set ZoomImageView bitmap");
            }
        }

    }


    /**
     * 显示缩放图片
     */
    public static void showZoomImage(String imgName, ZoomImageView imageView) {
        // Starts the load and returns at once; the view changes later, and only if the image
        // loads.
        new DownImgAsyncTask(imageView).execute(imgName);
    }

    /**
     * Loads an image the same way as DownImgAsyncTask, but crops the decoded bitmap to a circle
     * with toRoundBitmap before it reaches the view.
     */
    private static class DownRoundImgAsyncTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imageView;

        public DownRoundImgAsyncTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            if (params[0] != null && params[0].toLowerCase().indexOf("http") != -1) {
                InputStream in = null;
                try {
                    URL url = new URL(params[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(6000);//设置超时
                    conn.setDoInput(true);
                    conn.connect();
                    in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Log.e("Utils", e.getLocalizedMessage());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {

                        }
                    }
                }
            } else {
                InputStream is = null;
                try {
                    is = new FileInputStream(params[0]);
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    Log.e("Utils", e.getLocalizedMessage());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {

                        }
                    }
                }
            }
            // Cropping happens here on the worker thread rather than in onPostExecute, and a null
            // bitmap passes through uncropped.
            return bitmap != null ? toRoundBitmap(bitmap) : null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 显示圆形图片
     */
    public static void toRoundBitmap(String imgName, ImageView imageView) {
        // Starts a DownRoundImgAsyncTask; the view later shows the centred square of the image
        // masked to a circle.
        new DownRoundImgAsyncTask(imageView).execute(imgName);
    }


    /**
     * 计算一个String的MD5摘要
     * @param src
     * @return
     */
    public static String md5(String src) {
         // Hashes the UTF-8 bytes of src with MD5 and renders the 16 bytes as 32 lowercase hex
         // characters. Any exception, including one from a null src, leaves result null, so the
         // method returns null.
         byte[] result=null;
        try{
             //获得MD5摘要算法的 MessageDigest 对象
             MessageDigest md = MessageDigest.getInstance("MD5");

            //使用指定的字节计算摘要
            result = md.digest(src.getBytes("UTF-8"));
        }catch (Exception e){}

        String ret = null;
        if (result != null && result.length > 0) {
            StringBuffer hex = new StringBuffer(result.length * 2);
            for (byte b : result) {
                // Bytes below 0x10 get a leading zero so each byte takes two characters: byte 0x0A
                // gives "0a", not "a". The & 0xFF maps negative bytes into 0..255, so -1 becomes
                // "ff".
                if((b & 0xFF) < 0x10){
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            ret = hex.toString();
        }
        return ret;
    }


    /**
     * 检测是否存在
     * @param cacheDir
     * @param imgPath
     * @return
     */
    public static String isExists(String cacheDir,String imgPath){
        // For an http URL, returns the cached file path if saveBitmapToCache already stored it,
        // and otherwise the URL itself; null and non-http paths come back unchanged. The extension
        // is everything from the last dot, so a URL ending in "pic.png" maps to cacheDir/<md5 of
        // URL>.png.
        String imgCachePath;
        if(imgPath == null || imgPath.toLowerCase().indexOf("http") == -1)
            return imgPath;
        String imgExt = imgPath.substring(imgPath.lastIndexOf("."));
        imgCachePath = cacheDir + File.separator + md5(imgPath) + imgExt;
        File cacheFile = new File(imgCachePath);
        if(cacheFile != null && !cacheFile.exists()) imgCachePath = imgPath;
        return imgCachePath;
    }


    /**
     * 缓存图片到本地
     * @param cacheDir
     * @param imgPath
     * @return
     */
    public static String saveBitmapToCache(String cacheDir,String imgPath){
        // Downloads an http image once into cacheDir under the name isExists looks up, and returns
        // that path; if the file already exists, no download is made. Network I/O runs on the
        // calling thread.
        String imgCachePath;
        if(imgPath == null || imgPath.toLowerCase().indexOf("http") == -1)
            return imgPath;
        String imgExt = imgPath.substring(imgPath.lastIndexOf("."));
        Bitmap bitmap;
        imgCachePath = cacheDir + File.separator + md5(imgPath) + imgExt;
        File cacheFile = new File(imgCachePath);
        if( cacheFile != null && !cacheFile.exists()){
            InputStream in = null;
            OutputStream out = null;
            try {
                URL url = new URL(imgPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(6000);//设置超时
                conn.setDoInput(true);
                conn.connect();
                in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                /** 下载图片保存到本地缓存目录 * */
                out = new FileOutputStream(imgCachePath);
                // The extension test ignores case. Only .jpg and .jpeg (written as JPEG) and .png
                // are saved, at quality 100; any other extension throws into the catch below.
                if(".jpg".equals(imgExt.toLowerCase())){
                    /** 调用包含三个参数的compress()方法时,第一个参数是压缩的参数，这里写jpg格式的参数，下面写其它格式的 * */
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }else if(".png".equals(imgExt.toLowerCase())){
                    /** 调用包含三个参数的compress()方法时,第一个参数是压缩的参数，这里写png格式的参数，下面写其它格式的 * */
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }else if(".jpeg".equals(imgExt.toLowerCase())){
                    /** 调用包含三个参数的compress()方法时,第一个参数是压缩的参数，这里写jpeg格式的参数 * */
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }else{
                    throw new IOException("unsupported image format");
                }
                out.flush();
                out.close();
                // The bitmap is recycled after writing because only the file path leaves this
                // method.
                if (!bitmap.isRecycled()) // 如果没有回收
                {
                    bitmap.recycle(); // 回收图片所占的内存
                }
            } catch (Exception e) {
                // Deleting here removes a half-written file, so isExists will not later report a
                // broken cache entry. Returning the URL lets callers still load from the network.
                cacheFile.delete();
                imgCachePath = imgPath;
            }finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                }
            }
        }
        return imgCachePath;
    }


    /** 将图片裁剪为圆形 */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Crops the largest centred square from a wide bitmap, or the top square from a tall one,
        // then masks it to a circle. The result is a new square bitmap whose side is the shorter
        // edge. Example: 200x100 gives clip 50, source rect (50,0,150,100), output 100x100 and
        // radius 50; 100x200 uses rect (0,0,100,100).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // width / 2 is integer division, so an odd side of 101 gives radius 50.
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // Also integer division: 201x100 gives clip 50 and right 151, so the 101-pixel-wide
            // source rect is scaled into the 100-pixel output.
            float clip = (width - height) / 2;
            left = clip;
            BigDecimal bigWidth = new BigDecimal(Float.toString(width));
            BigDecimal bigClip = new BigDecimal(Float.toString(clip));
            right = bigWidth.subtract(bigClip).floatValue();
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        // 设置画笔无锯齿
        paint.setAntiAlias(true);
        // 填充整个Canvas(透明)
        canvas.drawARGB(0, 0, 0, 0);
        // A rounded rect whose corner radius is half its side is a full circle. Its colour only
        // marks coverage, because SRC_IN then keeps the bitmap's own pixels wherever this shape
        // was drawn.
        paint.setColor(color);
        // 画出一个圆角方形
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 绘制圆形
        // 然后画出圆形图片
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交模式
        canvas.drawBitmap(bitmap, src, dst, paint);
        // output(圆角方形图片)就是最后得到的目的图(destination image)
        // bitmap将是源图(source image),并在paint模式是PorterDuff.Mode.SRC_IN，和目标图相交中，
        // 保留原图和目标图的相交部分，并使用源图的像素，生成并显示.
        return output;
    }


    // 计算两个日期(yyyy-MM-dd)相差的天数，解析失败返回-1
    public static int daysBetweenPoor(String smdate, String bdate)
    {
        // Parses both dates as yyyy-MM-dd in the default time zone, subtracts the milliseconds and
        // divides by 86,400,000, truncating toward zero. A bdate earlier than smdate gives a
        // negative count. Any parse failure leaves -1, which is also what dates one day apart in
        // reverse order give.
        int poor = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();                 //得到smdate的毫秒数
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();                 //得到bdate的毫秒数
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            poor = Integer.parseInt(String.valueOf(between_days));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return poor;
    }

    /**
     * Describes how long ago time, in epoch milliseconds, was, using the largest whole unit: days,
     * else hours, else minutes, else 刚刚. Example: 90 minutes ago gives 5400 s, day 0 and hour 1,
     * so "1小时前". A future time gives negative values and falls through to 刚刚.
     */
    public static String formatDate(long time) {
        long currentDate = System.currentTimeMillis();
        StringBuffer date = new StringBuffer();
        long poor = (currentDate - time) / 1000;
        long day = poor / (24 * 3600);
        long hour = poor / 3600;
        long minute = poor / 60;
        if (day > 0) {
            date.append(day + "天前");
        } else {
            if (hour > 0) {
                date.append(hour + "小时前");
            } else {
                if (minute > 0) {
                    date.append(minute + "分钟前");
                } else {
                    date.append("刚刚");
                }
            }
        }
        return date.toString();
    }


    /**
     * 加入菜篮子
     */
    public static boolean saveToLocal(String string, long menuId) {
        // 判断SD卡是否存在，并且是否具有读写权限
        boolean isCaaaaai = false;
        // Writes string as UTF-8 to FoodBasket<menuId>.txt under path, replacing any earlier file
        // for the same menu; removeMenuFromShopping deletes the same name. The result is false
        // without a toast when external storage is not mounted, and false with an error toast on
        // any exception.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        try {
            if (sdCardExist) {
                if (!(new File(Utils.path).exists())) {
                    new File(Utils.path).mkdir();
                }
                String fileName = "FoodBasket" + menuId + ".txt";
                File file = new File(Utils.path + "/" + fileName);
                // Either branch ends with FileOutputStream creating the file afresh, so old
                // content is replaced, not appended.
                if (file.exists()) {
                    file.delete();
                } else {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter outw = null;
                try {
                    outw = new OutputStreamWriter(fos, "utf-8");
                    outw.write(string);
                    outw.flush();
                } finally {
                    // Both closes run in finally, so the file handle is released even when the
                    // write throws.
                    if (outw != null) outw.close();
                    fos.close();
                }
                isCaaaaai = true;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Tapplication.showErrorToast("加入菜篮子失败");
            isCaaaaai = false;
        }
        return isCaaaaai;
    }

    /**
     * 保存草稿
     */
    public static void saveDraftsToLocal(Context context, String string, String name) {
        // 判断SD卡是否存在，并且是否具有读写权限
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        // Writes string as UTF-8 to draftsPath/caipu/name, deleting any existing file first; name
        // is used exactly as given. Failures are only printed, so callers get no signal.
        try {
            if (sdCardExist) {
                if (!(new File(Utils.draftsPath + "/caipu/").exists())) {
                    new File(Utils.draftsPath + "/caipu/").mkdir();
                }
                String fileName = name;
                File file = new File(Utils.draftsPath + "/caipu/" + fileName);
                XLog.d("zmm", "fileName::" + fileName);
                if (file.exists()) {
                    XLog.d("zmm", "文件已存在");
                    file.delete();
                }
                XLog.d("zmm", "新建文件");
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter outw = new OutputStreamWriter(fos, "utf-8");
                outw.write(string);
                outw.flush();

                fos.close();
                outw.close();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除草稿
     */
    public static void DeleteFile(String name) {
        // 判断SD卡是否存在，并且是否具有读写权限
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        // Deletes draftsPath/caipu/<name>.txt. Because ".txt" is appended here but not in
        // saveDraftsToLocal, a draft saved as "a.txt" is removed by passing "a". Nothing happens
        // when storage is not mounted or the folder is missing.
        if (sdCardExist && new File(Utils.draftsPath + "/caipu/").exists()) {
            File file = new File(Utils.draftsPath + "/caipu/" + name + ".txt");
            if (file.exists()) {
                XLog.d("zmm", "文件已存在");
                file.delete();
            }
        }
    }


    /**
     * 读序列化文件
     */
    public static Object readLocalData(String file_path) {
        // Reads one Java-serialized object from file_path; callers must cast the result. A missing
        // file, bad data or an unknown class all print a trace and return null.
        Object _obj = null;
        try {
            FileInputStream fis = new FileInputStream(file_path);
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                _obj = ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _obj;
    }


    /**
     * The first pass with inJustDecodeBounds reads only the image size. When the image is wider
     * than width, the sample size becomes w / width + 1 + compressionRatio. Example: a 1000 px
     * image, width 300 and ratio 0 give 3 + 1 + 0 = 4, so about 250 px wide. Images no wider than
     * width decode at full size; an empty path or a failure returns null.
     */
    public static Bitmap getBitmapByWidth(String localImagePath, int width, int compressionRatio) {
        Bitmap bMapRotate = null;
        if (!TextUtils.isEmpty(localImagePath)) {
            try {
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(localImagePath, newOpts);
                int h = newOpts.outHeight;
                int w = newOpts.outWidth;
                if (w > width) {
                    newOpts.inSampleSize = w / width + 1 + compressionRatio;
                    w = width;
                    h = h / newOpts.inSampleSize;
                    newOpts.outWidth = w;
                    newOpts.outHeight = h;
                }
                newOpts.inJustDecodeBounds = false;
                newOpts.inPurgeable = true;// 同时设置才会有效
                newOpts.inInputShareable = true;// 同时设置才会有效
                Bitmap bit = BitmapFactory.decodeFile(localImagePath, newOpts);
                bMapRotate = bit;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bMapRotate;
    }

    /**
     * 从 菜篮子中删除菜谱
     */

    public static void removeMenuFromShopping(long menuId) {
        // 判断SD卡是否存在，并且是否具有读写权限
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        // Deletes the basket file saveToLocal wrote for menuId; nothing happens if storage is not
        // mounted or the file is absent.
        if (sdCardExist) {
            File file = new File(Utils.path + "/FoodBasket" + menuId + ".txt");
            if (file.exists()) {
                file.delete();
            }
        }
    }


    public static boolean isIpLegality(String ip) {
        // Each of the four parts accepts one or two digits through (?!\d\d\d)\d+, such as 7 or 07,
        // or 100-199, 200-249 or 250-255. matches() requires the whole string to fit. Example: a
        // part of 256 fails every branch, so the string is rejected.
        String regex = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\."
                + "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\."
                + "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\."
                + "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(ip);
        boolean isok = mat.matches();
        return isok;
    }

    /**
     * 是否能ping通后台服务器
     *
     * @return
     */
    public final static boolean isConnectToServer() {
        // Runs the system ping command to Tapplication.RemoteIp with three packets (-c 3) and a
        // deadline (-w 100), and blocks the caller until it ends. All output is read before
        // waitFor, so the process cannot stall on a full output pipe. Exit status 0 means
        // reachable; any other status, an IOException or an interruption gives false, and the
        // finally block only logs result.
        String result = null;
        String ip = Tapplication.RemoteIp;

        try {
            Process process = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping3次
            // 读取ping的内容，可以不加
            InputStream input = process.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            Log.d("------ping-----", "result content : " + stringBuffer.toString());
            // PING的状态
            int status = process.waitFor();
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
                return false;
            }
        } catch (IOException e) {
            result = "IOException";
            return false;
        } catch (InterruptedException e) {
            result = "InterruptedException";
            return false;
        } finally {
            Log.d("----result---", "result = " + result);
        }
    }

    /**
     * 获取网络类型：WIFI、移动网络的子类型名，未知时为空字符串
     *
     * @return
     */
    public static String getNetworkType() {
        // Returns "WIFI", the upper-cased subtype name for mobile data, or "" when there is no
        // active network, the type is something else, or any exception occurs. It reads from the
        // application context Tapplication.tapp.
        String netType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) Tapplication.tapp.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = networkInfo.getSubtypeName().toUpperCase();
                netType = extraInfo;
            }
        } catch (Exception e) {
        }
        return netType;
    }

    /**
     * 获取资源图片宽高（切图用）
     *
     * @return
     */
    public static int[] getWH(Context context, @DrawableRes int id) {
        // Falls back to the application context when none is given. With inJustDecodeBounds set,
        // the decode fills only outWidth and outHeight, so the recycle branch is reached only if a
        // bitmap comes back. Both sizes are multiplied by 1.5 and truncated: a 100x41 resource
        // gives {150, 61}.
        context = context == null ? Tapplication.tapp : context;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, opts);
        int[] wh = new int[]{(int) (opts.outWidth * 1.5), (int) (opts.outHeight * 1.5)};
        if (bitmap != null) {
            bitmap.recycle();
            System.gc();
        }
        return wh;
    }

    /**
     * 获取屏幕的像素值（切图用）
     *
     * @return
     */
    public static int[] getDisplayWH(Context context) {
        // Returns {widthPixels, heightPixels} of the default display in pixels, falling back to
        // the application context when context is null.
        context = context == null ? Tapplication.tapp : context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        int[] wh = new int[]{dm.widthPixels, dm.heightPixels};
        return wh;
    }

    /**
     * 替换OSS图片url
     *
     * @param url
     * @return
     */
    public static String replaceOssPicUrlToThumbnail(String url, int thumbnailWidth) {
        // Null stays null. A URL with the configured resource prefix has its ".oss" part swapped
        // for ".img" and "@<width>w" appended, so width 310 adds "@310w"; any other URL comes back
        // unchanged.
        if (url == null) {
            return null;
        } else {
            if (url.contains("http://demoapp-resource.oss")) {
                String tempUrl = url.replace("http://demoapp-resource.oss", "http://demoapp-resource.img");
                return tempUrl + "@" + thumbnailWidth + "w";
            } else {
                return url;
            }
        }
    }


    /**
     * 判断是否具有WRITE_EXTERNAL_STORAGE权限
     *
     * @param activity
     */
    public static boolean hasWriteExternalStoragePermission(final Activity activity) {// 是否有sd卡
        // Returns true only when storage is mounted and the permission is already granted. When
        // the permission is missing, it returns false at once and starts a request with code 100,
        // whose answer arrives later in the activity's permission callback. If
        // shouldShowRequestPermissionRationale is false, a dialog appears first and the request is
        // sent only when its positive button is pressed; otherwise the request goes out directly.
        // Unmounted storage shows a toast and returns false.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        boolean hasPermission = true;
        if (sdCardExist) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("您需要访问SD卡的权限");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    100);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100);
                }
            }
        } else {
            Tapplication.showErrorToast("无SD卡");
            hasPermission = false;
        }
        return hasPermission;
    }


    /**
     * URI scheme for the package: data URI used from API 9 on.
     */
    private static String SCHEME = "package";

    /**
     * 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.1及之前版本)
     */
    private static String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";

    /**
     * 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.2)
     */
    private static String APP_PKG_NAME_22 = "pkg";

    /**
     * InstalledAppDetails所在包名
     */
    private static String APP_DETAILS_PACKAGE_NAME = "com.android.settings";

    /**
     * InstalledAppDetails类名
     */
    private static String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";

    /**
     * 调用系统InstalledAppDetails界面显示已安装应用程序的详细信息。 对于Android 2.3（Api Level 9）以上，
     * 使用SDK提供的接口； 2.3以下，使用非公开的接口。
     *
     * @param context
     *            Context对象
     * @param packageName
     *            应用程序的包名
     */
    public static void showInstalledAppDetails(final Context context, final String packageName) {
        // From API 9 this opens the app details settings screen with a package: URI. API 8 targets
        // class com.android.settings.InstalledAppDetails with the extra "pkg", and older levels
        // pass the package under the APP_PKG_NAME_21 extra instead.
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        } else { // 2.2 or
            // sometimes
            // 2.1
            String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22 : APP_PKG_NAME_21);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }
}
