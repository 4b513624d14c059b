/*
 * Shows one upgrade tile: a background, a title strip, an attention badge, and either a generic
 * type icon or an embedded UpgradeSlotActor showing the installed upgrade. It is built either for
 * a car slot or for an engine part type, and setItem then reads the car's slot to choose which
 * image is visible and whether the badge shows. layoutChild sizes the slot actor, scales and
 * centres the icon, and places the badge and title; it runs from layout, sizeChanged and setItem.
 * A click plays a sound and reports the part type, item type and slot to the listener.
 */
package ui.slot;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.util.PatternFormatter;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.ItemIcons;
import garage.upgrade.filter.ValueFilter;
import app.ui.upgrade.shop.category.FilterCategory;
import app.ui.loot.VisibleClickListener;
import app.core.tween2.LayoutAware;
import app.core.tween2.PaddedWrapper;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.drawable.PaddedDrawable;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import game.car.parts.UpgradeTier;
import app.car.tuning.CarEngine;
import app.car.tuning.CarEngine.PartType;
import app.chat.counter.Wallet;
import app.player.Player;
import app.messages.ItemTypes.ItemType;

public class UpgradeWidget extends PaddedWrapper<UpgradeSlotActor> implements LayoutAware {

	/**
	 * Reference size for the icon scale in layoutChild: a 180x228 widget scales the icon by
	 * min(0.5, 1) = 0.5.
	 */
	private float refWidth = 360f, refHeight = 228f;
	
	private PatternFormatter typeLabelFormat = new PatternFormatter("L_ENGINE_UPGRADE_TYPE_{0}");
	
	private boolean enabled = true;
	
	private Sound clickSound;

	// data
	private TuningSlot item;
	private SlotType slotType;
	private UpgradeListener listener;
	private UpgradeSlotStyle style;
	private PartType upgradeType;
	private TextureRegionDrawable iconDrawable;
	private SafeImage attentionIcon, backgroundImage;
	private SafeImage iconImage;
	private boolean hasIcon;
	private UpgradeSlotActor slotActor;
	private SafeImage hoverHighlight;
	private ClearableWidgetGroup titleActor;
	/**
	 * Slot constructor: the title names the slot's upgrade type, and upgradeType stays null, so no
	 * attention badge is computed until setUpgradeType is called.
	 */
	public UpgradeWidget(SlotType type, UpgradeSlotStyle style) {
		TextureAtlas common = GameAssets.getInstance().getCommonAtlas();
		this.clickSound = GameApp.getInstance().getSound("sounds/gnrl_button_click_v3.mp3");
		this.style = style;
		this.slotType = type;
		
		this.iconDrawable = new TextureRegionDrawable();
		this.iconImage = new SafeImage(iconDrawable);
		this.backgroundImage = new SafeImage(style.background);
		this.slotActor = new UpgradeSlotActor(style.iconStyle);
		this.attentionIcon = new SafeImage(common.findRegion("attention_icon_square"));
		this.attentionIcon.setVisible(false);
		
		this.hoverHighlight = new SafeImage(new PaddedDrawable(
			ShaderDrawable.createRoundedColor(ColorPalette.paletteColor014, 16)
		).setPaddings(4, 6, 8, 6));
		this.hoverHighlight.setFillParent(true);
		
		this.titleActor = createSlotTitle(type);
		
		backgroundImage.setFillParent(true);
		addActor(backgroundImage);
		
		addActor(iconImage);
		addActor(attentionIcon);

		setChild(slotActor);
		setFillChild(true);
		
		addActor(titleActor);
		
		// Starts with no car, so the generic icon is shown and the slot actor hidden.
		setItem(null, type);
		
		installClickListener();
	}

	/**
	 * Part-type constructor: the slot type is NONE, so updateIcon uses the per-type icon, and the
	 * title is the localised string whose key is built from the type.
	 */
	public UpgradeWidget(PartType upgradeType, UpgradeSlotStyle style) {
		TextureAtlas common = GameAssets.getInstance().getCommonAtlas();
		this.clickSound = GameApp.getInstance().getSound("sounds/gnrl_button_click_v3.mp3");
		this.style = style;
		this.slotType = SlotType.NONE;
		this.upgradeType = upgradeType;
		
		this.iconDrawable = new TextureRegionDrawable();
		this.iconImage = new SafeImage(iconDrawable);
		this.backgroundImage = new SafeImage(style.background);
		this.slotActor = new UpgradeSlotActor(style.iconStyle);
		this.slotActor.setVisible(false);
		
		this.attentionIcon = new SafeImage(common.findRegion("attention_icon_square"));
		this.attentionIcon.setVisible(false);
		
		this.hoverHighlight = new SafeImage(new PaddedDrawable(
		  ShaderDrawable.createRoundedColor(ColorPalette.paletteColor014, 16)
		).setPaddings(4, 6, 8, 6));
		this.hoverHighlight.setFillParent(true);
		
		this.titleActor = createTypeTitle(this.upgradeType);
		
		backgroundImage.setFillParent(true);
		addActor(backgroundImage);
		
		addActor(iconImage);
		addActor(attentionIcon);

		setChild(slotActor);
		setFillChild(true);
		
		addActor(titleActor);
		
		setItem(null, this.slotType);
		
		installClickListener();
	}

	private void installClickListener() {
		addListener(new VisibleClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!UpgradeWidget.this.isEnabled()) return;
				UpgradeWidget.this.removeActor(hoverHighlight);
				if(clickSound != null) clickSound.play();
				
				if(listener != null) notifyUpgrade();
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// When disabled, the touch is still claimed by returning true, but no highlight is
				// drawn.
				if(!UpgradeWidget.this.isEnabled()) return true;
				// The highlight is added on press and removed on release or click, so it shows
				// only while held.
				UpgradeWidget.this.addActor(hoverHighlight);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(!UpgradeWidget.this.isEnabled()) return;
				UpgradeWidget.this.removeActor(hoverHighlight);
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	private ClearableWidgetGroup createTypeTitle(PartType type) {
		ClearableWidgetGroup container = new ClearableWidgetGroup();
		
		String name = this.typeLabelFormat.formatObject(type).toString(); 
		name = GameAssets.getInstance().getString(name);
		
		SafeImage background = new SafeImage(new ShaderDrawable(Color.valueOf("EDF4F8")));
		background.setFillParent(true);
		
		container.addActor(background);
		
		AutoSizeLabel label = AutoSizeLabel.createWithColor(name.toUpperCase(),
				GameAssets.getInstance().getRubikBoldFont(), 
				ColorPalette.paletteColor092
				, 20f);
		
		label.setAlignment(Align.center);
		label.setFillParent(true);
		WidgetGroup fitCell = new ScaledWidget(label);
		fitCell.setFillParent(true);
		
		container.addActor(fitCell);
		
		return container;
	}
	
	private ClearableWidgetGroup createSlotTitle(SlotType type) {
		
		ClearableWidgetGroup container = new ClearableWidgetGroup();
		
		String name = GameUtils.getUpgradeTypeName(GameUtils.slotToUpgradeType(type)); 
		
		// Suspension slots (except the pneumo slot) get a front / rear suffix
		FilterCategory filterCat = FilterCategory.FILTER_SUSPENSION;
		if(filterCat.containsSlot(type) && type != SlotType.PNEUMO_SLOT) {
			if(filterCat.isFrontSlot(type)) {
				name += " (F)";
			} else {
				name += " (R)";
			}
		}
		
		SafeImage background = new SafeImage(new ShaderDrawable(Color.valueOf("EDF4F8")));
		background.setFillParent(true);
		
		container.addActor(background);
		
		AutoSizeLabel label = AutoSizeLabel.createWithColor(name.toUpperCase(),
						  GameAssets.getInstance().getRubikBoldFont(), 
						  ColorPalette.paletteColor092
						, 20f);
		
		label.setAlignment(Align.center);
		label.setFillParent(true);
		
		WidgetGroup fitCell = new ScaledWidget(label);
		fitCell.setFillParent(true);
		
		container.addActor(fitCell);
		return container;
	}

	private void notifyUpgrade() {
		// With no slot item the listener gets ItemType.IT_NONE; the filter argument is always null
		// from here.
		if(item == null) {
			listener.onUpgrade(upgradeType, ItemType.IT_NONE, slotType, null);
		} else {
			listener.onUpgrade(upgradeType, item.getType(), slotType, null);
		}
		
	}
	
	private void setIconShown(boolean showIcon) {
		// The slot actor and the generic icon are never shown together; the icon also needs
		// hasIcon, so a type with no icon shows neither.
		slotActor.setVisible(!showIcon);
		iconImage.setVisible(showIcon && hasIcon);
	}

	private void updateAttention(Car car) {
		// Widgets without a real part type never show the badge.
		if(upgradeType == null || upgradeType == PartType.NONE) return;
		Player user = GameApp.getInstance().getUser();
		CarEngine.Part carPart = car.getPart(upgradeType);
		Wallet req = carPart.getNextLevelModifier(car.getPhysics().engineModel, car.getPhysics().intakeManifold.getValue());
		// Shown only if the player can afford the next level's cost, which is computed from the
		// car's engine model and intake manifold value, and the part is not yet at max level.
		attentionIcon.setVisible(user.canAfford(req) && !carPart.isMaxLevel());
	}

	private void updateIcon() {
		
		String name = null;
		TextureAtlas atlas;
		
		// Part-type widgets map only PISTON and FUEL_PUMP to icons, and other types get an empty
		// name; slot widgets ask ItemIcons for the slot's upgrade type.
		if(slotType == SlotType.NONE && upgradeType != null) {
			atlas = GameAssets.getInstance().loadAtlas("atlas/UpgradeIcons.pack");
			switch(upgradeType) {
			case PISTON: name = "piston_id00_icon"; break;
			case FUEL_PUMP: name = "fuel_pump_id00_icon"; break;
				default:  name = "";
			}
			
		} else {
			atlas = GameAssets.getInstance().loadAtlas("atlas/UpgradeIcons.pack");
			name = ItemIcons.iconNameFor(GameUtils.slotToUpgradeType(slotType));
		}
		
		// No name means no icon: hasIcon is cleared so setIconShown keeps the image hidden.
		if(name == null || name.isEmpty()) {
			hasIcon = false;
			iconImage.setVisible(false);
			return;
		}
		
		iconDrawable.setRegion(atlas.findRegion(name));
		hasIcon = true;
		iconImage.pack();
	}

	@Override
	protected void layoutChild() {
		// The slot actor covers the whole widget before the base layout, then is refreshed so its
		// icon scales to that size.
		slotActor.setSize(getWidth(), getHeight());
		super.layoutChild();
		slotActor.refresh();
		
		float width = getWidth();
		float height = getHeight();
		width -= (getPadLeft() + getPadRight());
		height -= (getPadTop() + getPadBottom());
		
		iconImage.setOrigin(Align.center);
		// Scale uses the full size, but centring uses the padded area. With the default style
		// (padTop 2, padBottom 30), a 360x228 widget centres the icon within 360x196, placed above
		// the 30-pixel bottom inset.
		float scaleX = getWidth() / refWidth;
		float scaleY = getHeight() / refHeight;
		iconImage.setScale(Math.min(scaleX, scaleY));
		
		iconImage.setPosition(getPadLeft() + (width - iconImage.getWidth()) * 0.5f,
			getPadBottom() + (height - iconImage.getHeight()) * 0.5f);
		
		TuningSlot item = this.item;
		// The car slot's tier replaces the frame colour the slot actor chose from its own data.
		if(item != null) {
			UpgradeTier tier = item.getTier();
			slotActor.setColor(tier);
		}
		
		// The badge sits at the top-right corner, inset 9 and 7; the title is a 40-tall strip
		// inset 8 from each side at y 10.
		attentionIcon.setPosition(getWidth() - attentionIcon.getWidth() - 9, getHeight() - attentionIcon.getHeight() - 7);
		titleActor.setSize(getWidth() - 16, 40);
		titleActor.setPosition(8,  10);
	}

	public TuningSlot getItem() {
		return item;
	}
	
	public SlotType getSlotType() {
		return slotType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setUpgradeType(PartType upgradeType) {
		this.upgradeType = upgradeType;
	}
	
	public void setListener(UpgradeListener listener) {
		this.listener = listener;
	}

	public void refreshItem(Car car) {
		
		setItem(car, slotType);
		
		
	}
	
	public void setItem(Car car, SlotType type) {
		this.slotType = type;
		updateIcon();
		
		// Without a car, only the slot actor is cleared and the icon shown; the attention badge is
		// not recomputed.
		if(car == null) {
			slotActor.setSlotData(null);
			setIconShown(true);
			return;
		}
		
		item = car.getSlot(type);
		
		// An empty car slot shows the generic icon but still checks the attention badge.
		if(item == null) {
			slotActor.setSlotData(null);
			setIconShown(true);
			
			updateAttention(car);
			return;
		} else {
			PartUpgrade upgrade = item.getUpgrade();
			// An installed upgrade switches to the slot actor; a slot item with no upgrade keeps
			// the generic icon.
			setIconShown(upgrade != null ? false : true);
			slotActor.setSlotData(upgrade); 
			updateAttention(car);
			// Lays out at once so the tier colour and icon placement follow the new data.
			layoutChild();
			invalidate();
			
			slotActor.invalidate();
		}
		
	}
	
	@Override
	protected float getPadBottom() {
		// Paddings come straight from the style, so changes to it apply on the next layout.
		return style.padBottom;
	}
	
	@Override
	protected float getPadLeft() {
		return style.padLeft;
	}
	
	@Override
	protected float getPadRight() {
		return style.padRight;
	}
	
	@Override
	protected float getPadTop() {
		return style.padTop;
	}

	public interface UpgradeListener {
		/**
		 * Receives the part type (null for slot widgets unless set), the slot item's type, the
		 * slot type and a filter.
		 */
		void onUpgrade(PartType type, ItemType item, SlotType slotTypeId, ValueFilter f);
	}
	
	@Override
	public void layout() {
		super.layout();
		// Both layout and sizeChanged rerun layoutChild, so icon scale and title placement track
		// the current size.
		layoutChild();
	}
	
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		layoutChild();
	}

	@Override
	public void prepareLayout() {
		
	}
	
}
