package com.sx.everymeal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.share.ShareLibManager;
import com.lorbera.user.UserPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sx.everymeal.ui.activity.MainActivity;
import com.sx.everymeal.utils.MessageActionUtil;
import com.sx.everymeal.utils.WebStart;

import java.util.Map;

/**
 * App 入口：初始化网络、基础库监听、异常处理和图片加载
 */
public class EveryMealApplication extends Application implements FrameworkLibManager.LibListener, ShareLibManager.ShareLibListener {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseRequestConst.HOST_SERVER = getString(R.string.server_addr);
        BaseRequestConst.HOST_NEW_SERVER = getString(R.string.server_addr);
        ApiBase3.init(this);
        FrameworkLibManager.init(this, this);
        CrashHandler.getInstance().init(this);
        ShareLibManager.preInit(this, this);
        ShareLibManager.init(this, this);
        ImageLoader.getInstance().init(ShareLibManager.getImageLoaderConfiguration(this, BaseAppConstants.getImageLoaderCachePath()));
    }

    @Override
    public void tokenOut(Context context, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        UserPreferences.removeUserInfo();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean useOnlineServer() {
        return false;
    }

    @Override
    public String getHostServerAddr() {
        return BaseRequestConst.HOST_SERVER;
    }

    @Override
    public String getWxServerAddr() {
        return BaseRequestConst.HOST_SERVER;
    }

    @Override
    public int getServerType() {
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        return MainActivity.class;
    }

    @Override
    public void clearJpushAliasAndTag() {
    }

    @Override
    public void handleMessgeAction(Context context, String typeKey, String url, Map<String, String> params, String title, int msgId) {
        MessageActionUtil.handleMessgeAction(context, typeKey, url, params, title, msgId);
    }

    @Override
    public void startNativeWeb(Context context, String relevance, String title) {
        WebStart.startAppWeb(context, relevance);
    }
}
