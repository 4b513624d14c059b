/*
 * Builds a selectable 370 by 96 tile for one region of the clan top. The tile stacks three layers:
 * a rounded dark backing, a rounded frame in the tile's own colour, and a table with the localized
 * region name on the left and a flag or the all-regions icon on the right. The checked state lives
 * in a CheckableToggle that every Checkable method forwards to, so a ChoiceGroup passed to
 * setGroup can coordinate the tile with its siblings. A click can only check the tile and play the
 * click sound. The callback registered on the toggle then resizes the coloured frame to show the
 * state.
 */
package app.clan.panel.region;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.ActorUtils;
import app.core.game.screen.CheckableToggle;
import app.core.game.screen.Checkable;
import app.core.game.screen.ChoiceGroup;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.SafeImage;

public class RegionButton extends ClearableWidgetGroup implements Checkable {
    private SafeImage selectedFrame;
    public Region region;
    private Sound clickSound;
    private final CheckableToggle checkBox;

    /**
     * Private, so tiles are built through create. The region supplies the label key and the flag
     * index, and cellColor tints the selection frame. Actors are added back to front: backing,
     * coloured frame, then the content table.
     */
    private RegionButton(Region region, Color cellColor) {

        Color background = ColorPalette.paletteColor057;

        Widget darkFrame = new SafeImage(ShaderDrawable.createRoundedColor(background, 5.0F));

        selectedFrame = new SafeImage(ShaderDrawable.createRoundedColor(cellColor, 5.0F));
        // The dark backing fills the tile and is added first, so it is drawn beneath the coloured
        // frame.
        darkFrame.setFillParent(true);
        this.addActor(darkFrame);
        this.region = region;
        // The click handler checks this sound for null before playing it.
        clickSound = GameApp.getInstance().getSound("sounds/gnrl_button_click_v3.mp3");

        checkBox = new CheckableToggle();


        // The name is drawn in the backing colour at size 25 and wraps within 236 px, the same
        // width its table column is given below.
        AutoSizeLabel regionName = AutoSizeLabel.createWithColor(GameAssets.getInstance().getName(region.labelKey), GameAssets.getInstance().getUbuntuMediumFont(), background, 25.0F);
        regionName.setAlignment(Align.left);
        regionName.setWrap(true);
        regionName.setMinWidth(236);

        ScalingContainer scalingContainer = new ScaledWidget(regionName);
        scalingContainer.setAlign(Align.left);


        Table table = new Table();
        addActor(selectedFrame);
        // Starts at the full unchecked size, matching the else branch of the toggle callback.
        selectedFrame.setSize(370, 96);

        table.add(scalingContainer).pad(0, 24, 0, 16).left().width(236).growY();
        // A regionId of -1 marks TOP_ALL. Every other region picks the "set_flag" atlas frame by
        // its id, so TOP_REGION_3 uses index 3.
        if (region.regionId != -1) {
            table.add(new SafeImage(GameAssets.getInstance().getCommonAtlas().findRegion("set_flag", region.regionId))).pad(20, 0, 20, 10).size(84, 56).right();
        } else {
            // The icon is tinted with the backing colour to match the label. Its padding fills the
            // same 96 px row height as a flag: 31 + 34 + 31 = 96, against 20 + 56 + 20 = 96.
            Actor img = new SafeImage(GameAssets.getInstance().getCommonAtlas().findRegion("icon_all_top"));
            img.setColor(background);
            table.add(img).pad(31, 0, 31, 26).size(55, 34).right();
        }
        table.setFillParent(true);
        // Added last, so the text and icon are drawn over both frames.
        addActor(table);
        addListeners();
    }

    private void addListeners() {
        this.addListener(new VisibleClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Clicking a tile that is already checked does nothing, so a tile cannot be
                // unchecked by clicking it again.
                if (!RegionButton.this.isChecked()) {
                    RegionButton.this.setChecked(true);
                    if (RegionButton.this.clickSound != null) {
                        RegionButton.this.clickSound.play();
                    }
                }

            }
        });
        this.checkBox.setListener(new ActorUtils.ValueCallback<Checkable>() {
            public void accept(Checkable checkable) {
                // When checked, the frame shrinks by 3 px on every side (364 by 90 at 3,3), which
                // uncovers a 3 px dark border. When unchecked, it covers the whole tile again.
                if (RegionButton.this.isChecked()) {
                    RegionButton.this.selectedFrame.setSize(364.0F, 90.0F);
                    RegionButton.this.selectedFrame.setPosition(3.0F, 3.0F);
                } else {
                    RegionButton.this.selectedFrame.setSize(370.0F, 96.0F);
                    RegionButton.this.selectedFrame.setPosition(0.0F, 0.0F);
                }
            }
        });
    }

    public static RegionButton create(Region region, Color color) {
        return new RegionButton(region, color);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public int getIndex() {
        return checkBox.getIndex();
    }

    public void setChecked(boolean value) {
        checkBox.setChecked(value);
    }

    public Region getRegion() {
        return region;
    }

    public void setGroup(ChoiceGroup<?> group) {
        checkBox.setGroup(group);
    }

    public void setIndex(int index) {
        checkBox.setIndex(index);
    }

    public boolean isInSameGroupAs(Checkable other) {
        return checkBox.isInSameGroupAs(other);
    }

    /**
     * Fixed preferred size equal to the frame's full 370 by 96, so tables laying out tiles reserve
     * exactly that space.
     */
    @Override
    public float getPrefHeight() {
        return 96;
    }

    @Override
    public float getPrefWidth() {
        return 370;
    }

    /**
     * labelKey is looked up through GameAssets.getName for the tile text. regionId selects the
     * flag frame, uses -1 for TOP_ALL, and is the id RegionFilterPanel sends in its ClanTopEvent.
     */
    public enum Region {
        TOP_ALL("L_TOP_MENU_TOP_ALL", -1),
        TOP_REGION_1("L_REGION_NAME_1", 1),
        TOP_REGION_2("L_REGION_NAME_2", 2),
        TOP_REGION_3("L_REGION_NAME_3", 3),
        TOP_REGION_4("L_REGION_NAME_4", 4),
        TOP_REGION_5("L_REGION_NAME_5", 5),
        TOP_REGION_6("L_REGION_NAME_6", 6),
        TOP_REGION_7("L_REGION_NAME_7", 7),
        TOP_REGION_8("L_REGION_NAME_8", 8),
        TOP_REGION_9("L_REGION_NAME_9", 9),
        TOP_REGION_10("L_REGION_NAME_10", 10);

        public String labelKey;
        public int regionId;

        Region(String labelKey, int regionId) {
            this.labelKey = labelKey;
            this.regionId = regionId;
        }
    }
}
