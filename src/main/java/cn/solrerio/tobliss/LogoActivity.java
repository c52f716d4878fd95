/*
 * Splash screen that starts the logo loading task and the server message chain. It opens the main
 * screen and finishes itself once the loading task has ended and every counted dialog has closed.
 * The notifyShow methods count dialogs up and notifyDialogComplete counts them down. tryStartMain
 * checks both conditions, so whichever of the task end and the last dialog close comes later makes
 * the switch.
 */
package cn.solrerio.tobliss;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.solrerio.tobliss.app.uis.main.MainActivity;
import cn.solrerio.tobliss.pullMsg.PullTask4AppConfig;
import cn.solrerio.tobliss.pullMsg.beans.VersionInfo;
import cn.solrerio.tobliss.pullMsg.beans.WebMsg;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.activityFrame.AbstractProccessor;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;

public class LogoActivity extends Activity {

    private boolean started = false;
    /**
     * Dialogs shown and not yet closed; the main screen waits while this is above zero.
     */
    private volatile int pendingDialogs = 0;

    // 服务器消息(配置 -> 版本 -> 公告)的任务处理者
    private final AbstractProccessor processor = new AbstractProccessor() {
    };

    TextView logoText;

    int maxWaitMs = 1000;// 控制至少停留的时间
    /**
     * Period of the progress timer and of the wait loop in LogoLoadTask; with maxWaitMs at 1000,
     * the minimum time is reached on the second tick.
     */
    int tickMs = 500;

    private final int retries = 2;

    // 后台任务是否已经结束
    volatile boolean asyncDone = false;

    // 消息缓存站。
    volatile MessageCache messageCache = new MessageCache();

    // 准备阶段是否已经结束
    volatile boolean prepareDone = false;

    // logo界面最短等待时间 是否已经到达。
    volatile boolean minWaitElapsed = false;

    final void tryStartMain() {
        boolean canStart = false;

        if (asyncDone && (pendingDialogs <= 0)) {
            canStart = true;
        }

        if (canStart) {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        Intent i = new Intent(LogoActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    // 对话框控制
    public void notifyDialogComplete() {
        pendingDialogs--;
        // Each call may be the last outstanding condition, so the start is retried here.
        tryStartMain();
    }

    public void notifyShowVersionDialog(VersionInfo versionInfo) {

        if (!isFinishing() && !isRestricted()) {
            // Counted only while the activity is not finishing; each counted dialog needs one
            // matching notifyDialogComplete, or the main screen never opens.
            pendingDialogs++;
        }
    }

    public void notifyShowWebMsgDialog(WebMsg webMsg) {
        if (!isFinishing() && !isRestricted()) {
            pendingDialogs++;
        }
    }

    // lifecycles
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // started belongs to this instance, so only a repeated onCreate on the same object skips
        // the tasks and goes straight to the main screen.
        if (!started) {
            // The server message chain runs beside the logo task, its dialogs counted above.
            new LogoLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new PullTask4AppConfig(this, processor).execute();
            started = true;
        } else {
            startMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so the app frame knows the foreground activity.
        App.getApp().getActivitysHolder().regCurrentActivity(this);
    }

}
