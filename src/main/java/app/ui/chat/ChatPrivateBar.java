/*
 * A header bar: a nine-patch background fills the whole table, and a single row holds a close
 * button, a centred localized label and an ItemTooltip. Clicks on the close button go to the
 * CloseCallback set through setCloseCallback, and are ignored while no callback is set. setInfo
 * passes a UserInfo to the tooltip and then repacks. The preferred size comes from a fixed height
 * of 86 and the sum of the child widths plus the same paddings used by the cells.
 */
package app.ui.chat;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.ItemTooltip;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import i.b.c.r0.chat.channel.ChatMenu;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.player.UserInfo;
import app.kart.AdminPermission;

public class ChatPrivateBar extends Table {
	
	public interface CloseCallback {
		void onClose();
	}

	private SafeImage background;
	private AutoSizeLabel label;
	private BaseButton closeButton;
	private ItemTooltip infoButton;
	private CloseCallback closeCallback;

	public ChatPrivateBar() {
		setFillParent(true);
		
		TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
		DistanceFieldFont font = GameAssets.getInstance().getRubikMediumFont();
		
		background = new SafeImage();
		// The background is added with addActor before any cell, so it is the first child and
		// draws under the row without taking part in the cell layout.
		background.setNinePatch(atlas.createPatch("white_action_button_up"));
		background.setFillParent(true);
		
		AutoSizeLabel.AutoSizeLabelStyle lblStyle = new AutoSizeLabel.AutoSizeLabelStyle();
		lblStyle.font = font;
		lblStyle.fontColor = ColorPalette.rimDiffuse;
		lblStyle.baseSize = 27f;
		
		label = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_CHAT_ITEM_FOR"), lblStyle);
		label.setAlignment(Align.center);
		
		ItemTooltip.Style ttStyle = ItemTooltip.Style.createDefault();
		ttStyle.font = font;
		ttStyle.altColor = ColorPalette.paletteColor108;
		ttStyle.fontColor = ColorPalette.paletteColor147;
		ttStyle.textSize = 27;
		
		// The permission is read once, here, so a later change to the user's type does not affect
		// an existing bar; the user must already be available when the bar is built.
		boolean showAdminInfo = GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.SEE_ADDITIONAL_CHAT_INFO);
		infoButton = ItemTooltip.create(ttStyle, showAdminInfo);
		
		closeButton = BaseButton.create(new SoundButton.SoundButtonStyle());
		closeButton.setContent(new SafeImage(GameAssets.getInstance().getCommonAtlas().findRegion("chat_private_button_close")));
		// The close icon is tinted with the label colour normally and with the tooltip's alt
		// colour while pressed.
		closeButton.applyFeature(new ColorStateStyle().setDefaultColor(lblStyle.fontColor).setDownColor(ttStyle.altColor));
		closeButton.setClickSound(ChatMenu.chatButtonSound);
		
		addActor(background);
		
		// These paddings (3, 16, 8, 40) are repeated as constants in getWidth, so changing one
		// means changing both.
		add(closeButton).size(82f).padLeft(3f).padRight(16f);
		add(label).padRight(8f);
		add(infoButton).padRight(40);
		
		addCloseListener();
	}
	
	private void addCloseListener() {
		closeButton.addListener(new VisibleClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				if (closeCallback != null)
					closeCallback.onClose();
			}
		});
	}
	
	public void setCloseCallback(CloseCallback closeCallback) {
		this.closeCallback = closeCallback;
	}

	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	
	@Override
	public float getPrefWidth() {
		return getWidth();
	}
	
	@Override
	public float getWidth() {
		// Example: close button 82, label 200, tooltip 50 gives 82 + 19 + 200 + 8 + 50 + 40 = 399.
		return closeButton.getWidth() + 3 + 16 + label.getWidth() + 8 + infoButton.getWidth() + 40;
	}
	
	@Override
	public float getHeight() {
		// A fixed 86 leaves 4 units beyond the 82-unit close button cell.
		return 86f;
	}
	
	public void setInfo(UserInfo info) {
		infoButton.setItem(info);
		// pack re-runs the layout because the tooltip's width can change with the new info, and
		// getWidth depends on it.
		pack();
	}
}
