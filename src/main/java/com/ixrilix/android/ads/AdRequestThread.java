package com.ixrilix.android.ads;

/*
 * Runs the engine's receive states (request, material, impression tracks, refresh) until stop()
 */
final class AdRequestThread extends Thread {

	private final AdEngine engine;

	AdRequestThread(AdEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		// stopped is checked only between stages, so the loop ends after the current stage
		// returns.
		while (!engine.stopped) {
			switch (engine.recvAdStatus) {
			case EReceiveAd:
				AdEngine.onReceiveAd(engine);
				break;
			case EGetFullScreenImgMaterial:
				AdEngine.onGetFullScreenImgMaterial(engine);
				break;
			case EGetImgMaterial:
				// The banner goes on after a full-screen ad, from the same reply
				AdEngine.resetBannerAdspaceId(engine);
				AdEngine.onGetImgMaterial(engine);
				break;
			case ESendImpTrack:
				AdEngine.onSendImpTrack(engine);
				break;
			case ESendThdImpTrack:
				AdEngine.onSendThdImpTrack(engine);
				break;
			case ERefreshAd:
				AdEngine.onRefreshAd(engine);
				break;
			case ESendFullScreenImpTrack:
				AdEngine.onSendFullScreenImpTrack(engine);
				break;
			case ESendFullScreenThdImpTrack:
				AdEngine.onSendFullScreenThdImpTrack(engine);
				break;
			default: // EIdle: waiting for the UI thread
				pause();
				break;
			}
		}
	}

	/**
	 * Interrupts are swallowed; only stopped ends the threads.
	 */
	static void pause() {
		try {
			// 50 ms between checks keeps the idle loop from spinning.
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}
}
