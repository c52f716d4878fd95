package com.ixrilix.android.ads;

/*
 * Sends the click tracks (background, button and full-screen clicks) until stop()
 */
final class ClickTrackThread extends Thread {

	private final AdEngine engine;

	ClickTrackThread(AdEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		// Runs beside AdRequestThread on the same engine, so click tracks are not held up by ad
		// loading.
		while (!engine.stopped) {
			switch (engine.clkTrackStatus) {
			case ESendClkTrack:
				AdEngine.onSendClkTrack(engine);
				break;
			case ESendThdClkTrack:
				AdEngine.onSendThdClkTrack(engine);
				break;
			case ESendBtnClkTrack:
				AdEngine.onSendBtnClkTrack(engine);
				break;
			case ESendBtnThdClkTrack:
				AdEngine.onSendBtnThdClkTrack(engine);
				break;
			case ESendFullScreenClkTrack:
				AdEngine.onSendFullScreenClkTrack(engine);
				break;
			case ESendFullScreenThdClkTrack:
				AdEngine.onSendFullScreenThdClkTrack(engine);
				break;
			default: // EIdle: no click
				// The same 50 ms sleep as the request thread.
				AdRequestThread.pause();
				break;
			}
		}
	}
}
