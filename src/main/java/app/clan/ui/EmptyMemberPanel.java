/*
 * Placeholder panel for an unoccupied member slot: a centred title and a bottom-left description,
 * both wrapped and in the empty-slot colour, over a nine-patch background.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class EmptyMemberPanel extends Table
{
    private AutoSizeLabel title;
    private AutoSizeLabel description;

    public EmptyMemberPanel()
    {
        String title_text = GameAssets.getInstance().getString("L_EMPRY_MEMBER_PLACE");
        DistanceFieldFont title_font = GameAssets.getInstance().getUbuntuRegularFont();
        Color color = ColorPalette.emptySlotTextColor;
        title = AutoSizeLabel.createWithColor(title_text, title_font, color, 32);
        title.setAlignment(Align.center);
        title.setWrap(true);

        String description_text = GameAssets.getInstance().getString("L_EMPRY_MEMBER_PLACE_DESC");
        DistanceFieldFont description_font = GameAssets.getInstance().getUbuntuRegularFont();
        description = AutoSizeLabel.createWithColor(description_text, description_font, color, 26);
        description.setWrap(true);
        description.setAlignment(Align.bottomLeft);

        TextureAtlas clanAtlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
        // Added as a fill-parent actor, so it stretches behind the content without taking a table
        // cell.
        Widget background = new SafeImage(clanAtlas.createPatch("member_bg"));
        background.setFillParent(true);

        // The padding is uneven, 23 at the bottom against 9 at the top, so the content area sits
        // higher inside the background patch.
        padLeft(16).padRight(16).padTop(9).padBottom(23);

        addActor(background);
        // Both labels grow; the title is centred in its cell and the description is pinned to the
        // bottom-left of its own cell.
        add(title).pad(25).grow().center().row();
        add(description).grow().bottom().left().pad(25).row();
    }
}
