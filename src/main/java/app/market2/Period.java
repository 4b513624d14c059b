package app.market2;

/**
 * Период снимкоа
 */
public enum Period {
	
	/**
	 * 12 часов
	 */
	PERIOD_12(30),
	
	/**
	 * 1 сутки
	 */
	PERIOD_24(60),
	
	/**
	 * 2 суток
	 */
	PERIOD_48(120);
	
	/**
	 * Значение периода
	 */
	private int seconds;

	private Period(int seconds) {
		this.seconds = seconds;
	}

	/**
	 * Значение периода
	 * @return
	 */
	public int getSeconds() {
		// Returns the constructor argument unchanged; for example, PERIOD_24 gives 60.
		return seconds;
	}
	
}
