/*
 * Wraps work in actions that take a ReentrantLock, read lock or write lock with a timeout before
 * running and release it afterwards. The run and call methods build such a wrapper and run it at
 * once, with a 20000 millisecond timeout. Every method is a default method, so the shared empty
 * instance is enough to call them.
 */
package app.util;

import app.util2.Logger;
import app.error.GameException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public interface TimedLocks {
	static String tag = "t";

	TimedLocks instance = new TimedLocks() {
	};

	/**
	 * Work done under a lock; it may fail with the game's error, which reaches the caller.
	 */
	interface LockedAction {
		void run() throws GameException;
	}

	default LockedAction withLockTimeout(ReentrantLock l, LockedAction r, long timeout) {
		return () -> {
			boolean gotLock = false;
			try {
				// If the lock is not acquired within the timeout, an error is logged and the
				// unchecked ThreadContextException is thrown, so the work never runs without the
				// lock.
				gotLock = l.tryLock(timeout, TimeUnit.MILLISECONDS);
				if (!gotLock) {
					Logger.error2(tag, "Deadlock with timeout " + timeout);
					throw new ThreadContextException();
				}

				r.run();
			} catch (InterruptedException e) {
				// Restores the interrupt flag, which is cleared when InterruptedException is
				// thrown, before turning the interrupt into the unchecked exception.
				Thread.currentThread().interrupt();
				throw new ThreadContextException();
			} finally {
				// Unlocks only if the lock was acquired, since unlock on a lock this thread does
				// not hold throws IllegalMonitorStateException. A GameException from the work
				// still reaches the caller after the release.
				if (gotLock) {
					l.unlock();
				}
			}
		};
	}

	default <T> ResultAction<T> withReadLockTimeout(ReentrantReadWriteLock l, ResultAction<T> r, long timeout) {
		return () -> {
			boolean gotLock = false;
			try {
				gotLock = l.readLock().tryLock(timeout, TimeUnit.MILLISECONDS);
				if (!gotLock) {
					Logger.error2(tag, "Deadlock with timeout " + timeout);
					throw new ThreadContextException();
				}

				return r.run();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ThreadContextException();
			} finally {
				if (gotLock) {
					l.readLock().unlock();
				}
			}
		};
	}

	default LockedAction withWriteLockTimeout(ReentrantReadWriteLock l, LockedAction r, long timeout) {
		return () -> {
			boolean gotLock = false;
			try {
				gotLock = l.writeLock().tryLock(timeout, TimeUnit.MILLISECONDS);
				if (!gotLock) {
					Logger.error2(tag, "Deadlock with timeout " + timeout);
					throw new ThreadContextException();
				}

				r.run();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ThreadContextException();
			} finally {
				if (gotLock) {
					l.writeLock().unlock();
				}
			}
		};
	}

	default LockedAction withLock(ReentrantLock l, LockedAction r) {
		return withLockTimeout(l, r, 20000);
	}

	default <T> ResultAction<T> withReadLock(ReentrantReadWriteLock l, ResultAction<T> r) {
		return withReadLockTimeout(l, r, 20000);
	}

	default LockedAction withWriteLock(ReentrantReadWriteLock l, LockedAction r) {
		return withWriteLockTimeout(l, r, 20000);
	}

	default void runWithLock(ReentrantLock l, LockedAction r) throws GameException {
		withLock(l, r).run();
	}

	default void runWithWriteLock(ReentrantReadWriteLock l, LockedAction r) throws GameException {
		withWriteLock(l, r).run();
	}

	default <T> T callWithReadLock(ReentrantReadWriteLock l, ResultAction<T> r) throws GameException {
		return withReadLock(l, r).run();
	}
}
