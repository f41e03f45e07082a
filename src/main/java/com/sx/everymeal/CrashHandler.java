/*
 * Installs itself as the process-wide uncaught exception handler and keeps the previous handler.
 * When a crash happens while the app is in the foreground, it clears the signed-in user's cached
 * data if needed, shows a toast, relaunches the app's launcher activity and kills the process.
 * Crashes in the background go to the previous handler when one exists. init must run before any
 * crash is caught.
 */
package com.sx.everymeal;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.MyActivityManager;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.sx.everymeal.ui.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 异常捕获管理工具类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private String TAG = "CrashHandler_";
    private static CrashHandler INSTANCE;// 单例模式
    private Context mContext;// 程序的 Context对象

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Creates the single instance lazily on the first call; it has no effect until init is called
     * on it.
     */
    public static CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TLog.i(TAG, "uncaughtException");
        // A background crash is passed on unchanged when a saved handler exists; without one it
        // falls through to the restart path below.
        if (AppUtil.isRunInBackground(mContext)) {//后台
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
                return;
            }
        }
        // A null throwable is handed to the previous handler when one exists; otherwise it also
        // follows the restart path.
        if (null == ex && mDefaultHandler != null) {
            //如果我们没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
            return;
        }
        // User data is cleared only when the last tracked activity is MainActivity; crashes
        // anywhere else keep the signed-in user.
        if (isCrashInMainActivity()) {
            clearUserCahce();
        }
        showToast(mContext, "抱歉，程序出现异常，即将重新启动");
        // The one-second pause gives the toast thread time to show its message before the process
        // is killed.
        SystemClock.sleep(1000);//等一秒
        // 开启当前应用
        mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()));
        MyActivityManager.getInstance().finishAllActivity();
        MobclickAgent.onKillProcess(mContext);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    //是否是在主页面崩溃
    private boolean isCrashInMainActivity() {
        List<Activity> activityList = MyActivityManager.getInstance().getActivityList();
        if (activityList != null && activityList.size() != 0) {
            // Only the last entry of the tracked activity list is checked; a null or empty list
            // counts as not being in MainActivity.
            Activity activity = activityList.get(activityList.size() - 1);
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    private void showToast(final Context context, final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The toast runs on a new thread with its own Looper because Toast needs a looper
                // thread; Looper.loop does not return, and the thread ends when the process is
                // killed.
                Looper.prepare();
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }).start();
    }

    private void clearUserCahce() {
        MobclickAgent.onProfileSignOff();//置空用户数据，Crash时也调用
        UserPreferences.removeUserInfo();
        UserPreferences.removeCurrentStudent();
        UserPreferences.removeCurrentRole();
        UserPreferences.removeHomeMenuList();
        FrameworkLibManager.getLibListener().clearJpushAliasAndTag();
    }
}
