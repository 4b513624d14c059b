/*
 * Shows a row of clan upgrade flags above a titled banner, and the whole panel acts as a back
 * button. The constructor gives every flag its unlit image. updateFlags then asks applyFlagState,
 * once per flag, to swap each image for the state read from the Clan's upgrades. A click anywhere
 * on the panel calls the BackCallback given to setBackCallback, if one is set.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.game.core.GameUtils;
import app.guild.Clan;
import app.reward.flag.FlagType;
import app.ui.loot.VisibleClickListener;
import app.util.StringUtils;

public class ClanEmblemPanel extends Table
{
    /**
     * Receives clicks on the panel; it is set through setBackCallback.
     */
    public interface BackCallback
    {
        void onBack();
    }

    /**
     * One image per flag; updateFlags replaces each drawable in place, so the table layout built
     * in the constructor is never rebuilt.
     */
    private Image attemptsFlag;
    private Image moneyFlag;
    private Image reputationFlag;
    private Image blueprintsFlag;
    private Image torqueFlag1;
    private Image frictionFlag1;
    private Image massFlag1;
    private Image torqueFlag2;
    private Image frictionFlag2;
    private Image massFlag2;
    private Image torqueFlag3;
    private Image frictionFlag3;
    private Image massFlag3;

    private BackCallback backCallback;

    ClanEmblemPanel()
    {
        // The atlas is fetched from GameAssets here and fetched again on every applyFlagState call
        // rather than kept in a field.
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");

        moneyFlag = new Image(atlas.findRegion("flag_off"));
        blueprintsFlag = new Image(atlas.findRegion("flag_off"));
        attemptsFlag = new Image(atlas.findRegion("flag_off"));
        reputationFlag = new Image(atlas.findRegion("flag_off"));
        // Tier 1 flags use the small regions, tier 2 the normal ones and tier 3 the max ones;
        // updateFlags passes the matching off and fine names for each size.
        torqueFlag1 = new Image(atlas.findRegion("flag_small_off"));
        frictionFlag1 = new Image(atlas.findRegion("flag_small_off"));
        massFlag1 = new Image(atlas.findRegion("flag_small_off"));
        torqueFlag2 = new Image(atlas.findRegion("flag_off"));
        frictionFlag2 = new Image(atlas.findRegion("flag_off"));
        massFlag2 = new Image(atlas.findRegion("flag_off"));
        torqueFlag3 = new Image(atlas.findRegion("flag_max_off"));
        frictionFlag3 = new Image(atlas.findRegion("flag_max_off"));
        massFlag3 = new Image(atlas.findRegion("flag_max_off"));

        Table flagsTable = new Table();
        // A left pad of -50 pulls a flag 50 pixels over its left neighbour so the flags overlap. A
        // pad of 0 starts a new group without overlap, as for the tier 3 and tier 2 torque flags.
        // The small tier 1 flags start 20 pixels to the right and do not overlap each other.
        flagsTable.add(moneyFlag).bottom().padLeft(-50);
        flagsTable.add(blueprintsFlag).bottom().padLeft(-50);
        flagsTable.add(attemptsFlag).bottom().padLeft(-50);
        flagsTable.add(reputationFlag).bottom().padLeft(-50);
        flagsTable.add(torqueFlag3).bottom().padLeft(0);
        flagsTable.add(frictionFlag3).bottom().padLeft(-50);
        flagsTable.add(massFlag3).bottom().padLeft(-50);
        flagsTable.add(torqueFlag2).bottom().padLeft(0);
        flagsTable.add(frictionFlag2).bottom().padLeft(-50);
        flagsTable.add(massFlag2).bottom().padLeft(-50);
        flagsTable.add(torqueFlag1).padLeft(20).bottom();
        flagsTable.add(frictionFlag1).bottom();
        flagsTable.add(massFlag1).bottom();

        AutoSizeLabel titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("S_CLAN_UPGRADES"), GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 48);
        titleLabel.setAlignment(Align.center);
        // The nine-patch is set on the label's style, so it stretches with the label filling its
        // 500-pixel cell.
        titleLabel.getStyle().background = new NinePatchDrawable(atlas.createPatch("text_bg"));

        // The flag row spans all three columns; the empty growX cells on either side of the title
        // take the spare width and keep the title centred.
        add(flagsTable).colspan(3).row();
        add().growX();
        add(titleLabel).padBottom(50).padTop(10).width(500).fill();
        add().growX();

        addListener(new VisibleClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Super runs first, so the listener's own click handling comes before the back
                // callback; with no callback set, nothing else happens.
                super.clicked(event, x, y);

                if (backCallback != null)
                    backCallback.onBack();
            }
        });
    }

    /**
     * Picks the drawable for one flag. An inactive upgrade shows the negative region. An active
     * one shows the positive region when the clan is limited, and otherwise the language-specific
     * region named by the lowercased text of the flag type.
     */
    private void applyFlagState(Clan clan, FlagType flag_id, Image flag, String negative, String positive)
    {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
        TextureRegionDrawable localized = new TextureRegionDrawable(GameUtils.findRegionForLanguage(atlas, StringUtils.toLowerCase(flag_id.toString())));
        TextureRegionDrawable negative_flag = new TextureRegionDrawable(atlas.findRegion(negative));
        TextureRegionDrawable positive_flag = new TextureRegionDrawable(atlas.findRegion(positive));

        if (clan.getUpgrade(flag_id).isActive())
        {
            if (clan.isLimited())
                flag.setDrawable(positive_flag);
            else
                flag.setDrawable(localized);
        }
        else
        {
            flag.setDrawable(negative_flag);
        }
    }

    public void setBackCallback(BackCallback back_callback)
    {
        backCallback = back_callback;
    }

    /**
     * Refreshes all thirteen flags from the clan; each call pairs a flag image with its FlagType
     * and with the off and fine region names for that flag's size.
     */
    public void updateFlags(Clan clan)
    {
        applyFlagState(clan, FlagType.MONEY_FLAG, moneyFlag, "flag_off", "flag_fine");
        applyFlagState(clan, FlagType.BLUEPRINTS_FLAG, blueprintsFlag, "flag_off", "flag_fine");
        applyFlagState(clan, FlagType.ATTEMPTS_FLAG, attemptsFlag, "flag_off", "flag_fine");
        applyFlagState(clan, FlagType.REPUTATION_FLAG, reputationFlag, "flag_off", "flag_fine");
        applyFlagState(clan, FlagType.TORQUE_FLAG_1, torqueFlag1, "flag_small_off", "flag_small_fine");
        applyFlagState(clan, FlagType.TORQUE_FLAG_2, torqueFlag2, "flag_off", "flag_fine");
        applyFlagState(clan, FlagType.TORQUE_FLAG_3, torqueFlag3, "flag_max_off", "flag_max_fine");
        applyFlagState(clan, FlagType.FRICTION_FLAG_1, frictionFlag1, "flag_small_off", "flag_small_fine");
        applyFlagState(clan, FlagType.FRICTION_FLAG_2, frictionFlag2, "flag_off", "flag_fine");
        applyFlagState(clan, FlagType.FRICTION_FLAG_3, frictionFlag3, "flag_max_off", "flag_max_fine");
        applyFlagState(clan, FlagType.MASS_FLAG_1, massFlag1, "flag_small_off", "flag_small_fine");
        applyFlagState(clan, FlagType.MASS_FLAG_2, massFlag2, "flag_off", "flag_fine");
        applyFlagState(clan, FlagType.MASS_FLAG_3, massFlag3, "flag_max_off", "flag_max_fine");
    }
}
