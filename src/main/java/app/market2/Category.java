package app.market2;

/**
 * Категории объектов на рынке
 */
public enum Category {
	
	/**
	 * Апгрейды
	 */
	UPGRADES("parts"),
	
	/**
	 * Чертежи
	 */
	BLUEPRINTS("upgrade"),
	
	/**
	 * Обмен
	 */
	SWAP("swap"),
	
	/**
	 * Лутбоксы
	 */
	LOOTBOXES("lootbox"),
	
	/**
	 * Ресурсы
	 */
	RESOURCES("resource"),
	
	/**
	 * Все типы
	 */
	OTHER("any");
	
	private Category(String label) {
		this.label = label;
	}

	/**
	 * Надпись категории
	 */
	private String label;

	/**
	 * Получить надпись для категории
	 * @return значение
	 */
	public String getLabel() {
		// Labels are fixed per constant and differ from the constant names, so match on labels.
		return label;
	}

}
