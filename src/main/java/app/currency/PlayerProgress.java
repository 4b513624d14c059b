/*
 * Tracks a player's level and step count and decides whether one more step is allowed. canAdvance
 * needs a root CurrencyList from RootCache, a level from 1 to 12, progress below that list's
 * maximum position and a ready EXCHANGE timer on the owning player. advance marks the object
 * dirty, adds one step and extends that timer by 1. readFrom loads level and progress from a
 * Progress message and then calls consumeDirty from the DirtyFlag base.
 */
package app.currency;

import app.codec.MessageCodec;
import app.core.dirty.DirtyFlag;
import app.messages.Footer.Progress;
import app.player.Player;
import app.player.RaceTimers;
import app.registry.RootCache;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Прогресс пользователя
 */
public class PlayerProgress extends DirtyFlag implements MessageCodec<Progress> {

	/**
	 * Уровень
	 */
	private int level = -1;
	
	/**
	 * Текущий прогресс
	 */
	private int progress;
	
	
	/**
	 * Владелец прогресса
	 */
	private Player game;
	
	public PlayerProgress(Player game) {
		super();
		this.game = game;
	}

	
	@Override
	public Progress parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return Progress.parseFrom(bytes);
	}

	
	@Override
	public void readFrom(Progress p) {
		this.level = p.getLevel();
		this.progress = p.getProgress();
		consumeDirty();
	}

	/**
	 * Уровень
	 * @return
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Текущий прогресс
	 * @return
	 */
	public int getProgress() {
		return progress;
	}
	
	/**
	 * Разрешено ли продвижение
	 * @return
	 */
	public boolean canAdvance() {
		
		CurrencyList all = RootCache.getRoot();
		
		// Without a cached root list there is no maximum to compare against, so advancing is
		// refused.
		if(all == null) {
			return false;
		}
		
		// The checks short-circuit left to right. With level 3, progress 7 and maxId 7,
		// hasReached(7) is true, so the result is false and the timer is not consulted.
		return isLevelValid() && 
				!hasReached(all.getMaxId()) &&
				game.getExchangeLimits().isReady(RaceTimers.TimerType.EXCHANGE);
		
	}

	/**
	 * Достигнута ли позиция
	 * @param position
	 * @return
	 */
	public boolean hasReached(int position) {
		// Inclusive check: progress equal to the position already counts as reached.
		return (progress >= position);
	}
	
	/**
	 * Является ли текущий уровень корректным (1..12)
	 * @return 
	 */
	public boolean isLevelValid() {
		return level > 0 && level <= 12; 
	}
	
	/**
	 * Продвинуться на один шаг
	 */
	public void advance() {
		// The dirty mark is set before progress changes and before the timer is extended.
		markDirty();
		progress++;
		game.getExchangeLimits().extendTimer(1, RaceTimers.TimerType.EXCHANGE);
	}

}
