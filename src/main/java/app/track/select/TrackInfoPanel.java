/*
 * A fixed 448x100 card showing a small "Track" caption above a track name, starting with the
 * random-track text. showTrack replaces the name using the record found for an index and falls
 * back to the random key when none is found. The gray_road_icon image sits in a layout cell, while
 * a rotated drop-down icon and a dotted line are placed at absolute positions.
 */
package app.track.select;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.replay.snapshot.ReplayCarSnapshot;
import app.registry.ProtoRecordIndex;
import app.ui.hud.panels.AbstractProfileCard;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.util.StringUtils;

public class TrackInfoPanel extends AbstractProfileCard {

    private GameAssets ui;
    private AutoSizeLabel titleLabel, valueLabel;

    public TrackInfoPanel() {
        ui = GameAssets.getInstance();
        TextureAtlas atlas = ui.getCommonAtlas();
        TextureAtlas bank = ui.getBankAtlas();

        Table right = new Table();
        SafeImage water = new SafeImage(atlas.findRegion("gray_road_icon"));

        Actor line = new SafeImage(new TextureRegionDrawable(atlas.findRegion("gray_dots_icon")));
        line.setPosition(395, 46);

        SafeImage rightIcon = new SafeImage();
        rightIcon.setDrawable(new TextureRegionDrawable(bank.findRegion("button_money_drop_down_up")));
        // Rotation is about the origin, which defaults to the bottom-left corner, so the image is
        // drawn down and to the left of (442, 93).
        rightIcon.rotateBy(180f);
        rightIcon.setSize(59, 86);
        rightIcon.setPosition(442, 93);

        titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TRACK"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor101, 18f);
        valueLabel = AutoSizeLabel.createWithColor(ui.getString(getDefaultTrackKey()), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 23f);
        valueLabel.setAlignment(Align.left);

        ScalingContainer valueContainer = new ScaledWidget(valueLabel);
        valueContainer.setAlign(Align.left);
        right.add(titleLabel).left().row();
        right.add(valueContainer).growX();

        pad(0, 37, 0, 68);

        addActor(rightIcon);
        addActor(line);

        defaults().space(25);
        add(water).size(46).expandY().center();
        add(right).grow();

    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void showTrack(int trackIndex) {
        ReplayCarSnapshot record = ProtoRecordIndex.findRecord(trackIndex);
        if (record != null) {
            // Builds the key from the record's player name, trimmed and upper-cased, so " city "
            // becomes "L_CITY", the same form TrackSelectScreen uses for its card labels.
            valueLabel.setText(GameAssets.getInstance().getName("L_" + StringUtils.toUpperCase(record.getPlayerName().trim())));
        } else {
            valueLabel.setText(GameAssets.getInstance().getName(getDefaultTrackKey()));
        }
    }

    /**
     * Fixed size, and the preferred size returns it, so layout always gives the card 448x100.
     */
    @Override
    public float getHeight() {
        return 100f;
    }

    @Override
    public float getWidth() {
        return 448.f;
    }

    public String getDefaultTrackKey() {
        return "L_RANDOM_TRACK";
    }
}
