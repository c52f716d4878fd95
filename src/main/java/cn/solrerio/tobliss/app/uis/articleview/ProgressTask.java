/*
 * Drives a simulated progress bar for the activity's window while a page loads. The background
 * loop moves a value from 0 toward PROGRESS_END in growing jumps taken from one of six randomly
 * chosen step rows, publishing it every 0.9s. It holds below the end until a web view client or
 * the page loader sets completed. The full value is then published and onPostExecute hides the
 * bar; cancel(true) ends the loop without reaching onPostExecute.
 */
package cn.solrerio.tobliss.app.uis.articleview;

import android.os.AsyncTask;
import android.view.Window;

public class ProgressTask extends AsyncTask<Void, Integer, Void> {

    private ArticleViewAcitivity activity;
    /**
     * The clients write this on the UI thread and the background loop reads it, hence volatile.
     */
    public volatile boolean completed = false;

    // step sequences for the simulated progress; one is picked at random per task
    private final int[][] stepRows = {
            new int[] { 101, 100, 200, 200, 100, 100, 300, 0, 0, 500,
                    100, 100, 100, 100, 500, 100, 100, 100, 100, 0,
                    0, 500, 100, 100, 500, 100, 100, 0, 1000, 100,
                    100, 100, 100, 0, 500, 0, 1000, 100, 100, 100,
                    100, 500, 0, 0, 500, 500, 0, 1000, 100, 100,
                    100, 100, 0, 500, 0, 1000, 100, 100, 100, 100,
                    500, 0, 0, 500, 500, 0, 2000, 0, 500, 0,
                    1000, 1000, 0, 1000, 0, 1000, 0, 1000, },
            new int[] { 151, 100, 100, 250, 150, 350, 550, 100, 100, 100,
                    100, 0, 250, 250, 550, 250, 250, 0, 0, 200,
                    100, 100, 500, 100, 100, 100, 100, 1000, 100, 100,
                    100, 100, 50, 50, 50, 1000, 350, 350, 350, 350,
                    350, 500, 1000, 50, 50, 50, 1000, 350, 350, 350,
                    350, 350, 500, 1000, 50, 50, 50, 1000, 350, 350,
                    350, 350, 350, },
            new int[] { 201, 250, 500, 500, 0, 50, 50, 50, 0, 500,
                    100, 100, 100, 100, 0, 0, 500, 100, 100, 100,
                    0, 100, 1000, 100, 100, 100, 100, 350, 350, 1350,
                    100, 100, 100, 100, 350, 350, 0, 500, 100, 100,
                    100, 100, 1000, 100, 100, 100, 100, 350, 350, 1350,
                    350, 350, 0, 500, 1000, 350, 350, 1350, 350, 350,
                    350, 350, 350, 350, 350, },
            new int[] { 201, 250, 200, 200, 0, 100, 100, 0, 0, 100,
                    100, 0, 500, 100, 100, 100, 100, 0, 1000, 100,
                    0, 100, 100, 100, 500, 100, 100, 100, 100, 500,
                    0, 500, 0, 0, 1000, 100, 100, 100, 100, 1000,
                    350, 350, 1350, 350, 350, 350, 350, 1000, 350, 350,
                    1350, 350, 350, 350, 350, 1000, 350, 350, 1350, 350,
                    350, 350, 350, 350, 350, 350, },
            new int[] { 101, 150, 200, 500, 0, 50, 50, 50, 0, 50,
                    0, 100, 500, 100, 100, 0, 1000, 100, 0, 100,
                    100, 100, 350, 350, 1350, 100, 100, 100, 100, 350,
                    350, 1350, 100, 100, 100, 100, 350, 350, 1350, 100,
                    100, 100, 100, 350, 350, 1350, 350, 350, 1350, 350,
                    350, 350, 350, 350, 350, 1350, 350, 350, 1350, 350,
                    350, 350, 350, 350, 350, 1350, 350, 350, 1350, 350,
                    350, 350, 350, 350, 350, 350, },
            new int[] { 151, 250, 150, 350, 0, 550, 100, 100, 0, 250,
                    250, 100, 100, 0, 1550, 0, 100, 100, 100, 100,
                    250, 250, 0, 0, 300, 500, 1000, 100, 100, 100,
                    100, 50, 1550, 100, 100, 250, 250, 0, 0, 300,
                    500, 1000, 100, 100, 50, 1550, 100, 100, 100, 100,
                    100, 100, 250, 250, 0, 0, 300, 500, 1000, 50,
                    50, 50, 1000, 100, 100, 100, 100, 350, 350, 350,
                    350, 350, }, };

    public ProgressTask(ArticleViewAcitivity activity) {
        this.activity = activity;
    }

    /**
     * Progress runs from 0 to 10000. The loop ends only when a client marks the task completed or
     * the task is cancelled.
     */
    private void simulateProgress() {
        // Once a full jump would reach PROGRESS_END, i creeps by 50 per tick, but only while it
        // stays under 9000.
        int creepLimit = 9000;
        int total = 0;
        double r1 = Math.random();
        double r2 = Math.random();
        double r3 = Math.random();
        // Any value in 0..1109. Taking it mod 6 picks one of the six step rows.
        int randomValue = (int) (r1 * 1000 + r2 * 100 + r3 * 10);
        int row = randomValue % 6;
        ArticleViewAcitivity.Log("randomP=" + row);
        int[] steps = stepRows[row];
        int stepIndex = 0;
        // The loop never reaches the upper bound. Once i is near the top it stays put, and the
        // loop sleeps and republishes until completed is set or the task is cancelled.
        for (int i = 0; i < Window.PROGRESS_END && !isCancelled();) {
            // completed is checked before each step, so a load that finishes during a sleep shows
            // as done on the next tick, at most 0.9s later.
            if (completed) {
                ArticleViewAcitivity.Log("task down completed!!!");
                publishProgress(Window.PROGRESS_END);
                ArticleViewAcitivity.Log("startProgressTask  "
                        + "setprogress=" + Window.PROGRESS_END);
                try {
                    // The sleep leaves the full bar on screen for half a second before
                    // doInBackground returns and onPostExecute hides it.
                    if (completed) {
                        Thread.sleep(500);
                    }
                } catch (Exception e1) {
                }
                // Returning here skips the completed = true after the loop, which is already set
                // on this path.
                return;
            }

            int step = 0;
            // Past the row's end the step is 0, but total keeps its last sum, so i still grows by
            // that amount each tick until the creep rule takes over.
            if (stepIndex >= steps.length) {
                step = 0;
            } else {
                step = steps[stepIndex++];
            }
            // total is cumulative, so the jumps grow: row 0 starts with steps 101, 100 and 200, so
            // total is 101, 201 and 401, and i becomes 101, 302 and 703.
            total += step;
            if (total + i < Window.PROGRESS_END) {
                i += total;
            } else if (i + 50 < creepLimit) {
                i += 50;
            }

            // Published on every tick, even when i did not move, so the bar keeps being refreshed
            // while the loop waits.
            publishProgress(i);
            ArticleViewAcitivity.Log(
                    "prog="
                            + this
                            + "startProgressTask  "
                            + "setprogress=" + i);
            try {
                // One tick every 0.9s. An interrupt from cancel(true) ends the sleep early, and the
                // loop's check then ends the cancelled task.
                Thread.sleep(900);
            } catch (Exception e) {
            }
        }
        // Reached only through cancellation, since i stays below PROGRESS_END.
        completed = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        simulateProgress();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ArticleViewAcitivity.Log("startProgressTask  "
                + "post");
        super.onPostExecute(result);
        // Hides both the horizontal and the indeterminate bars that onPreExecute showed.
        activity.setProgressBarVisibility(false);
        activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset here on the UI thread, before a page client can mark the task completed.
        completed = false;
        ArticleViewAcitivity.Log("startProgressTask  "
                + "pre");
        activity.setProgressBarVisibility(true);
        activity.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Activity.setProgress takes the same 0 to 10000 range that the loop uses.
        activity.setProgress(progress[0]);
        ArticleViewAcitivity.Log("progress=" + progress[0]);
    }

}
