/*
 * Loads the first page of article lists for every channel of every website on a background
 * AsyncTask and reports progress to registered listeners. asyncLoadPage1 cancels any running task,
 * then starts a new one unless the loader is already all-loaded. The task walks websites, then
 * channels, posting a loading event before and a loaded event after each channel fetch.
 * onPostExecute then marks the loader all-loaded and fires the final callback. Callers can hold
 * the walk between channels with keyed pause requests, and clearState lets a later asyncLoadPage1
 * run the whole walk again.
 */
package cn.solrerio.tobliss.app.data;

import android.os.AsyncTask;

import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.website.Website;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

import java.util.ArrayList;

/**
 * 第一屏的装载工具
 *
 */
public class Page1DataLoader {
	/**
	 * Loader lifecycle: WAIT until a load starts, LOADING while a task runs, ALLLOADED once a task
	 * finishes every channel; a cancelled task leaves the state at LOADING because onPostExecute
	 * is skipped.
	 */
	public static final int STATE_WAIT = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_ALLLOADED = 3;

	/**
	 * Written by asyncLoadPage1, clearState and the task's onPostExecute; read through getState
	 * and isAllLoaded.
	 */
	volatile int state = STATE_WAIT;
	/**
	 * Every listener is called in insertion order from the task's UI-thread callbacks.
	 */
	ArrayList<DataLoadListener> listeners = new ArrayList<Page1DataLoader.DataLoadListener>();

	public static interface DataLoadListener {
		/** @param pageNo 页码 */
		public void onArticleListLoading(Channel channel, int pageNo);

		/** @param pageNo 页码 */
		public void onArticleListLoaded(Channel channel, int pageNo);

		/** 所有文章列表装载完毕 */
		public void onAllArticleListLoaded();
	}

	/**
	 * Takes no parameters; each progress update is a triple of channel, page number and one of the
	 * state constants.
	 */
	protected class AsyncLoadDataTask extends AsyncTask<Void, Object, Void> {
		/**
		 * True while at least one pause key is outstanding; the worker polls it between channels.
		 */
		private volatile boolean paused;
		/**
		 * Each requestPause adds an entry even for a repeated key, so a key requested twice needs
		 * two releases before the pause lifts.
		 */
		private ArrayList pauseKeys;
		/**
		 * Set by cancelLoad together with AsyncTask.cancel, so the pause wait and the channel loop
		 * both exit at their next check.
		 */
		volatile boolean cancelled;

		/** 获取第一页 */
		private final int firstPageNo = 1;
		private final int loadingState = STATE_LOADING;
		private final int loadedState = STATE_ALLLOADED;
		private Page1DataLoader loader;

		public AsyncLoadDataTask(Page1DataLoader loader) {
			this.loader = loader;
			pauseKeys = new ArrayList();
			cancelled = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return loadAllArticleLists();
		}

		/**
		 * Counts channels within the current website, reset for each website, so it reads 1 for
		 * the first channel.
		 */
		private int channelIndex = 0;

		/** 加载所有网站各频道的第一页文章列表 */
		private Void loadAllArticleLists() {
			// The website list is read once when the task starts; websites added later are not
			// visited by this task.
			ArrayList<Website> websites = App.getApp().getDatas().getWebsites();
			for (Website web : websites) {

				Debuger.log("page1loader", "websit=" + web.getName());

				// 获取所有频道
				ArrayList<Channel> channels = web.getChannels();
				channelIndex = 0;

				// 遍历所有频道
				for (Channel chan : channels) {
					channelIndex++;

					// 通知频道开始加载
					publishProgress(chan, firstPageNo, loadingState);

					// 有暂停请求时等待
					while (paused && !cancelled) {
						Debuger.log("page1loader", "page1loader is waiting,wait channel=" + chan.getName());
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}

					// Cancellation is checked once per channel, after any pause and before the
					// network fetch.
					if (cancelled) {
						return null;
					}

					// 频道加载文章列表
					chan.getSimpleArticlesInfosListFromNet(firstPageNo);

					// 通知频道已加载完毕
					publishProgress(chan, firstPageNo, loadedState);

				}

			}
			return null;

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			Debuger.log("page1loader", "loaded, All");

			// Runs only when the task was not cancelled, so a cancelled load never reaches
			// ALLLOADED.
			loader.state = loadedState;

			if (listeners != null && listeners.size() != 0) {
				for (DataLoadListener l : listeners) {
					l.onAllArticleListLoaded();
				}
			}

			loader.state = loadedState;

		}

		@Override
		protected void onProgressUpdate(Object... values) {

			// The value order must match the publishProgress calls: channel, page number, state.
			Channel chan = (Channel) values[0];
			int pageno = (Integer) values[1];
			int state = (Integer) values[2];

			// The switch compiles because loadingState and loadedState are final fields set from
			// constants, making them compile-time constants.
			switch (state) {
			case loadingState:
				Debuger.log("page1loader", "loading, channel=" + chan.getName() + ",pageNo=" + pageno);
				if (listeners != null && listeners.size() != 0) {
					for (DataLoadListener l : listeners) {
						l.onArticleListLoading(chan, pageno);
					}
				}
				break;

			case loadedState:

				Debuger.log("page1loader", "loaded, channel=" + chan.getName() + ",pageNo=" + pageno);

				if (listeners != null && listeners.size() != 0) {
					for (DataLoadListener l : listeners) {
						l.onArticleListLoaded(chan, pageno);
					}
				}

				break;
			}

			super.onProgressUpdate(values);

		}

		public void requestPause(String key) {
			pauseKeys.add(key);
			paused = true;
		}

		public void releasePauseRequest(String key) {
			pauseKeys.remove(key);

			if (pauseKeys.isEmpty()) {
				paused = false;
			}
		}

	}

	private AsyncLoadDataTask loadTask = null;

	/**
	 * Null is ignored; duplicates are kept, so a listener added twice is called twice.
	 */
	public void addDataListener(DataLoadListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Removes one occurrence of the listener.
	 */
	public void removeDataListener(DataLoadListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * For example, a call while LOADING cancels the running task and restarts from the first
	 * website, while a call when ALLLOADED only runs cancelLoad and then returns.
	 */
	public void asyncLoadPage1() {
		// 如果已经有一个后台加载线程，则取消之
		cancelLoad();

		if (state != STATE_ALLLOADED) {
			// 否则，开启一个新的后台加载线程
			Debuger.log("page1loader", "to asyncLoadPage1");

			state = Page1DataLoader.STATE_LOADING;
			loadTask = new AsyncLoadDataTask(this);
			loadTask.execute();

		}

	}

	public void cancelWork() {
		cancelLoad();
	}

	/**
	 * Does nothing when no task exists or the task is already cancelled; any exception is
	 * swallowed.
	 */
	public void cancelLoad() {
		try {

			if (loadTask == null) {
				return;
			}

			if (loadTask.isCancelled()) {
				return;
			}

			loadTask.cancelled = true;
			loadTask.cancel(true);

		} catch (Exception e) {
		}

	}

	public int getState() {
		return state;
	}

	public boolean isAllLoaded() {
		return state == STATE_ALLLOADED;
	}

	/**
	 * @param key
	 *            该key标志请求的来源
	 */
	public void requestPause(String key) {
		Debuger.log("page1loader", "request pasuse key=" + key);
		// A request made before any task exists is dropped, and each new task starts with no pause
		// keys.
		if (loadTask != null) {
			loadTask.requestPause(key);
		}
	}

	public void releasePauseRequest(String key) {
		Debuger.log("page1loader", "relese pause request=" + key);
		if (loadTask != null) {

			loadTask.releasePauseRequest(key);
		}
	}

	/**
	 * Resets to WAIT so the next asyncLoadPage1 reloads every channel.
	 */
	public void clearState() {
		state = STATE_WAIT;
	}

}
