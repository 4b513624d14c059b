/*
 * Base Table for one collapsible section of the market filter: a header with a title label and an
 * arrow, above a content table wrapped in a CollapsibleGroup that header clicks open and close.
 * Subclasses set itemWidth, itemsPerRow and the two title strings, call build() to lay out one
 * button per FilterRegistry option, then add header and collapsible and call addClickListener.
 * Option buttons go into buttonGroup with their index as id, while build() keeps the all button
 * outside it with id -1. selectedCount drives the header title, and restore() reapplies the values
 * saved in the FilterValueMap under filterId.
 */
package app.market.filter;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.vinyl.filter.item.IdFilterItem;
import app.vinyl.filter.item.TextFilterItem;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.CollapsibleGroup;
import app.ui.widgets2.SafeImage;
import app.filter.options.FilterRegistry;
import app.filter.state.values.FilterEntry;
import app.filter.state.values.FilterValueMap;

public abstract class FilterBox<T> extends Table {
	
	protected String defaultTitle;
	protected String countTitleKey;
	
	protected boolean expanded;
	protected TextFilterItem allButton;
	protected float itemWidth;
	protected float itemsPerRow;
	
	protected final float expandDuration = 0.2f;
	protected final float collapseDuration = 0.2f;
	protected final float paddingDuration = 0.2f;
	
	protected boolean multiSelect = false;
	protected int selectedCount = 0;
	/**
	 * Bottom padding that the next animatePadding call moves toward.
	 */
	protected float padBottomTarget = 0.0f;
	
	protected FilterValueMap filterStore;
	protected int filterId;
	protected Array<T> items;
	protected Table header;
	protected SafeImage arrow;
	protected AutoSizeLabel label;
	protected Table content;
	protected CollapsibleGroup<Table> collapsible;
	protected ButtonGroup<IdFilterItem> buttonGroup;
	protected Array<TextFilterItem> buttons;
	
	// CONSTRUCTOR
	
	public FilterBox(int filterId, Class<T> cls, FilterValueMap filterStore) {
		GameAssets A = GameAssets.getInstance();
		TextureAtlas commonAtlas = A.getCommonAtlas();
		TextureAtlas uiAtlas = A.getUiElementsAtlas();
		this.filterStore = filterStore;
		this.filterId = filterId;
		items = FilterRegistry.optionsFor(filterId, cls);
		header = new Table();
		SafeImage bg = new SafeImage(new NinePatchDrawable(commonAtlas.createPatch("vinyl_market_filter_item_bg")));		
		bg.setFillParent(true);
		header.addActor(bg);
		arrow = new SafeImage(uiAtlas.findRegion("icon_arrow_right"));
		arrow.setOrigin(Align.center);
		arrow.setColor(ColorPalette.paletteColor041);
		label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor041, 33);
		header.pad(20, 40, 20, 40);
		header.add(label).grow();
		header.add(arrow).size(24,42);
		header.setTouchable(Touchable.enabled);
		content = new Table();
		content.defaults().space(30f);
		collapsible = new CollapsibleGroup<Table>(content);
		collapsible.collapseImmediately();
		collapsible.setExtraHeight(60f);
		collapsible.setDuration(expandDuration);
		// Starts collapsed and transparent, matching expanded being false.
		collapsible.getColor().a = 0f;
		buttonGroup = new ButtonGroup<IdFilterItem>();
		buttons = new Array<TextFilterItem>();
	}
	
	// EVENT HANDLERS
	
	private void onAllChecked(Object data) {
		buttonGroup.uncheckAll();
		allButton.setChecked(true);
		selectedCount = 0;
		updateLabel();
	}
	
	private void onItemChecked(Object data) {
		if (selectedCount == items.size) {
			selectedCount = 0;
		}
		// The all button sits outside buttonGroup, so this counts option buttons only, and the all
		// button is checked just when none of them are.
		selectedCount = buttonGroup.getAllChecked().size;		
		allButton.setChecked(buttonGroup.getAllChecked().size == 0); 
		updateLabel();
	}

	// MODES
	
	public void clear() {
		reset();
	}
	
	// BUILDER
	
	protected void addClickListener() {
		header.addListener(new VisibleClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				toggle();
			}
		});
	}
	
	protected void toggle() {
		expanded = !expanded;
		float rotation = 0;
		if (expanded) {
			collapsible.expand();
			// The fade-in waits collapseDuration so the content shows only after it has grown;
			// closing fades out at once.
			collapsible.addAction(Actions.sequence(
				Actions.delay(collapseDuration),
 				Actions.fadeIn(expandDuration)
			));
			rotation = -90;
			padBottomTarget = 40f;
		} else {
			padBottomTarget = 0f;
			collapsible.collapse();
			collapsible.addAction(Actions.fadeOut(expandDuration));
		}
		animatePadding();
		arrow.setOrigin(Align.center);
		arrow.clearActions();
		arrow.addAction(Actions.rotateTo(rotation, 0.2f));
	}
	
	protected void animatePadding() {
		// Clearing this table's actions cancels a padding animation still running, so two
		// animations never drive padBottom at once.
		this.clearActions();
		TemporalAction action = new TemporalAction() {
			
			private float startPad, targetPad;
				
			@Override
			protected void begin() {
				super.begin();
				// Start and target are read when the action begins rather than when it is created.
				startPad = getPadBottom();
				targetPad = padBottomTarget;
			}
			
			@Override
			protected void update(float percent) {
				// percent already has exp5In applied; for example, going from 0 to 70 with a
				// percent of 0.5 gives a bottom pad of 35.
				padBottom(startPad + (targetPad - startPad) * percent);
				invalidateHierarchy();
			}
		};
		action.setDuration(paddingDuration);
		action.setInterpolation(Interpolation.exp5In);
		// Touch input is off while the padding moves, so clicks cannot start another change
		// mid-animation.
		addAction(Actions.sequence(
			Actions.touchable(Touchable.disabled),
			action,
			Actions.touchable(Touchable.enabled))
		);
	}
	
	public float getWidth() {
		// Reports the fixed preferred width of 1760, whatever size layout has assigned.
		return getPrefWidth();
	}
	
	public int getFilterId() {
		return filterId;
	}
	
	// DATA
	
	public Array<Long> getCheckedIds() {
		Array<Long> checkedIds = new Array<Long>();
		for (IdFilterItem button: buttonGroup.getButtons()) {
			long id = button.getIdIfChecked();
			if (id > -1) {
				checkedIds.add(id);
			}
		}
		return checkedIds;
	}
	
	public void reset() {
		buttonGroup.uncheckAll();
		allButton.setChecked(true);
		// Setting expanded to true makes the following toggle() close the section.
		expanded = true;
		toggle();
		selectedCount = 0;
		updateLabel();
	}
	
	public void restore() {
		reset();
		FilterEntry entry = filterStore.getEntry(filterId);
		// With no stored entry, the section stays closed with the all option selected.
		if (entry == null) return;
		allButton.setChecked(false);
		for (IdFilterItem button: buttonGroup.getButtons()) {
			button.setChecked(entry.getValues().contains(button.getId(), false));
		}
		int count = buttonGroup.getAllChecked().size;
		if (count < 1) {
			allButton.setChecked(true);
		} else {
			selectedCount = count;
			// reset() closed the section, so this toggle() reopens it when any stored option was
			// restored.
			toggle();
		}
		updateLabel();
	}
	
	protected abstract CharSequence itemText(T value);
	
	protected void build(String allOptionName) {
		allButton = new TextFilterItem(allOptionName, -1);
		allButton.setChecked(true);
		allButton.register(data -> onAllChecked(data));
		content.add(allButton).size(itemWidth, 90f);
		// A minimum of 0 lets every option be unchecked, since the all button covers that state.
		// Without multiSelect, the group keeps the libGDX default of at most one checked button.
		buttonGroup.setMinCheckCount(0);
		// c counts the cells of the current row, the all button included
		int i = 0, c = 1;
		for (; i < items.size; i++) {
			final T value = items.get(i);			
			IdFilterItem button = new TextFilterItem(itemText(value), i);
			button.register(data -> onItemChecked(data));
			// The first cell of a row gets no left pad and the others get 20. With itemsPerRow 3,
			// the all button and two options fill row one, and the next option starts row two with
			// c at 1 and no pad.
			float padLeft = ++c == 1 ? 0f : 20f;
			content.add(button).size(itemWidth, 90f).padLeft(padLeft);
			if (c == itemsPerRow) {
				content.row().padTop(20f);
				c = 0;
			}
			buttonGroup.add(button);
		}		
		selectedCount = 0;
		updateLabel();
		if (multiSelect) {
			buttonGroup.setMaxCheckCount(items.size);
		}
	}
	
	protected void updateLabel() {
		// A count of 0 shows the plain title; any other count is formatted into the countTitleKey
		// string.
		if (selectedCount > 0) {
			label.setText(GameAssets.getInstance().getString(countTitleKey, selectedCount));
		} else {
			label.setText(defaultTitle);
		}
	}
	
	// PREFERRED
	
	@Override
	public float getPrefWidth() {
		return 1760;
	}
		
}
