/*
 * Names timed cooldowns, each with a fixed duration in milliseconds and marked persistent, for the
 * timer utilities.
 */
package app.game.core;

import app.util.TimerUtils;

public enum CooldownType implements TimerUtils.Timed {
	DAILYQ(300000L),
	PENALTY(300000L),
	CLAN_PENALTY(300000L),
	CHAT_SEND_MESSAGE(10 * 1000L),
	TRANSACTION_CHECK(10000),
	/**
	 * 30 days; the final 1000L makes the last product long, since 2,592,000,000 ms would not fit
	 * in an int.
	 */
	PREMIUM_BANNER(30 * 24 * 3600 * 1000L),
	;

	private final long duration;

	private CooldownType(long duration) {
		this.duration = duration;
	}

	@Override
	public boolean isPersistent() {
		return true;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public String getName() {
		return name();
	}

}
