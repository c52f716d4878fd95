/*
 * Tracks AsyncTasks registered by a view or activity handler so they can be cancelled together at
 * teardown: call regAsyncTask for each task started, then releaseResource on exit to cancel those
 * not yet finished.
 */
package cn.solrerio.tools.appFrame.activityFrame;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * View和Activity的逻辑处理对象<br>
 * 尤在资源释放时务必接收退出消息<br>
 * 
 */
public abstract class AbstractProccessor {
    public AbstractProccessor() {

    }

    private ArrayList tasks = new ArrayList();

    /**
     * An exception from one task is caught so the rest still get cancelled, and cancelled tasks
     * stay in the list.
     */
    public void cancelAllAsyncTask() {
        Iterator iter = tasks.iterator();
        AsyncTask task;
        while (iter.hasNext()) {
            try {
                task = (AsyncTask) iter.next();
                if (!task.getStatus().equals(AsyncTask.Status.FINISHED))
                    task.cancel(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 注册一次异步任务,方便资源回收
     * 
     * @param task
     */
    public void regAsyncTask(AsyncTask task) {
        tasks.add(task);
    }

    /**
     * 销毁时的资源释放
     */
    public void releaseResource() {
        cancelAllAsyncTask();
    }

    public void unRegAsyncTask(AsyncTask task) {
        tasks.remove(task);
    }
}
