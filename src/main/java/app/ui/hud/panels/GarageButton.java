/*
 * Builds a fixed-size icon button for one Destination, with the icon taken from the common atlas
 * and tinted, and a nine-patch highlight that shows only while the button is pressed. The static
 * factories decide whether an animated attention marker is created. Every destination except
 * GARAGE and BACK gets one, placed near the top-right corner and hidden until setAttentionVisible
 * turns it on. Layout sizes come from the width and height fields given at construction, not from
 * the actor's bounds.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonStyles;
import client.skeleton.SkeletonActor;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TouchUpListener;
import app.ui.widgets2.TouchDownListener;
import com.esotericsoftware.spine.SkeletonRenderer;

public class GarageButton extends BaseButton {

	/**
	 * Each constant carries the atlas region name of its icon; CONTRACT and GAME_TASK share one
	 * region.
	 */
	public enum Destination {
		PROFILE("icon_profile_active"),
		MAIL("icon_mail_active"),
		TOP("top_icon"),
		CHAT("icon_chat_left"),
		BACK("icon_back"),
		CONTRACT("tasks_icon"),
		GAME_TASK("tasks_icon"),
		DAILYQ("calendar_icon"),
		GARAGE("garage_icon");
		
		String iconName;
		
		Destination(String iconName) {
			this.iconName = iconName;
		}

		public String getIconName() {
			return iconName;
		}
		
	}
	
	private float width, height;
	
	private SafeImage background;
	
	private SkeletonActor attentionIcon;
	
	private GarageButton(SoundButton.SoundButtonStyle style, Destination id, TextureAtlas atlas, boolean withAttention, float width, float height, SkeletonRenderer entry) {
		super(style);
		// These are stored before the attention icon is positioned, because getWidth() and
		// getHeight() return these fields rather than the actor's bounds.
		this.width = width;
		this.height = height;
		
		WidgetGroup bgClearable = new ClearableWidgetGroup();
		bgClearable.setFillParent(true);
		addActor(bgClearable);
		
		Actor content = new SafeImage(atlas.findRegion(id.getIconName()));
		content.setColor(ColorPalette.paletteColor007);
		setContent(content);
		
		// The highlight is built here but not added as a child; the touch listeners add and remove
		// it.
		background = new SafeImage(new NinePatchDrawable(atlas.createPatch("profile_button_light")));
		background.setFillParent(true);
		
		if (withAttention) {
			attentionIcon = createAttentionIcon(entry);
			addActor(attentionIcon);
			// With the default 100 by 100 size, the icon lands at (83, 83), 17 units in from the
			// top-right corner.
			attentionIcon.setPosition(getWidth() - 17f , getHeight() - 17f);
			attentionIcon.setVisible(false);
		}
		
		bindListeners();
	}
	
	private SkeletonActor createAttentionIcon(SkeletonRenderer entry) {
		String animationPath = "garage/attention_icon";
		
		// The asset key joins the animation path and the animation atlas name with '#'. The result
		// is cast to AtlasSceneLoader, so a different asset type at that key throws
		// ClassCastException.
		AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset(animationPath + "#garage/garage_animations");
		return new SkeletonActor(loader.loadScene(), entry);
	}
	
	private void showBackground(Object source) {
		addActor(background);
	}
	private void hideBackground(Object source) {
		removeActor(background);
	}
	
	public static GarageButton createSized(Destination id, float width, float height, SkeletonRenderer entry) {
		// For example, MAIL gives withAttention true, while GARAGE or BACK give false and leave
		// attentionIcon null.
		boolean withAttention = id != Destination.GARAGE && id != Destination.BACK;
		TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
		return new GarageButton(ButtonStyles.createUpOnlyProfileStyle(), id, commonAtlas, withAttention, width, height, entry);
	}

	public static GarageButton createDefault(Destination id, SkeletonRenderer entry) {
		return createSized(id, 100f, 100, entry);
	}
	
	/**
	 * Touch down adds the highlight and touch up removes it, so it is visible only during a press.
	 */
	private void bindListeners() {
		register((TouchDownListener) o -> { showBackground(o); });
		register((TouchUpListener) o -> { hideBackground(o); });
	}

	/**
	 * This needs a button that has an attention icon (any destination except GARAGE and BACK).
	 * Showing queues the looping "attention_glow" animation on track 0, and hiding calls clear()
	 * on the icon.
	 */
	public void setAttentionVisible(boolean visible) {
		attentionIcon.setVisible(visible);
		if (visible) {
			attentionIcon.queueAnimation(0, "attention_glow", true);
		} else {
			attentionIcon.clear();
		}
	}
	
	@Override
	public void act(float delta) {
		// A hidden button skips act entirely, so its children, including the attention icon, are
		// not updated.
		if (!isVisible()) { return; }
		super.act(delta);
	}
	
	@Override
	public float getHeight() {
		return this.height;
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
		return this.width;
	}
}
