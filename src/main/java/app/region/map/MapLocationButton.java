/*
 * Builds one clickable map location as a fixed 116 by 142 button. It has a background skin, the
 * location's icon or a lock icon, a name plate hung below it, and an animated attention marker
 * when highlighted. The owning group stores the event to post on click through setAction. The help
 * system asks getHelpConfig for a tooltip, which is produced only while the button is disabled.
 */
package app.region.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.core.game.screen.Tooltip;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import i.b.c.r0.b1.variants.Variant;
import client.skeleton.SkeletonActorFactory;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.registry.SettingsCache;

public class MapLocationButton extends BaseButton implements HelpProvider {

    private MapIconType iconType;

    /**
     * Event the owning group posts when this button is clicked; null until setAction is called.
     */
    private Variant action;

    public MapLocationButton(MapIconType iconType, boolean isLocked, boolean isHighlighted) {
        this.iconType = iconType;

        // A locked location starts disabled, which selects the disabled background and makes
        // getHelpConfig return a tooltip.
        this.setDisabled(isLocked);

        TextureAtlas mapTextures = GameAssets.getInstance().loadAtlas("atlas/Map.pack");
        TextureAtlas commonTextures = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        SafeImage background = new SafeImage();
        background.setFillParent(true);
        addActor(background);

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new TextureRegionDrawable(mapTextures.findRegion("bg_button_up"));
        style.down = new TextureRegionDrawable(mapTextures.findRegion("bg_button_down"));
        style.disabled = new TextureRegionDrawable(mapTextures.findRegion("bg_button_disabled"));

        setStyle(style);
        this.setTransform(true);

        // Scaling pivots on the bottom centre, so setLocationsScale grows the button upward from
        // its base; with the fixed width of 116 the origin is (58, 0).
        this.setOrigin(getWidth()/2, 0);


        // Only unlocked buttons get their own icon and the colour change on press.
        if(!isLocked) {
            SafeImage icon = new SafeImage(commonTextures.findRegion(iconType.iconName));
            setContent(icon).padBottom(30f);
            applyFeature(new ColorStateStyle()
                    .setDefaultColor(ColorPalette.paletteColor117)
                    .setDownColor(ColorPalette.paletteColor007));
        } else {
            SafeImage icon = new SafeImage(mapTextures.findRegion("icon_disabled"));
            setContent(icon).padBottom(30f);
        }

        Table labelPad = new Table();

        labelPad.padTop(20f);
        labelPad.padBottom(25f);

        // Highlighted locations get the yellow plate and a different name colour.
        labelPad.setBackground(new NinePatchDrawable(mapTextures.createPatch(isHighlighted? "name_bg_yellow" : "name_bg")));
        AutoSizeLabel name = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(iconType.labelKey), GameAssets.getInstance().getRubikMediumFont(), isHighlighted ? ColorPalette.paletteColor056 : ColorPalette.paletteColor007, 24f);
        // The locked message is built for every button but is only added to the plate when the
        // button is locked.
        AutoSizeLabel disabled = AutoSizeLabel.createWithColor(buildDisabledText(), GameAssets.getInstance().getRubikMediumFont(), Color.valueOf("8A989F"), 24f);

        labelPad.add(name).grow();
        if(isLocked) {
            labelPad.row();
            labelPad.add(disabled).grow();
        }

        labelPad.pack();

        addActor(labelPad);

        // center to bottom
        labelPad.setPosition(-(labelPad.getWidth()/2 - getWidth()/2), -labelPad.getHeight() - 5);

        if(isHighlighted){
            Actor attentionIcon = createAttentionIcon();
            addActor(attentionIcon);
            // Places the marker 17 units in from the top-right corner, at (99, 125) given the
            // fixed 116 by 142 size.
            attentionIcon.setPosition(getWidth()-17f, getHeight()-17f);
        }
    }

    private ChartWidget createAttentionIcon() {
        ChartWidget animation = SkeletonActorFactory.createSkeletonView(((AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("garage/attention_icon#garage/garage_animations")).loadScene());
        animation.findPoint(0, "attention_glow", true);
        return animation;
    }

    /**
     * The message key is the label key plus "_DISABLED". For the market it is formatted with the
     * marketLevelAccess setting, the same value MapLocationsGroup compares with the player's
     * level.
     */
    private String buildDisabledText() {
        switch (iconType) {
            case MARKET:
                Integer lootboxLevel = SettingsCache.getSetting("marketLevelAccess").getIntValue();
                return GameAssets.getInstance().getString(iconType.labelKey + "_DISABLED", lootboxLevel);
            default:
                return GameAssets.getInstance().getString(iconType.labelKey + "_DISABLED");
        }
    }

    public Variant getAction() {
        return action;
    }

    public void setAction(Variant action) {
        this.action = action;
    }

    @Override
    public HelpConfig getHelpConfig(Actor target) {
        // Enabled buttons return null, so a tooltip appears only on locked locations; the entry is
        // picked by the enum constant name, e.g. MARKET.
        if(!this.isDisabled()) return null;

        HelpConfig cfg = HelpConfig.create(this, Tooltip.create(), iconType.name(), HelpType.MAP_LOCATION_BUTTON);
        cfg.setDelay(0.2f);
        return cfg;
    }

    @Override
    public float getHeight() {
        return 142f;
    }

    @Override
    public float getWidth() {
        return 116f;
    }

}
