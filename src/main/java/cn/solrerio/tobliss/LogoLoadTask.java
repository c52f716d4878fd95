/*
 * Background task behind the logo screen. Before it runs, it builds the full-screen logo layout.
 * In the background it runs the app preparation while a timer publishes ticks, then waits until
 * the minimum display time has passed. Status text flows from the shared message cache, which the
 * preparation fills and onProgressUpdate pops on each tick. The prepareDone and minWaitElapsed
 * flags are shared with ProgressTimerTask, which stops its timer only once both hold.
 */
package cn.solrerio.tobliss;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

import java.util.Timer;

// logo 载入数据
final class LogoLoadTask extends AsyncTask<Void, Void, Exception> {

    final LogoActivity activity;

    LogoLoadTask(LogoActivity activity) {
        this.activity = activity;
    }

    // 供定时任务触发进度刷新
    void publishTick() {
        // Called on the timer thread; publishProgress makes onProgressUpdate run on the UI thread.
        publishProgress();
    }

    private Exception doWork() {

        Timer timer = new Timer();
        ProgressTimerTask task = new ProgressTimerTask(this, activity.tickMs,
                timer);
        // First tick after tickMs and then every tickMs, so with 500 ms the 1000 ms minimum is
        // flagged on the second tick.
        timer.schedule(task, activity.tickMs, activity.tickMs);

        // 实际开始做事;
        Exception resultException = App.getApp().prepareStartWhenLogo(
                activity.messageCache);
        // Set once preparation returns, so the timer can cancel itself when the minimum time has
        // also passed.
        activity.prepareDone = true;

        // 判断是否已经过了最短时间
        while (!activity.minWaitElapsed) {
            Debuger.log("logo", "backgroundWork completed!,wait timeCompleted");
            try {
                // Polls every tickMs until the timer flags the minimum time; the loop is skipped
                // entirely when preparation outlasted it.
                Thread.sleep(activity.tickMs);
            } catch (InterruptedException e) {
            }
        }

        Debuger.log("logo", "All completed");

        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
        }

        // Null means success; onPostExecute branches on it.
        return resultException;
    }

    @Override
    protected Exception doInBackground(Void... params) {

        return doWork();
    }

    @Override
    protected void onPostExecute(Exception resultException) {
        super.onPostExecute(resultException);
        // Set before either branch so tryStartMain, called here or later by a closing dialog, sees
        // the task as done.
        activity.asyncDone = true;

        if (resultException == null) {
            activity.tryStartMain();
        } else {
            Debuger.log("logo", "logo exception=" + resultException);
            // Any exception means the preparation failed and the start stops: the logo closes so
            // that no dialog of the server message chain opens the main screen, and the process
            // ends once the long toast (3.5 s) has been shown.
            Toast.makeText(activity,
                    activity.getString(R.string.cannotpreparedb),
                    Toast.LENGTH_LONG).show();
            activity.finish();
            // onPostExecute runs on the UI thread, so this Handler posts the delayed exit to that
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 3500);

        }

    }

    /**
     * called before background job start process
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A FrameLayout stacks two full-size layers: the logo background below, and a layer
        // holding the status text above.
        FrameLayout rootLayout = new FrameLayout(activity);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        RelativeLayout bgLayout = new RelativeLayout(activity);
        bgLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // Failure to load the logo drawable is ignored, leaving the background empty.
        try {
            bgLayout.setBackgroundResource(R.drawable.logo);
        } catch (Exception e) {
        }

        rootLayout.addView(bgLayout);

        RelativeLayout fontLayout = new RelativeLayout(activity);
        fontLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        activity.logoText = new TextView(activity);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the status text to the bottom-right corner, 30 px above the bottom edge.
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParams.bottomMargin = 30;
        activity.logoText.setTextColor(Color.RED);
        activity.logoText.setTextSize(18);
        activity.logoText.setLayoutParams(textParams);
        activity.logoText.setText("Starting..");
        fontLayout.addView(activity.logoText);
        rootLayout.addView(fontLayout);

        // Full screen is set before setContentView, together with the no-title feature requested
        // in onCreate.
        activity.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setContentView(rootLayout);

    }

    /**
     * 运行显示信息
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        Debuger.log("logo", "onProgressUpdate");
        if (activity.logoText != null) {
            String toAddString = null;
            if (activity.messageCache != null) {
                // Takes the newest status message, if any, from the cache the preparation fills.
                toAddString = (String) activity.messageCache.popLatestMsg();
            }

            if (toAddString == null) {
                // Without a new message the current text is kept, so it only grows by one dot.
                toAddString = activity.logoText.getText().toString();
            }

            // Each tick appends a dot: "Starting.." becomes "Starting..." and then "Starting....".
            // Text of length one or less is left unchanged.
            if (toAddString.length() > 1) {
                toAddString += ".";
                activity.logoText.setText(toAddString);
            }

        }
    }
}
