/*
 * Runs one NetHelper.getInputStream call on an AsyncTask background thread, hands the open stream
 * to the listener on that thread, then reports the outcome on the main thread. connectAndDeliver
 * stores a result code and the caught exception in fields, and onPostExecute reads those fields
 * rather than its argument to choose which listener callback to fire.
 */
package cn.solrerio.tools.appFrame.util.net;

import android.os.AsyncTask;

import cn.solrerio.tools.appFrame.util.net.NetHelper.OnGetInputStreamListener;
import cn.solrerio.tools.appFrame.util.net.exceptions.Exception_CannotGetConnectionSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

final class AsyncInputStreamTask extends
		AsyncTask {
	private NetHelper helper;
	private final String url;
	private final OnGetInputStreamListener listener;
	/**
	 * Starts as success, so a run that throws nothing reports WELLDONE.
	 */
	private Integer resultCode = OnGetInputStreamListener.WELLDONE;
	private Exception failure = null;

	AsyncInputStreamTask(NetHelper helper, String url,
			OnGetInputStreamListener listener) {
		this.helper = helper;
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return connectAndDeliver();
	}
	/**
	 * 在异步线程中执行，获取InputStream后交给监听器的onConnectInputStream处理，并记录结果码。
	 * */
	private Integer connectAndDeliver() {
		InputStream is = null;
		try {
			is = helper.getInputStream(url);
		
			
			// The listener must finish with the stream inside this call, because the stream is
			// closed right after it returns.
			listener.onConnectInputStream(is);
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			resultCode = OnGetInputStreamListener.MalformedURLException;
			failure = e;
		}catch (IOException e) {
			e.printStackTrace();
			resultCode = OnGetInputStreamListener.IOException;
			failure = e;
		} catch (Exception_CannotGetConnectionSource e) {
			resultCode = OnGetInputStreamListener.Exception_noConnectSource;
			failure = e;
		} catch (Exception e) {
			resultCode = OnGetInputStreamListener.ExceptionWhenProccess;
			failure = e;
		}
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e2) {
		}
		
		return resultCode;
	}
	/**
	 * 该方法没有非得在主线程中执行的需要，但考虑到扩展性，监听器实际在主线程中执行。
	 * */
	@Override
	protected final void onPostExecute(Object result) {
		switch (resultCode) {
		case OnGetInputStreamListener.WELLDONE:
			listener.onWorkCompleteOnparentThread();
			break;
		case OnGetInputStreamListener.MalformedURLException:
			// The cast holds because code 2 is only ever set together with a
			// MalformedURLException.
			listener.onMalformedURLException((MalformedURLException) failure);
			break;
		case OnGetInputStreamListener.IOException:
			listener.onIOException((IOException) failure);
			break;
		case OnGetInputStreamListener.ExceptionWhenProccess:
			listener.onExceptionWhenProccessInputStream(failure);
			break;
		case OnGetInputStreamListener.Exception_noConnectSource:
			listener.cannotGetConnectionSource();
			break;
		default:
			break;
		}
	}
}
