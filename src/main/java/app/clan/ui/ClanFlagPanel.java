/*
 * Draws the clan banner: a background tinted by member level, a column of flag icons for the
 * entries that belong to the clan, the clan name beneath them, and shadow and light layers on top.
 * setClan sets the name and the clan used for matching, and addEntries appends member states. Both
 * then rebuild the flag column, which is skipped while no entries are held.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.guild.Clan;
import app.clan.member.MemberState;

public class ClanFlagPanel extends ClearableWidgetGroup
{
    private SafeImage flagBackground;
    private SafeImage flagLight;
    private SafeImage flagShadow;
    private AutoSizeLabel textLabel;
    private Table flagsTable;

    private Clan clan;
    private Array<MemberState> entries;

    ClanFlagPanel(TextureAtlas clan_atlas)
    {
        flagBackground = new SafeImage(clan_atlas.findRegion("clan_flag_bg"));
        flagLight = new SafeImage(clan_atlas.findRegion("clan_flag_light"));
        flagShadow = new SafeImage(clan_atlas.findRegion("clan_flag_shadow"));

        textLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("f6f9a8"), 32);
        textLabel.setWrap(true);
        textLabel.setAlignment(Align.center);

        entries = new Array<MemberState>();

        // Stays dark grey until rebuildFlags finds an entry of this clan and tints it with that
        // entry's level colour.
        flagBackground.setColor(Color.DARK_GRAY);

        flagsTable = new Table();
        flagsTable.setFillParent(true);
        flagsTable.pad(15).padTop(50).padBottom(50);

        // Actors draw in the order added, so the flags lie over the background and under the
        // shadow and light layers.
        addActor(flagBackground);
        addActor(flagsTable);
        addActor(flagShadow);
        addActor(flagLight);

        // The panel and its table take the background region's size; the getWidth and getHeight
        // overrides below report that size as well.
        setSize(flagBackground.getWidth(), flagBackground.getHeight());
        flagsTable.setSize(flagBackground.getWidth(), flagBackground.getHeight());
    }

    private void rebuildFlags()
    {
        // With no entries the table is left untouched, so the name label joins the table only once
        // entries exist.
        if (entries.size == 0)
            return;

        flagsTable.clearChildren();
        // The growing empty cell above the flags shares the spare height with the growing label
        // below them, so the flags sit between the two.
        flagsTable.add().grow().row();

        TextureAtlas uiAtlas = GameAssets.getInstance().getCommonAtlas();

        // One flag per entry that belongs to this clan; the background takes the entry's level colour
        for (MemberState member : entries)
        {
            // Matches entries by clan id against the clan given to setClan.
            if (member.getClan() != null && member.getClan().getId() == clan.getId())
            {
            SafeImage flag = new SafeImage(uiAtlas.findRegion("set_flag", member.getLevel()));
                flagsTable.add(flag).row();
                // Each matching entry overwrites the tint, so the last matching entry in the array
                // decides the colour.
                flagBackground.setColor(ColorPalette.primaryLevelColors.get(member.getLevel()));
            }
        }
        flagsTable.add(textLabel).grow();

        flagsTable.pack();
    }

    @Override
    public float getHeight()
    {
        return flagBackground.getHeight();
    }

    @Override
    public float getPrefHeight()
    {
        return getHeight();
    }

    @Override
    public float getPrefWidth()
    {
        return getWidth();
    }

    @Override
    public float getWidth()
    {
        return flagBackground.getWidth();
    }

    public void setClan(Clan clan)
    {
        this.clan = clan;

        textLabel.setText(clan.getNames().getName());

        rebuildFlags();
    }

    /**
     * Appends to the held entries rather than replacing them; a null or empty array changes
     * nothing and skips the rebuild.
     */
    public void addEntries(Array<MemberState> entries)
    {
        if (entries == null || entries.size <= 0)
            return;

        this.entries.addAll(entries);

        rebuildFlags();
    }
}
