/*
 * Draws one upgrade slot: a fill background, a frame coloured by upgrade tier, a centred part
 * icon, and small badges (set flag, special origin, challenge) stacked in the corners. refresh()
 * reads the current part and upgrade data to pick the frame colour, icon region and badge
 * visibility. It reruns from the setters, size changes, layout and reset2, and layout() then
 * places the frame, icon and visible badges inside the style paddings. UpgradeSlotPanel reads the
 * same data back through getSlotData and getSlotItemValue.
 */
package ui.slot;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.util.PatternFormatter;
import app.GameApp;
import app.GameAssets;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.ui.loot.VisibleClickListener;
import app.core.tween2.LayoutAware;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;
import game.car.parts.UpgradeTier;

import java.util.ArrayList;
import java.util.List;

public class UpgradeSlotActor extends ClearableWidgetGroup implements HelpProvider, LayoutAware {

	/**
	 * Reference size for the icon scale in refresh: a 121x242 slot gives min(0.5, 1) = 0.5.
	 */
	private float refWidth = 242f, refHeight = 242f;
	
	private Sound clickSound = GameApp.getInstance().getSound("sounds/gnrl_button_click_v3.mp3");
	private ItemSlotStyle style;
	
	private boolean selectable;
	
	private TunablePart slotItem;
	private PartUpgrade slotData;
	private UpgradeSlotPanel panel;
	
	private List<SafeImage> bottomIcons;
	private List<SafeImage> topIcons;
	
	private TextureRegionDrawable  mainIconDrawable;
	private TextureRegionDrawable  flagIconDrawable;
	private TextureAtlas  atlas;
	private PatternFormatter nameFormat;
	
	private SafeImage slotBackground, slotFrame, specialOrigin, mainIcon, flagIcon, challengeIcon;
	
	public UpgradeSlotActor(ItemSlotStyle style) {
		this.style = style;
		// The panel is built first, and its reset2 reads slotData and slotItem back from this
		// actor; both are still null here, so it starts with no current item.
		this.panel = UpgradeSlotPanel.create(this);
		bottomIcons = new ArrayList<>();
		topIcons = new ArrayList<>();
		mainIconDrawable = new TextureRegionDrawable();
		flagIconDrawable = new TextureRegionDrawable();
		atlas = GameAssets.getInstance().loadAtlas("atlas/UpgradeIcons.pack");
		nameFormat = new PatternFormatter("{0}{1}");
		
		slotBackground = new SafeImage(style.slotBackground);
		slotFrame = new SafeImage(style.whiteBackground);
		specialOrigin = new SafeImage(style.attachedIcon);
		mainIcon = new SafeImage(mainIconDrawable);
		flagIcon = new SafeImage(flagIconDrawable);
		challengeIcon = new SafeImage(style.challengeIcon);
		
		// Badges are split between the two corner lists that layout() walks in insertion order.
		addToGroup(flagIcon, style.cellHeight);
		addToGroup(specialOrigin, style.spacingX);
		addToGroup(challengeIcon, style.spacingY);
		
		slotBackground.setFillParent(true);
		addActor(slotBackground);
		addActor(slotFrame);
		addActor(mainIcon);
		addActor(specialOrigin);
		addActor(flagIcon);
		addActor(challengeIcon);
		refresh();
		installClickSound();
	}

	private void addToGroup(SafeImage safeImage, int flag) {
		// A flag equal to 8 puts the badge in the bottom list; any other value puts it in the top
		// list.
		if(flag == 8) bottomIcons.add(safeImage);
		else topIcons.add(safeImage);
	}

	/**
	 * The upgrade's effective level overrides the part's own tier, which overrides the WHITE
	 * default, so the frame reflects the most specific data present.
	 */
	private void applyColor(TunablePart slotItem, PartUpgrade cellData) {
		UpgradeTier tier = UpgradeTier.WHITE;
		
		if(slotItem != null) {
			tier = slotItem.getTier();
		}
		
		if(cellData != null) {
			tier = cellData.getEffectiveLevel();
		}

		setColor(tier);
	}

	private void installClickSound() {
		addListener(new VisibleClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(clickSound != null) clickSound.play();
			}
		});
		
	}

	public boolean isSelectable() {
		// Both the style and this slot must allow selection; getHelpConfig uses this to decide
		// whether a popup exists.
		return style.enabled && selectable;
	}

	public void setBackground(Drawable background) {
		slotBackground.setDrawable(background);
	}

	public UpgradeSlotActor setSlotData(PartUpgrade<? extends TunablePart> cellData) {
		this.slotData = cellData;

		// A null argument keeps the previous part, so the icon stays while the upgrade-only badge
		// is hidden.
		if (cellData != null)
			this.slotItem = cellData.getItem();

		refresh();
		return this;
	}

	public void refresh() {

		float width = getWidth();
		float height = getHeight();
		
		width -= (style.paddingTop + style.paddingBottom);
		height -= (style.paddingLeft + style.paddingRight);
		
		// Badges start hidden on every pass and are switched back on only by the branches below,
		// so an empty slot shows none of them.
		specialOrigin.setVisible(false);
		challengeIcon.setVisible(false);
		flagIcon.setVisible(false);
		
		applyColor(slotItem, slotData);
		
		if(slotItem != null) {
			TextureAtlas common = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
			TextureAtlas.AtlasRegion icon = atlas.findRegion(
			  nameFormat.formatTwoObjects(slotItem.getName(), "_icon").toString());
			
			int flag = slotItem.getSetId();
			// A set id of -1 means no set; otherwise the id selects the indexed set_flag region,
			// and the badge is forced to 70x48 after packing to its natural size.
			if(flag != -1) {
				TextureAtlas.AtlasRegion flagIconRegion = common.findRegion("set_flag", flag);
				flagIconDrawable.setRegion(flagIconRegion);
				flagIcon.setVisible(true);
				flagIcon.pack();
				flagIcon.setSize(70, 48);
			}
			
			mainIconDrawable.setRegion(icon);
			mainIcon.pack();
			mainIcon.setOrigin(Align.center);
			// Centres the packed icon in the padded area; the centre origin set above lets the
			// scale shrink it in place.
			mainIcon.setPosition(style.paddingTop + (width - mainIcon.getWidth()) * 0.5f,
				style.paddingRight + (height - mainIcon.getHeight()) * 0.5f);
			float scaleX = getWidth() / refWidth;
			float scaleY = getHeight() / refHeight;
			mainIcon.setScale(Math.min(scaleX, scaleY));
			
			challengeIcon.setVisible(slotItem.isMaxTier());
		
			if(slotData == null) {
				return;
			}
			
			// Shown only when the upgrade data is not empty.
			specialOrigin.setVisible(!slotData.isEmpty());
		}
	}

	public UpgradeSlotPanel getPanel() {
		return panel;
	}

	public UpgradeSlotActor setSlotItem(TunablePart slot) {
		// Clears any upgrade so the slot shows the bare part with its own tier colour.
		this.slotData = null;
		this.slotItem = slot;
		refresh();
		return this;
    }

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setColor(UpgradeTier tier) {
		switch (tier) {
			case GREEN:
				slotFrame.setDrawable(style.greenBackground);
				break;
			case BLUE:
				slotFrame.setDrawable(style.blueBackground);
				break;
			case VIOLET:
				slotFrame.setDrawable(style.violetBackground);
				break;
			case YELLOW:
				slotFrame.setDrawable(style.yellowBackground);
				break;
			case ORANGE:
				slotFrame.setDrawable(style.orangeBackground);
				break;
			case RED:
				slotFrame.setDrawable(style.redBackground);
				break;
			case BLACK:
				slotFrame.setDrawable(style.blackBackground);
				break;
			case WHITE:
			default:
				slotFrame.setDrawable(style.whiteBackground);
				break;
		}
	}

	public PartUpgrade getSlotData() {
		return slotData;
	}

	public TunablePart getSlotItemValue() {
		return slotItem;
	}

	public void hideColorFrame() {
		slotFrame.setVisible(false);
	}

	@Override
	public HelpConfig getHelpConfig(Actor actor) {
		
		// Returns null when not selectable, so no help popup appears; otherwise the panel opens
		// with no delay.
		if(isSelectable()) {
			HelpConfig config = HelpConfig.create(this, panel, "", HelpType.UPGRADE);
			config.setDelay(0);
			return config;
		}
		
		return null;
		
		
		
	}

	@Override
	public void reset2() {
		super.reset2();
		refresh();
		// Resets the panel too, so its description follows the slot's current part and upgrade.
		panel.reset2();
	}

	@Override
	public void layout() {
		super.layout();
		// Refresh runs first so icon sizes and badge visibility are current before positions are
		// computed from them.
		refresh();
		float width = getWidth();
		float height = getHeight();
		
		width -= (style.paddingTop + style.paddingBottom);
		height -= (style.paddingLeft + style.paddingRight);
		
		slotFrame.setBounds(style.paddingTop, style.paddingRight, width, height);
		mainIcon.setPosition(style.paddingTop + (width - mainIcon.getWidth()) * 0.5f,
				style.paddingRight + (height - mainIcon.getHeight()) * 0.5f);
		
		// Bottom-list badges stack downward from the top of the padded area along its left edge,
		// each step dropping by the badge height plus style.alignment, and hidden badges leave no
		// gap. For example, top 200, a 48-tall badge and alignment 4 put it at y 152 and the next
		// badge's top at 148.
		float startY = style.paddingRight + height;
		
		for(int i=0;i < bottomIcons.size();i++) {
			Actor icon = bottomIcons.get(i);
			if(!icon.isVisible()) continue;
			
			float newY = startY - icon.getHeight();
			icon.setPosition(0 + style.paddingTop, newY);
			startY = newY - style.alignment;
		}
		
		// Top-list badges use the same downward stacking but are right-aligned against the padded
		// area's right edge.
		startY = style.paddingTop + width;
		float y = style.paddingRight + height;
		
		for(int i=0;i < topIcons.size();i++) {
			Actor icon = topIcons.get(i);
			if(!icon.isVisible()) continue;
			
			float newY = y - icon.getHeight();
			icon.setPosition(startY - icon.getWidth(), newY);
			y = newY - style.alignment;
		}
	}

	@Override
	public void prepareLayout() {
		slotBackground.setVisible(false);
	}
	
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Reruns so the icon is recentred and rescaled for the new size.
		refresh();
	}
	
	
	
}
