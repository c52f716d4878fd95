/*
 * Timer task that publishes a progress tick each period and adds the period to the elapsed time.
 * It flags the minimum time once maxWaitMs is reached and cancels its timer when preparation is
 * also done.
 */
package cn.solrerio.tobliss;

import java.util.Timer;
import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	private final Timer timer;
	private final int period;
	private int elapsedMs = 0;
	private LogoLoadTask owner = null;

	ProgressTimerTask(LogoLoadTask owner, int period, Timer timer) {
		this.owner = owner;
		this.period = period;
		this.timer = timer;
	}

	@Override
	public final void run() {
		owner.publishTick();

		// 判断剩余时间
		elapsedMs += period;
		if (elapsedMs >= owner.activity.maxWaitMs) {
			owner.activity.minWaitElapsed = true;
			if (owner.activity.prepareDone) {
				timer.cancel();
			}
		}
	}

}
