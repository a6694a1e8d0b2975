/*
 * Static helpers used across the app's screens: closing the keyboard, sizing a GridView to its
 * content, hiding a WebView's zoom buttons, clipboard copy, installing a downloaded APK, building
 * remarketing query parameters, sizing dialogs from fraction resources, locale direction checks
 * and opening a store page. The methods keep no state and can be called in any order. Several
 * catch and print exceptions instead of throwing, so a caller sees a failure only as a no-op or a
 * null result.
 */
package com.talvara.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.text.TextUtilsCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ZoomButtonsController;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.config.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * @describe 通用工具类
 */

public class AppUtil {
    /**
     * 隐藏输入法
     **/
    public static void hideSoftInput(Context context, View view) {
        // Each guard turns an unusable call into a no-op. A finishing Activity is already being
        // torn down.
        if (view == null) return;
        if (context == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // The token of the view's window is used, so the view must be attached to the
                // window whose keyboard should close.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Spacing is read from the GridView itself; getVerticalSpacing needs API 16, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void adjustGridViewHeight(GridView gridView, int maxColumn) {
        int verticalSpacing = gridView.getVerticalSpacing();
        adjustGridViewHeight(gridView, maxColumn, verticalSpacing);
    }

    /**
     * Fixes the column count and height so every item shows without scrolling: each row is as tall
     * as its tallest item, and rows are separated by verticalSpacing. For example, 7 items with
     * maxColumn 3 give 3 columns and 3 rows (7/3 = 2, plus 1 for the remainder), and the height is
     * the three row maxima plus 2 × verticalSpacing. 2 items with maxColumn 4 give 2 columns and
     * one row.
     */
    public static void adjustGridViewHeight(GridView gridView, int maxColumn, int verticalSpacing) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }

        // maxColumn is a divisor below, so zero and negatives leave the view untouched.
        if (maxColumn <= 0) {
            return;
        }

        // Zero or negative spacing falls back to the dp_8 dimension, so rows with no gap can't be
        // requested here.
        if (verticalSpacing <= 0) {
            verticalSpacing = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_8);
        }

        int itemCounts = adapter.getCount();
        if (itemCounts > 0) {
            int itemColumns = itemCounts < maxColumn ? itemCounts : maxColumn;
            gridView.setNumColumns(itemColumns);
            int rowCounts = itemCounts / maxColumn + (itemCounts % maxColumn > 0 ? 1 : 0);
            int columnCounts = itemCounts < maxColumn ? itemCounts : maxColumn;
            Logger.info("updateGridViewLayoutParams>>>columns>>>" + "columns=" + itemColumns + ",maxColumn=" + maxColumn
                    + ",rowCounts=" + rowCounts + ",columnCounts=" + columnCounts + ",verticalSpacing=" + verticalSpacing + ",rowCounts=" + rowCounts + ",rowCounts=" + rowCounts);
            int height = 0;
            int desireHeight = (rowCounts - 1) * verticalSpacing;
            for (int i = 0; i < rowCounts; i++) {
                // 每行高度取该行最高的item
                int h = 0;
                for (int j = 0; j < columnCounts; j++) {
                    // Items fill row by row, so row i starts at i × columnCounts; the last row may
                    // be short, hence the break.
                    int position = i * columnCounts + j;
                    if (position >= itemCounts) {
                        break;
                    }
                    View view = adapter.getView(position, null, gridView);
                    // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural
                    // height, not one limited by the column width.
                    view.measure(0, 0);
                    int measuredHeight = view.getMeasuredHeight();
                    Logger.info("updateGridViewLayoutParams>>>>h:" + measuredHeight + ",j=" + j);
                    h = h > measuredHeight ? h : measuredHeight;
                }
                height += h;
            }

            int desireLastHeight = desireHeight + height;
            Logger.info("updateGridViewLayoutParams>>>height:" + desireLastHeight);
            // The GridView must already have layout params, as it does once added to a parent.
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = desireLastHeight;
            gridView.setLayoutParams(params);
        }
    }

    /**
     * 隐藏webview缩放按钮
     **/
    public static void hideZoomControls(View view) {
        try {
            // Looks up WebView's private controller field by name; where it doesn't exist,
            // NoSuchFieldException is printed and nothing changes.
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);

            // The replacement controller has its zoom controls set to GONE before it is stored in
            // the field.
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                // The view must be a WebView, or setting the field throws
                // IllegalArgumentException, which is caught.
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static void copyToClipboard(Context context, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip; the label is not part of the pasted text.
        ClipData clip = ClipData.newPlainText("text label", message);
        clipboard.setPrimaryClip(clip);
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Logger.debug("TalvaraUtil", "device imei:" + androidId);
        return androidId;
    }


    /**
     * 安装下载好的升级文件
     **/
    public static void installDownloadedUpdate(Context context) {
        // The file name comes from MyApplication, so it must match the name the download was saved
        // under in public Downloads.
        String appFileName = MyApplication.getInstance().getSessionId();
        File appFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File apkFile = new File(appFolder, appFileName);
        installApk(context, apkFile);
    }

    public static void installApk(Context context, File apkFile) {
        // The file's existence is not checked before launching the installer.
        if (context == null || apkFile == null) {
            return;
        }

        Logger.debug("TalvaraUtil", "Yoshop更新文件下载完成,准备安装.");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The authority must match the app's declared FileProvider and the APK's folder must
            // be in its paths, or getUriForFile throws.
            data = FileProvider.getUriForFile(context, "com.talvara.fileProvider", apkFile);
        } else {
            data = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    /**
     * 构建Google Remarketing数据参数
     *
     * @param context      上下文
     * @param advertId     设备advertisingId
     * @param EventType    对应data.action_name
     * @param itemCategory 对应data.item_category
     * @param value        对应data.value
     * @param itemIds      对应data.item_id
     **/
    public static String buildGoogleRemarketingUrl(Context context, String advertId,
                                                   String EventType, String itemCategory, String value, String itemIds) {
        // Returns only the query-string part, with no scheme or host, or null when Play services
        // are unavailable, the advertising id is empty, debug mode is on, or anything throws.
        // Fixed fields come first, then each non-empty optional field in the order action name,
        // category, item id, value.
        String url = null;
        try {
            int state = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            boolean isGooglePlayAvailable = state == ConnectionResult.SUCCESS;
            if (!isGooglePlayAvailable) {//如果GooglePlay服务不可用
                return url;
            }

            if (TextUtil.isEmpty(advertId)) {
                return url;
            }

            if (AppConfig.debugEnabled) {
                return url;
            }

            Logger.debug("TAG_GOOGLE_REMARKETING", "上传数据至Google Remarketing(开始)");

            StringBuilder builder = new StringBuilder();
            builder.append("rdid=").append(advertId);
            builder.append("&").append("lat=0");
            builder.append("&").append("bundleid=").append("com.talvara");
            builder.append("&").append("idtype=").append("advertisingid");
            builder.append("&").append("remarketing_only=").append("1");
            builder.append("&").append("appversion=").append("4.6.2");
            String osversion = Build.VERSION.RELEASE;
            builder.append("&").append("osversion=").append(osversion);

            if (null != EventType && !"".equals(EventType)) {
                builder.append("&").append("data.action_name=").append(EventType);
            }

            if (null != itemCategory && !"".equals(itemCategory)) {
                // An unescaped & would start a new parameter, so spaces and ampersands are
                // escaped: "Tops & Tees" becomes "Tops%20%26%20Tees". Other values are appended as
                // given.
                String category = itemCategory.replace(" ", "%20").replace("&", "%26");
                builder.append("&").append("data.item_category=").append(category);
            }

            if (null != itemIds && !"".equals(itemIds)) {
                builder.append("&").append("data.item_id=").append(itemIds);
            }

            if (null != value && !"".equals(value)) {
                builder.append("&").append("data.value=").append(value);
            }

            url = builder.toString();
            Logger.debug("TAG_GOOGLE_REMARKETING", "上传数据至Google Remarketing,url-->" + url);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return url;
    }


    /**
     * 获取Dialog的LayoutParams
     **/
    public static WindowManager.LayoutParams getDialogLayoutParams(Dialog dialog) {
        // Null unless the dialog has an owner Activity. Otherwise a copy of the window's
        // attributes is returned with a fractional width and wrap-content height, and nothing is
        // applied to the window here.
        WindowManager.LayoutParams params = null;
        Activity activity = dialog.getOwnerActivity();
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // A square display counts as landscape and uses the major fraction.
            boolean vertical = metrics.widthPixels < metrics.heightPixels;
            float minWidthFraction = 0;
            if (vertical) {
                // With base and pbase both 1, getFraction returns the raw fraction, e.g. 0.9 for
                // "90%" or "90%p".
                minWidthFraction = activity.getResources().getFraction(R.fraction.dialog_min_width_minor, 1, 1);
            } else {
                minWidthFraction = activity.getResources().getFraction(R.fraction.dialog_min_width_major, 1, 1);
            }

            // Truncated to whole pixels: 0.9 × 1080 = 972.
            int dialogWidth = (int) (minWidthFraction * activity.getResources().getDisplayMetrics().widthPixels);

            params = new WindowManager.LayoutParams();
            // Copying keeps gravity, animations and other settings; the dialog must already have a
            // window.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = dialogWidth;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        return params;
    }


    public static boolean isRtlLayout() {
        // Direction comes from the default locale, not from any view, so it can differ from a
        // view's resolved direction.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLtrLayout() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR;
    }

    public static boolean isLoggedIn() {
        return MyApplication.getInstance().isArabic();
    }


    /**
     * 根据包名打开指定应用市场
     */
    public static void openAppInStore(Context context, String packageName) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        if (intent.resolveActivity(packageManager) != null) { // 存在手机安装谷歌市场
            context.startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (intent.resolveActivity(packageManager) != null) {   //可用浏览器
                context.startActivity(intent);
            }
        }
    }
}
