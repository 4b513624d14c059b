/*
 * A fixed 210 by 210 table shows one tuning slot of a car: a background colored by the slot's
 * tier, a placeholder icon when the slot is empty, and the installed upgrade's part icon when it
 * is filled. The constructor builds the images once. setItem only swaps texture regions and
 * patches inside those drawables, and it records whether the slot is empty. getHelpConfig reads
 * that flag and offers an upgrade help popup, backed by a PropertyPanel that setItem points at the
 * installed upgrade. setSelected and layout size their images from the fixed 210 size.
 */
package app.ui.shop.upgrade;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import app.game.logic.car.Car;
import app.core.game.screen.ItemIcons;
import app.core.game.screen.PropertyPanel;
import app.game.core.GameUtils;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.ui.menu.BackgroundFrame;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import game.car.parts.TuningSlot;
import game.car.parts.UpgradeTier;

public class CarSlots extends Table implements HelpProvider {
	private SlotType item;
	private boolean empty = true;
	private boolean dragEnabled = true;
	private GameAssets game;
	private PropertyPanel dropTarget;
	private NinePatchDrawable backgroundDrawable;
	private Image backgroundImage;
	private TextureRegionDrawable iconDrawable;
	private TextureRegionDrawable typeIconDrawable;
	private Image selectionFrame;

	private Image iconImage;

	private Image typeIconImage;

	public CarSlots() {
		game = GameAssets.getInstance();
		TextureAtlas iconPack = game.loadAtlas("atlas/UpgradeIcons.pack");
		TextureAtlas commonPack = game.loadAtlas("atlas/Common.pack");
		// The frame is added as a plain child rather than as a cell, so it sits behind the single
		// grown cell that holds the icon group.
		addActor(new BackgroundFrame(new NinePatchDrawable(commonPack.createPatch("upgrade_slot_bg2")), 2, 4, 4, 6));
		this.dropTarget = PropertyPanel.create();
		this.selectionFrame = new Image(commonPack.createPatch("selection_frame"));
		addActor(selectionFrame);
		selectionFrame.setVisible(false);
		// Both drawables start on the same region. setItem later changes their regions in place,
		// so the Images built from them never need to be recreated.
		iconDrawable = new TextureRegionDrawable(iconPack.findRegion("air_filter_empty_icon"));
		typeIconDrawable = new TextureRegionDrawable(iconPack.findRegion("air_filter_empty_icon"));
		iconImage = new Image(iconDrawable);
		typeIconImage = new Image(typeIconDrawable);
		
		// Fill-parent with Scaling.none keeps each icon at its native texture size, centered in
		// the group instead of stretched.
		iconImage.setFillParent(true);
		iconImage.setScaling(Scaling.none);
		iconImage.setAlign(Align.center);
		typeIconImage.setFillParent(true);
		typeIconImage.setScaling(Scaling.none);
		typeIconImage.setAlign(Align.center);

		backgroundDrawable = new NinePatchDrawable(commonPack.createPatch("upgrade_slot_bg2"));
		backgroundImage = new Image(backgroundDrawable);

		WidgetGroup group = new WidgetGroup();
		group.addActor(backgroundImage);
		group.addActor(iconImage);
		group.addActor(typeIconImage);
		add(group).grow();
		
		pack();
	}
	
	/**
	 * Any tier without a case here returns null, and setItem then hides the background instead of
	 * drawing a patch.
	 */
	private NinePatch rarityPatch(UpgradeTier tier) {
		final TextureAtlas commonPack = game.loadAtlas("atlas/Common.pack");
		switch(tier) {
		case BLUE:
			return commonPack.createPatch("bg_item_blue");
		case GREEN:
			return commonPack.createPatch("bg_item_green");
		case ORANGE:
			return commonPack.createPatch("bg_item_orange");
		case RED:
			return commonPack.createPatch("bg_item_red");
		case VIOLET:
			return commonPack.createPatch("bg_item_violet");
		case YELLOW:
			return commonPack.createPatch("bg_item_yellow");
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Because getWidth always returns 210, the frame is 236 wide and sits at (210 - 236) * 0.5 =
	 * -13, so it overhangs every edge by 13. toFront keeps it above the slot's other children.
	 */
	public void setSelected(boolean value) {
		selectionFrame.setVisible(value);
		selectionFrame.toFront();
		selectionFrame.setSize(getWidth() + 26, getHeight() + 26);
		selectionFrame.setPosition((getWidth() - selectionFrame.getWidth()) * 0.5f, (getHeight() - selectionFrame.getHeight()) * 0.5f);
	}
	
	@Override
	public HelpConfig getHelpConfig(Actor child) {
		// Returns null for an empty slot or when dragging is off. A filled slot gets help at once
		// (delay 0), anchored on the drop target.
		if(empty) return null;
		if(!dragEnabled) return null;
		HelpConfig help = HelpConfig.create(this, dropTarget, "", HelpType.UPGRADE);
		help.setDelay(0);
		return help;
	}

	public SlotType getItem() {
		return item;
	}
	
	/**
	 * car.getSlot(slot) is dereferenced without a check, so the car must have a slot of this type.
	 */
	public void setItem(Car car, SlotType slotType) {
		this.item = slotType;
		SlotType slot = this.item;
		final TextureAtlas iconPack = game.loadAtlas("atlas/UpgradeIcons.pack");
		
		
		final TuningSlot<?> tuningSlot = car.getSlot(slot);
		final PartUpgrade upgrade = tuningSlot.getUpgrade();
		// The owning part's name selects the type icon region "<name>_icon". With no upgrade, the
		// previous type icon region stays but is hidden below.
		TunablePart parent = upgrade == null ? null : upgrade.getOwnerPart();

		String iconName = ItemIcons.iconNameFor(GameUtils.slotToUpgradeType(this.item));
		if(iconName == null || iconName.isEmpty()) {
			this.iconImage.setVisible(false);
		}
		else {
			iconDrawable.setRegion(iconPack.findRegion(iconName));
			iconImage.pack();
		}
		if(parent != null) {
			typeIconDrawable.setRegion(iconPack.findRegion(parent.getName() + "_icon"));
		}
		
		NinePatch patch = rarityPatch(tuningSlot.getTier());
		if(patch == null) {
			backgroundImage.setVisible(false);
		}
		else {
			backgroundImage.setVisible(true);
			backgroundDrawable.setPatch(patch);
		}
		// Visibility is decided here last, overriding the earlier branch. The placeholder shows
		// only for an empty slot with an icon name, and the type icon shows only when an upgrade
		// is installed.
		this.iconImage.setVisible(upgrade == null && iconName != null && !iconName.isEmpty());
		this.typeIconImage.setVisible(upgrade != null);
		// This flag is what getHelpConfig checks, so it must be updated on every setItem.
		this.empty = upgrade == null;
		iconImage.layout();
		typeIconImage.layout();
		// The help drop target receives the installed upgrade, or null for an empty slot.
		this.dropTarget.setSource(upgrade);
	}
	
	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	
	@Override
	public float getPrefWidth() {
		return getWidth();
	}
	
	/**
	 * Width and height are fixed at 210 whatever size the table is given, so the preferred size
	 * and the selection frame math always use 210.
	 */
	@Override
	public float getHeight() {
		return 210;
	}
	
	@Override
	public float getWidth() {
		return 210;
	}
	
	@Override
	public void layout() {
		super.layout();
		// The parent is the WidgetGroup from the constructor. The background is inset 5 on each
		// side of it, so its size is the group size minus 10.
		final Actor parent = backgroundImage.getParent();
		backgroundImage.setSize(parent.getWidth() - 10, parent.getHeight() - 10);
		backgroundImage.setPosition(5, 5);
	}
}
