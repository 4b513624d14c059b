/*
 * A fixed, tinted gearbox icon beside a number label that starts as "--". setGearCount writes the
 * given integer as text, so once it has been called the placeholder does not come back.
 */
package com.norvotia.app.ui.carinfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class GearboxRow extends Table {
    private final SafeImage icon;
    private final AutoSizeLabel label;


    public GearboxRow() {
        GameAssets amgr = GameAssets.getInstance();
        TextureAtlas ta = amgr.getCommonAtlas();
        icon = new SafeImage(ta.findRegion("icon_car_info_gearbox"));
        icon.setColor(Color.valueOf("91A0B0"));

        label = AutoSizeLabel.createWithColor("--",
                GameAssets.getInstance().getRubikMediumFont(), Color.valueOf("70859B"), 28);

        add(icon).padRight(30);
        add(label);
    }

    public void setGearCount(int gearCount) {
        label.setText(String.valueOf(gearCount));
    }
}
