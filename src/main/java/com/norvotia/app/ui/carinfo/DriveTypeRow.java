/*
 * Icon-and-label row for the drive type. setDriveType shows the type's icon from the common atlas
 * and the enum constant's name as the label, or clears only the icon when given null, which keeps
 * the previous label. The row starts with an empty icon and empty text.
 */
package com.norvotia.app.ui.carinfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class DriveTypeRow extends Table {

    public enum DriveType {
        RWD("icon_car_info_rwd"), FWD("icon_car_info_fwd"), AWD("icon_car_info_awd");

        public final String iconName;

        DriveType(String iconName) {
            this.iconName = iconName;
        }
    }

    private final SafeImage icon;
    private final AutoSizeLabel label;

    /**
     * The constructor is protected, so CarInfoPanel can create the row because it is in the same
     * package.
     */
    protected DriveTypeRow() {
        this.icon = new SafeImage();
        this.label = AutoSizeLabel.createWithColor("",
                GameAssets.getInstance().getRubikMediumFont(), Color.valueOf("70859B"), 28);
        add(icon);
        add(label).padLeft(30);
    }

    public void setDriveType(DriveType driveType) {
        GameAssets amgr = GameAssets.getInstance();
        TextureAtlas ta = amgr.getCommonAtlas();
        if (driveType != null) {
            icon.setTextureRegion(ta.findRegion(driveType.iconName));
            // The label is the constant's name (RWD, FWD or AWD), not a localized string.
            label.setText(driveType.name());
        } else {
            icon.clearDrawable();
        }
    }
}
