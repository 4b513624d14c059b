/*
 * Header bar for the report dialog: an icon and a localized message drawn in one palette colour
 * over a coloured background, with a fixed height of 80.
 */
package app.ui.dialog.error;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class ReportReasonLabel extends Table {
    public ReportReasonLabel(String message) {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        Actor icon = new SafeImage(atlas.findRegion("report_reason_icon"));
        Color color = ColorPalette.paletteColor002;
        icon.setColor(color);
        // message is a string key, resolved with getString.
        AutoSizeLabel messageLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString(message), GameAssets.getInstance().getUbuntuMediumFont(),
                color, 30f);
        setBackground(new ShaderDrawable(ColorPalette.paletteColor162));
        add(icon).padRight(30f);
        add(messageLabel);
        pack();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * Always returns 80, whatever size the table is given, and getPrefHeight reports the same, so
     * layouts reserve exactly 80.
     */
    @Override
    public float getHeight() {
        return 80f;
    }
}
