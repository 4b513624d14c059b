/*
 * Holds the paddings, inner slot style and nine-patch background that UpgradeWidget reads for its
 * layout; createDefault fills them with stock values.
 */
package ui.slot;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;

public class UpgradeSlotStyle {
	
	public float padTop, padLeft, padBottom, padRight;
	public ItemSlotStyle iconStyle;
	public Drawable background;
	
	public UpgradeSlotStyle() {}
	
	public static UpgradeSlotStyle createDefault() {
		TextureAtlas common = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
		
		UpgradeSlotStyle upgradeSlotStyle = new UpgradeSlotStyle();
		// UpgradeWidget returns these from its getPad overrides, so they set the inset of its
		// centred icon.
		upgradeSlotStyle.padTop = 2;
		upgradeSlotStyle.padLeft = 0;
		upgradeSlotStyle.padBottom = 30;
		upgradeSlotStyle.padRight = 0;
		
		upgradeSlotStyle.iconStyle = ItemSlotStyle.createDefault();
		upgradeSlotStyle.background = new NinePatchDrawable(common.createPatch("upgrade_shop_slot_bg"));
		return upgradeSlotStyle;
	}

}
