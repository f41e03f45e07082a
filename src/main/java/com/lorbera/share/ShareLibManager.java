/*
 * Configures the Umeng share SDK with WeChat and QQ platform settings and offers a one-call
 * web-page share to WeChat chats and Moments. A share first picks a thumbnail, either the given
 * image URL or a bundled drawable. It downloads the thumbnail through the global ImageLoader,
 * saves it to one fixed file in the image cache directory, and then opens the share panel with the
 * link, title, description and thumbnail. A static flag blocks new shares from the moment one
 * starts until two seconds after its panel opens. preInit and init set up the SDK, and
 * getImageLoaderConfiguration builds loader settings; ImageLoader must already be initialized
 * before saveShareImage can load anything.
 */
package com.lorbera.share;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareLibManager {
    /**
     * Stored by init and returned by getLibListener; nothing else in this class reads it.
     */
    private static ShareLibListener libListener;
    /**
     * Guards against repeated share requests. It is set when a share starts and cleared two
     * seconds after the panel is shown, or cleared at once when the input is rejected.
     */
    private static boolean delayed = false;

    public interface ShareLibListener {
    }


    /**
     * 初始化三方库：友盟日志开关、微信和QQ分享平台
     *
     * @param application
     * @param shareLibListener
     */
    public static void init(Application application, ShareLibListener shareLibListener) {
        libListener = shareLibListener;
        // Umeng logging is enabled only when the app is not using the online server.
        UMConfigure.setLogEnabled(!FrameworkLibManager.getLibListener().useOnlineServer());
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        // WeChat and QQ share files through the same FileProvider authority, which must match a
        // provider declared in the app manifest.
        PlatformConfig.setWXFileProvider("com.sx.everymeal.fileProvider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.sx.everymeal.fileProvider");
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * 预初始化友盟
     *
     * @param application
     * @param shareLibListener
     */
    public static void preInit(Application application, ShareLibListener shareLibListener) {
        // Only the Umeng pre-initialization runs here; both parameters are ignored, and the
        // platforms are configured separately in init.
        UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", "umeng");
    }

    public static ShareLibListener getLibListener() {
        return libListener;
    }

    /**
     * 快速分享
     *
     * @param activity
     * @param title
     * @param content
     * @param imgurl   图片地址
     * @param url
     */
    public static void OneKeyShare(final Activity activity, final String title, final String content,
                                   final String imgurl, final String url) {
        // Shares with no callback, so the caller is not told the outcome.
        OneKeyShare(activity, title, content, imgurl, url, null);
    }

    /**
     * 快速分享
     *
     * @param context
     * @param title
     * @param content
     * @param imgurl
     * @param url
     * @param listener
     */
    public static void OneKeyShare(final Activity context, final String title, final String content,
                                   final String imgurl, final String url, final UMShareListener listener) {
        // A second call made while a share is in progress, or during its two-second cooldown, is
        // silently ignored.
        if (delayed) {
            return;
        }
        delayed = true;
        // Bound to the calling thread's Looper so that the cooldown reset later runs on that same
        // thread; the calling thread must therefore have a Looper.
        final Handler handler = new Handler();
        Log.d("share", "弹出分享:" + url + ";" + title + ";" + content + ";" + imgurl + ";");
        // imgurl may be null, but link, title and description may not. The flag is cleared before
        // returning so that the next attempt is not blocked.
        if (url == null || title == null || content == null) {
        Toast.makeText(context, "分享的标题、内容、链接不能为空", Toast.LENGTH_SHORT).show();
        delayed = false;
        return;
    }

        String thumbUrl = "";
        if (imgurl == null || imgurl.equals("")) {
        thumbUrl = "drawable://" + R.drawable.share_icon;
    } else {
        thumbUrl = imgurl;
    }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("请稍后");
        progressDialog.show();
        // The panel opens only after the thumbnail download finishes or fails, so the progress
        // dialog covers the network wait.
        saveShareImage(thumbUrl, new OnSaveImageHandler() {
        @Override
        public void onFinish(String filePath) {

            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setDescription(content);//描述
            // A null filePath means the download or save did not produce a file, and the caller's
            // imgurl is used instead.
            web.setThumb(new UMImage(context, TextUtils.isEmpty(filePath) ? imgurl : filePath));  //本地文件

            ShareAction shareAction = new ShareAction(context);
            // Only WeChat chat and Moments appear in the panel, even though init also configures
            // QQ.
            shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            shareAction.withMedia(web);
            if (listener != null) {
                shareAction.setCallback(listener);
            }
            shareAction.share();
            progressDialog.dismiss();
            // 2秒后才允许再次分享，防止重复点击
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayed = false;
                }
            }, 2000);
        }
    });
    }

    /**
     * Every share overwrites this single file; the delayed flag keeps OneKeyShare calls from
     * overlapping on it.
     */
    static String fileName = "shareImg.jpg";

    /**
     * 保存图片 保存到BaseAppConstants.getImageLoaderCachePath()
     *
     * @param imageUrl
     * @param onSaveImageHandler
     */
    public static void saveShareImage(String imageUrl, final OnSaveImageHandler onSaveImageHandler) {
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failure and cancellation both report null, which OneKeyShare treats as a signal
                // to fall back to the original URL.
                if (onSaveImageHandler != null) {
                    onSaveImageHandler.onFinish(null);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Built by plain concatenation, so getImageLoaderCachePath must end with a
                // separator for this path to match the File built on the next line.
                String shareImgPath = BaseAppConstants.getImageLoaderCachePath() + fileName;
                File file = new File(BaseAppConstants.getImageLoaderCachePath(), fileName);
                // The previous copy is removed first so that the file holds only this image.
                if (file.exists()) {
                    file.delete();
                }
                FileUtils.saveBitmap(BaseAppConstants.getImageLoaderCachePath(), fileName, loadedImage);
                if (onSaveImageHandler != null) {
                    onSaveImageHandler.onFinish(shareImgPath);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (onSaveImageHandler != null) {
                    onSaveImageHandler.onFinish(null);
                }
            }
        });
    }

    public interface OnSaveImageHandler {
        void onFinish(String filePath);
    }

    public static ImageLoaderConfiguration getImageLoaderConfiguration(Context context, String cacheDir) {
        File cacheDirectory;
        // A null or empty cacheDir falls back to the app's standard cache directory; a given
        // directory is created if it is missing.
        if (cacheDir == null || cacheDir.equals("")) {
            cacheDirectory = StorageUtils.getCacheDirectory(context);
        } else {
            cacheDirectory = new File(cacheDir);
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs();
            }
        }
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.denyCacheImageMultipleSizesInMemory();
        // 512 * 1024 * 1024 = 536870912 bytes.
        builder.diskCacheSize(512 * 1024 * 1024);
        // Images larger than 720x1280 are resized before being written to disk; the null processor
        // adds no further processing.
        builder.diskCacheExtraOptions(720, 1280, null);
        builder.diskCache(new UnlimitedDiskCache(cacheDirectory));
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.memoryCacheSizePercentage(14);
        builder.memoryCacheSize(2 * 1024 * 1024);
        builder.memoryCacheExtraOptions(720, 1280);
        builder.memoryCache(new WeakMemoryCache());
        // Three download threads run at priority 3, below Thread.NORM_PRIORITY of 5.
        builder.threadPoolSize(3);
        builder.threadPriority(3);
        // Turns off the library's logging globally, as a side effect of building the
        // configuration.
        L.disableLogging();
        return builder.build();
    }
}
