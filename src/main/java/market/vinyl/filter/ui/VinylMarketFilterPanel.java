/*
 * Builds the vinyl market filter screen: car, tag, rating and purchase sections, an id section
 * shown only with the FILTER_VINYL_BY_ID_IN_MARKET permission, and two toggle buttons for
 * favourites and editor's choice. Every section reads and writes a shared FilterValueMap. save
 * clears all owned entries and writes the current choices, refreshView restores the widgets from
 * the map, and reset clears the widgets and, optionally, the entries. The toggles have no section
 * of their own, so this class stores their state as a single 0 value under their registry ids.
 * create must run before the toggles shown on screen become the ones that reset and save read.
 */
package market.vinyl.filter.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ActorStateStyle;
import app.ui.style.ColorStateStyle;
import app.market.filter.CarFilter;
import app.market.filter.PurchaseFilter;
import app.market.filter.UserVinylFilter;
import app.market.filter.VinylRatingFilter;
import app.market.filter.VinylTagsFilter;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TrackedScrollPane;
import app.car.tuning.CarClass;
import app.filter.options.FilterRegistry;
import app.filter.state.values.FilterEntry;
import app.filter.state.values.FilterValueMap;
import app.registry.SortedEntryIndex;
import app.kart.AdminPermission;
import app.messages.CarProtos2;
import app.util.StringUtils;

public class VinylMarketFilterPanel implements FilterSection {

	private FilterValueMap filterContext;
	/**
	 * Common atlas, used for button backgrounds and icons in both the constructor and create.
	 */
	private final TextureAtlas atlas;
	// Whether the user/vinyl id filter section is shown.
	private boolean filterEnabled;
	private CarFilter favouriteSection;
	private VinylTagsFilter genreSection;
	private VinylRatingFilter yearSection;
	private PurchaseFilter priceSection;
	private UserVinylFilter extraSection;
	/**
	 * Both toggle buttons are built in the constructor and rebuilt in create. reset or save called
	 * before create therefore act on buttons that are never shown, and each create call replaces
	 * the buttons whose state is read afterwards.
	 */
	private BaseButton favouriteButton;
	private BaseButton editorChoiceButton;

	public VinylMarketFilterPanel(final FilterValueMap values) {
		this.filterContext = values;
		this.atlas = GameAssets.getInstance().getCommonAtlas();
		// Read once here; the layout and the set of keys this panel handles follow this value for
		// the panel's whole life.
		this.filterEnabled = GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.FILTER_VINYL_BY_ID_IN_MARKET);
		this.favouriteSection = new CarFilter(this.filterContext);
		this.genreSection = new VinylTagsFilter(this.filterContext);
		this.yearSection = new VinylRatingFilter(this.filterContext);
		this.priceSection = new PurchaseFilter(this.filterContext);
		// extraSection stays null without the permission, which is why every later use is guarded
		// by filterEnabled.
		if (this.filterEnabled) {
			this.extraSection = new UserVinylFilter(this.filterContext);
		}
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = new NinePatchDrawable(this.atlas.createPatch("vinyl_market_filter_item_bg"));
		style.checked = new NinePatchDrawable(this.atlas.createPatch("vinyl_market_filter_item_checked_bg"));
		this.favouriteButton = BaseButton.create(style);
		style = new SoundButton.SoundButtonStyle();
		style.up = new NinePatchDrawable(this.atlas.createPatch("vinyl_market_filter_item_bg"));
		style.checked = new NinePatchDrawable(this.atlas.createPatch("vinyl_market_filter_item_checked_bg"));
		this.editorChoiceButton = BaseButton.create(style);
	}

	/**
	 * Clears every entry this panel writes: the section entries, the two toggle ids resolved
	 * through FilterRegistry and, when enabled, the user and vinyl id entries. save runs it first.
	 */
	private void registerKeys() {
		this.filterContext.clearEntry(this.favouriteSection.getCarClassId());
		this.filterContext.clearEntry(this.favouriteSection.getFilterId());
		this.filterContext.clearEntry(this.genreSection.getFilterId());
		this.filterContext.clearEntry(this.yearSection.getFilterId());
		this.filterContext.clearEntry(this.priceSection.getFilterId());
		this.filterContext.clearEntry(FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_FAVOURITE));
		this.filterContext.clearEntry(FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_EDITOR_CHOICE));
		if (this.filterEnabled) {
			this.filterContext.clearEntry(this.extraSection.getFilterId());
			this.filterContext.clearEntry(this.extraSection.getVinylId());
		}
	}

	@Override
	public boolean hasItems() {
		// Checks entries in this order: favourite toggle, editor's choice, purchase, rating, tags,
		// car ids, then the id section's user and vinyl entries. It returns true at the first
		// non-empty one and never consults the car class entry.
		FilterEntry entry = this.filterContext.getEntry(FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_FAVOURITE));
		if (!(entry == null || !(entry.getValues().size > 0))) {
			return true;
		}
		entry = this.filterContext.getEntry(FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_EDITOR_CHOICE));
		if (!(entry == null || !(entry.getValues().size > 0))) {
			return true;
		}
		entry = this.filterContext.getEntry(this.priceSection.getFilterId());
		if (!(entry == null || !(entry.getValues().size > 0))) {
			return true;
		}
		entry = this.filterContext.getEntry(this.yearSection.getFilterId());
		if (!(entry == null || !(entry.getValues().size > 0))) {
			return true;
		}
		entry = this.filterContext.getEntry(this.genreSection.getFilterId());
		if (!(entry == null || !(entry.getValues().size > 0))) {
			return true;
		}
		entry = this.filterContext.getEntry(this.favouriteSection.getFilterId());
		if (!(entry == null || !(entry.getValues().size > 0))) {
			return true;
		}
		// Reached only when every other entry is empty; the vinyl entry's result is returned
		// directly.
		if (this.filterEnabled) {
			entry = this.filterContext.getEntry(this.extraSection.getFilterId());
			if (!(entry == null || !(entry.getValues().size > 0))) {
				return true;
			}
			entry = this.filterContext.getEntry(this.extraSection.getVinylId());
			return !(entry == null || !(entry.getValues().size > 0));
		}
		return false;
	}

	@Override
	public void loadFilter() {
		// The active car's level serves as the car id, and its registry name, upper-cased, gives
		// the CarClass handed to selectCar.
		final int carId = GameApp.getInstance().getUser().getSocial().getActiveCar().getLevel();
		this.favouriteSection.selectCar(carId, CarClass.fromName(StringUtils.toUpperCase(SortedEntryIndex.findEntry(carId).getName())));
	}

	@Override
	public void reset(final boolean clear) {
		// Without clear the stored entries stay, so refreshView can later restore the widgets from
		// them.
		if (clear) {
			registerKeys();
		}
		this.favouriteSection.clear();
		this.genreSection.clear();
		this.yearSection.clear();
		this.priceSection.clear();
		if (this.filterEnabled) {
			this.extraSection.clear();
		}
		// The toggles are unchecked directly because they have no section with its own clear.
		this.favouriteButton.setChecked(false);
		this.editorChoiceButton.setChecked(false);
	}

	@Override
	public ScrollPane create() {
		VerticalGroup group = new VerticalGroup();
		// Negative spacing pulls the stacked sections 4 pixels into each other.
		group.space(-4.0f);
		group.columnLeft();
		// The id section, when present, goes at the top, above the car filter.
		if (this.filterEnabled) {
			group.addActor(this.extraSection);
		}
		group.addActor(this.favouriteSection);
		group.addActor(this.genreSection);
		group.addActor(this.yearSection);
		group.addActor(this.priceSection);
		// The pane wraps the group now; the toggles table appended later still scrolls with it
		// because it is added to the same group.
		ScrollPane pane = new TrackedScrollPane(group);
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = new NinePatchDrawable(this.atlas.createPatch("vinyl_market_filter_item_bg"));
		style.checked = new NinePatchDrawable(this.atlas.createPatch("vinyl_market_filter_item_checked_bg"));
		// Replaces the button made in the constructor; from here on reset, save and refreshView
		// use this one.
		this.favouriteButton = BaseButton.create(style);
		this.favouriteButton.setSize(90.0f, 90.0f);
		SafeImage up = new SafeImage(this.atlas.findRegion("icon_favorite_unchecked"));
		this.favouriteButton.setContent(up);
		// ActorStateStyle swaps the icon when the button is checked, and ColorStateStyle switches
		// the tint between the two palette colours.
		this.favouriteButton.applyFeature(new ActorStateStyle().setDefaultActor(up).setCheckedActor(new SafeImage(this.atlas.findRegion("icon_favorite_checked"))));
		this.favouriteButton.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor057).setCheckedColor(ColorPalette.paletteColor380));
		AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_FAVORITE"), GameAssets.getInstance().getUbuntuBoldFont(), ColorPalette.paletteColor002, 25.0f);
		SoundButton.SoundButtonStyle editorChoiceStyle = new SoundButton.SoundButtonStyle();
		editorChoiceStyle.up = new NinePatchDrawable(this.atlas.createPatch("vinyl_market_filter_item_bg"));
		editorChoiceStyle.checked = new NinePatchDrawable(this.atlas.createPatch("vinyl_market_filter_item_checked_bg"));
		this.editorChoiceButton = BaseButton.create(editorChoiceStyle);
		SafeImage editorChoiceIcon = new SafeImage(this.atlas.findRegion("icon_editors_choice_up"));
		this.editorChoiceButton.setContent(editorChoiceIcon);
		this.editorChoiceButton.applyFeature(new ActorStateStyle().setDefaultActor(editorChoiceIcon).setCheckedActor(new SafeImage(this.atlas.findRegion("icon_editors_choice_checked"))));
		this.editorChoiceButton.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor057).setCheckedColor(ColorPalette.paletteColor380));
		AutoSizeLabel editorChoiceLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_EDITORS_CHOICE"), GameAssets.getInstance().getUbuntuBoldFont(), ColorPalette.paletteColor002, 25.0f);
		// Each toggle sits in its own table, with the label on top and the 90 by 90 button below.
		Table favouriteTable = new Table();
		favouriteTable.add(label).padTop(50.0f).padLeft(21.0f).expandX().left().row();
		favouriteTable.add(this.favouriteButton).padTop(30.0f).size(90.0f).padLeft(17.0f).expandX().left();
		Table editorChoiceTable = new Table();
		editorChoiceTable.add(editorChoiceLabel).padTop(50.0f).padLeft(21.0f).expandX().left().row();
		editorChoiceTable.add(this.editorChoiceButton).padTop(30.0f).size(90.0f).padLeft(17.0f).expandX().left();
		// Two 375-wide columns side by side, with an empty 30-unit cell on the next row as bottom
		// padding.
		Table togglesTable = new Table();
		togglesTable.defaults().space(20.0f);
		togglesTable.add(favouriteTable).width(375.0f);
		togglesTable.add(editorChoiceTable).width(375.0f).row();
		togglesTable.add().size(30.0f);
		group.addActor(togglesTable);
		return pane;
	}

	@Override
	public void refreshView() {
		this.favouriteSection.restore();
		this.genreSection.restore();
		this.yearSection.restore();
		this.priceSection.restore();
		final int vinylFavId = FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_FAVOURITE);
		FilterEntry entry = this.filterContext.getEntry(vinylFavId);
		// The first stored value is read as an index into the Boolean options registered for the
		// favourite id. save writes 0, so a checked save is restored as option 0. With no entry,
		// the button keeps its current state.
		if (entry != null && entry.getValues().size > 0) {
			final Long vinylFavState = entry.getValues().first();
			if (vinylFavState != null) {
				this.favouriteButton.setChecked(FilterRegistry.optionsFor(vinylFavId, Boolean.class).get(vinylFavState.intValue()));
			}
		}
		final int vinylChoiceId = FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_EDITOR_CHOICE);
		entry = this.filterContext.getEntry(vinylChoiceId);
		if (entry != null && entry.getValues().size > 0) {
			final Long vinylChoiceState = entry.getValues().first();
			if (vinylChoiceState != null) {
				this.editorChoiceButton.setChecked(FilterRegistry.optionsFor(vinylChoiceId, Boolean.class).get(vinylChoiceState.intValue()));
			}
		}
		if (this.filterEnabled) {
			this.extraSection.restore();
		}
	}

	@Override
	public void save() {
		// Clearing first means an unchecked toggle leaves no entry, which refreshView then skips.
		registerKeys();
		this.filterContext.addValues(this.favouriteSection.getCarClassId(), this.favouriteSection.getCheckedCarIds());
		this.filterContext.addValues(this.favouriteSection.getFilterId(), this.favouriteSection.getCheckedIds());
		this.filterContext.addValues(this.genreSection.getFilterId(), this.genreSection.getCheckedIds());
		this.filterContext.addValues(this.yearSection.getFilterId(), this.yearSection.getCheckedIds());
		this.filterContext.addValues(this.priceSection.getFilterId(), this.priceSection.getCheckedIds());
		if (this.filterEnabled) {
			// The vinyl id value is written only when isVinylChecked returns false, and the user
			// value only when isUserChecked returns false; both are stored with addValue as single
			// values.
			if (!this.extraSection.isVinylChecked()) {
				this.filterContext.addValue(this.extraSection.getVinylId(), this.extraSection.getVinylValue());
			}
			if (!this.extraSection.isUserChecked()) {
				this.filterContext.addValue(this.extraSection.getFilterId(), this.extraSection.getUserValue());
			}
		}
		if (this.favouriteButton.isChecked()) {
			// A checked toggle is stored as the single value 0, the index that refreshView later
			// looks up.
			this.filterContext.addValue(FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_FAVOURITE), 0L);
		}
		if (this.editorChoiceButton.isChecked()) {
			this.filterContext.addValue(FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_EDITOR_CHOICE), 0L);
		}
	}

	@Override
	public void update() {}

}
