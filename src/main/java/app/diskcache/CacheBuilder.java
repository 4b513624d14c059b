/*
 * Collects cache settings through chained setters, each returning the same builder, and checks
 * them only when build is called, which then creates a SafeCache from them. Any setting left unset
 * keeps its default: a one-day time to live (86400000 ms), a one-minute save interval (60000 ms)
 * and at most 100 entries.
 */
package app.diskcache;

public class CacheBuilder {
	private String name = "data_cache";
	private long ttlMillis = 86400000;
	private long saveTimeMillis = 60000;
	private int maxSize = 100;
	/**
	 * Left null, SafeCache rethrows caught failures instead of handing them to a handler.
	 */
	private ErrorHandler errorHandler = null;

	private CacheBuilder() {
	}

	public static CacheBuilder create() {
		return new CacheBuilder();
	}

	/**
	 * The setters accept anything, so a null or empty name or a non-positive number fails only
	 * here, with NullPointerException or IllegalArgumentException.
	 */
	public SafeCache build() {
		com.google.common.base.Preconditions.checkNotNull(name, "config.name cannot be null");
		com.google.common.base.Preconditions.checkArgument(! name.isEmpty(), "config.name cannot be empty");
		com.google.common.base.Preconditions.checkArgument(ttlMillis > 0, "ttl must be > 0");
		com.google.common.base.Preconditions.checkArgument(saveTimeMillis > 0, "saveTime must be > 0");
		com.google.common.base.Preconditions.checkArgument(maxSize > 0, "maxSize must be > 0");
		return new SafeCache(name,
		                     ttlMillis,
		                     saveTimeMillis,
		                     maxSize,
		                     errorHandler);
	}

	public CacheBuilder setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
		return this;
	}

	public CacheBuilder setMaxSize(int maxSize) {
		this.maxSize = maxSize;
		return this;
	}

	public CacheBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public CacheBuilder setSaveTimeMillis(long saveTimeMillis) {
		this.saveTimeMillis = saveTimeMillis;
		return this;
	}

	public CacheBuilder setTtlMillis(long ttlMillis) {
		this.ttlMillis = ttlMillis;
		return this;
	}
}
