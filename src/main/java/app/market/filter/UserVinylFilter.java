/*
 * Filter section with two text rows, one for a user id and one for a vinyl id, in place of option
 * buttons; build() is overridden to lay them out and ignores its argument. The header count is the
 * number of non-empty rows, and updateLabel() recounts it on every key through the text listeners.
 * restore() writes the first stored value for each filter id into its row and opens the section if
 * either row was set.
 */
package app.market.filter;

import app.GameAssets;
import app.vinyl.filter.IdFilterRow;
import app.ui.widgets2.TextInput;
import app.filter.options.FilterRegistry;
import app.filter.state.values.FilterEntry;
import app.filter.state.values.FilterValueMap;
import app.messages.CarProtos2.FilterId;

public class UserVinylFilter extends FilterBox<Long> {

	private IdFilterRow userControl;
	private IdFilterRow vinylControl;
	
	/**
	 * Field initializers run after the super constructor and before the body, so vinylId is set by
	 * the time build() reads it.
	 */
	private final int vinylId = FilterRegistry.idOf(FilterId.VINYL_FILTER_VINYL_ID);
	
	public UserVinylFilter(FilterValueMap filterStore) {
		super(FilterRegistry.idOf(FilterId.VINYL_FILTER_USER_ID), Long.class, filterStore);
		defaultTitle = GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_TITLE_FOR_ADMIN");
		countTitleKey = "L_VINYL_MARKET_FILTER_TITLE_FOR_ADMIN_WITH_COUNT";
		itemWidth = 770;		
		itemsPerRow = 2;
		// null is passed because the overridden build() creates no all button.
		build(null);
		add(header).height(120f).growX().row();
		add(collapsible).padLeft(17f).padRight(17f);
		addClickListener();
	}
	
	private void onUserChanged(TextInput input, char key) {
		updateLabel();
	}
	
	private void onVinylChanged(TextInput input, char key) {
		updateLabel();
	}
	
	/**
	 * Counts the non-empty rows, giving 0, 1 or 2.
	 */
	private void updateCount() {
		selectedCount = 0;
		if (!userControl.isTextEmpty()) selectedCount++;
		if (!vinylControl.isTextEmpty()) selectedCount++;		
	}
	
	public long getUserValue() {
		return userControl.getTypedId();
	}
	
	public long getVinylValue() {
		return vinylControl.getTypedId();
	}
	
	public int getVinylId() {
		return vinylId;
	}
	
	/**
	 * Returns true when the user row is empty.
	 */
	public boolean isUserChecked() {
		return userControl.isTextEmpty();
	}
	
	public boolean isVinylChecked() {
		return vinylControl.isTextEmpty();
	}
	
	@Override
	public void clear() {
		this.reset();
		updateLabel();
	}
	
	@Override
	protected void addClickListener() {
		super.addClickListener();
		userControl.setTextListener((in, key) -> onUserChanged(in, key));
		vinylControl.setTextListener((in, key) -> onVinylChanged(in, key));
	}
	
	@Override
	public void reset() {
		// Clears both rows and forces the section closed. The label is not refreshed here; clear()
		// and restore() do that.
		userControl.clearText();
		vinylControl.clearText();
		expanded = true;
		toggle();
	}
	
	@Override
	public void restore() {
		reset();
		FilterEntry entry = filterStore.getEntry(filterId);
		boolean toggle = false;
		if (entry != null) {
			if (entry.getValues().size > 0) {
				// Only the first stored value is shown, as text.
				userControl.setText(String.valueOf(entry.getValues().first()));
				toggle = true;
			}
		}
		entry = filterStore.getEntry(vinylId);
		if (entry != null) {
			if (entry.getValues().size > 0) {
				vinylControl.setText(String.valueOf(entry.getValues().first()));
				toggle = true;
			}
		}
		if (toggle) toggle();		
		updateLabel();
	}
	
	@Override
	protected void build(String allOptionTitle) {
		userControl = new IdFilterRow(filterId);
		vinylControl = new IdFilterRow(vinylId);
		content.add(userControl).size(itemWidth, 90f).padRight(20f);
		content.add(vinylControl).size(itemWidth, 90f);
		selectedCount = 0;
		updateLabel();
	}
	
	@Override
	protected void updateLabel() {
		updateCount();
		super.updateLabel();
	}
	
	@Override
	protected CharSequence itemText(Long value) {
		// No option buttons are built from items, so no item text is needed.
		return null;
	}
}
