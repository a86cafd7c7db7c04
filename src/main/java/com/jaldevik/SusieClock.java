/*
 * Saturating counter: control counts up to MAX_CLOCK, isEnd reports reaching it, and reset
 * restarts it.
 */
package com.jaldevik;

public class SusieClock {
	int MAX_CLOCK, clock;

	public SusieClock(int maxClock) {
		this.MAX_CLOCK = maxClock;
	}

	public void control() {
		if (this.clock < this.MAX_CLOCK) {
			this.clock++;
		}
	}

	public void reset() {
		this.clock = 0;
	}

	public boolean isEnd() {
		return this.clock == this.MAX_CLOCK;
	}
}
