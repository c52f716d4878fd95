package com.ixrilix.android.ads;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时向ContentView发送Gif刷新消息
 * */
public class ContentView$GifTimerTask extends TimerTask {

	private ContentView contentView;

	public ContentView$GifTimerTask(ContentView view) {
		contentView = view;
	}

	@Override
	public void run() {
		// Sent through the view's Handler so the image is updated on the thread that created the
		// handler, not on the timer thread.
		Message message = new Message();
		message.what = 1;
		contentView.handler.sendMessage(message);
	}
}
