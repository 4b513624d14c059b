/*
 * Panel for choosing a reward multiplier and showing its energy price. A MultiplierList makes the
 * choice; each choice recomputes price and affordability and is forwarded to the panel's listener.
 * refresh checks the user's race-modifier perk, showing the countdown banner and unlocking the
 * premium multipliers only when the perk is held, and the banner locks them again when the perk
 * runs out.
 */
package app.championship.ui3;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.messages.ContractTables;
import app.progression.PerkRegistry;
import app.registry.SortedCache;
import app.ui.widgets2.AutoSizeLabel;
import game.race2.RaceType;
import ui.garage.menu.EnergyCostWidget;
import ui.garage.menu.GarageTile;

public class MultiplierPanel extends Table
{
    private final GameAssets app = GameAssets.getInstance();
    private MultiplierPanelListener listener;
    /**
     * Result of the last price update; false until refresh or a selection runs.
     */
    private boolean affordable = false;
    private EnergyCostWidget priceWidget;
    private final RaceModifierTimer timerBanner;
    private final MultiplierList multiplierList;

    public MultiplierPanel()
    {
        TextureAtlas atlas = app.loadAtlas("atlas/Common.pack");

        final Actor background = new Image(atlas.createPatch("bg_multiplier_panel"));
        background.setSize(960f, 231f);
        addActor(background);

        // add premium bonus timer
        timerBanner = new RaceModifierTimer();
        // At y 231 the banner sits on the top edge of the 231-high background.
        timerBanner.setPosition(0, 231f);
        addActor(timerBanner);
        // The listener reads multiplierList when it fires, after the constructor has assigned it;
        // hiding the banner also stops its countdown.
        timerBanner.setExpiredListener(new RaceModifierTimer.ExpiredListener()
        {
            @Override
            public void onExpired()
            {
                timerBanner.setVisible(false);
                multiplierList.setLocked(true);
            }
        });

        final Actor priceTable = buildPriceRow();
        priceTable.setPosition(40f, 157f);
        addActor(priceTable);

        multiplierList = new MultiplierList();
        multiplierList.setPosition(30f, 40f);
        addActor(multiplierList);
    }

    private Table buildPriceRow()
    {
        Table priceRow = new Table();
        // Background width less 173 pixels; the cost group is pushed to the right end.
        priceRow.setSize(960f - 173f, 36f);

        final AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.baseSize = 24f;
        labelStyle.fontColor = ColorPalette.paletteColor007;
        labelStyle.font = app.getRubikMediumFont();

        priceRow.add(AutoSizeLabel.createWithStyle(app.getString("L_TEXT_REWARD_MULTIPLIER"), labelStyle));

        Table costRow = new Table();
        costRow.defaults().space(14f);
        costRow.add(AutoSizeLabel.createWithStyle(app.getString("L_PROPERTY_PRICE"), labelStyle));
        // Kept so updateAffordable can write each new price into it.
        costRow.add(priceWidget = new EnergyCostWidget(GarageTile.GarageMode.NORMAL));
        priceRow.add(costRow).expandX().right();

        return priceRow;
    }

    /**
     * Only reached through the lambda installed by setListener, so listener is set by then unless
     * null was passed.
     */
    private void onMultiplierSelected(ContractTables.Multiplier m)
    {
        updateAffordable(m);

        listener.onMultiplierChosen(m);
    }

    private void updateAffordable(ContractTables.Multiplier m)
    {
        // Price is the RACE base rating times the multiplier value, e.g. base 10 with x5 costs 50.
        // affordable keeps whatever setEnergy reports.
        affordable = priceWidget.setEnergy(SortedCache.get(RaceType.RACE).getRating() * m.getNumber());
    }

    public boolean isAffordable()
    {
        return affordable;
    }

    public ContractTables.Multiplier selectMultiplier(ContractTables.Multiplier m)
    {
        return multiplierList.selectMultiplier(m);
    }

    public void setListener(MultiplierPanelListener listener)
    {
        this.listener = listener;
        this.multiplierList.setListener(m -> {
            onMultiplierSelected(m);
        });
    }

    /**
     * Without the perk the banner hides and the premium buttons lock; the price is then recomputed
     * for the given multiplier.
     */
    public void refresh(ContractTables.Multiplier selectedMultiplier)
    {
        final boolean hasPremiumBonus = GameApp.getInstance().getUser().getBonus().hasPerk(PerkRegistry.Perk.RACE_WITH_MODIFIER);
        timerBanner.setVisible(hasPremiumBonus);
        multiplierList.setLocked(!hasPremiumBonus);
        updateAffordable(selectedMultiplier);
    }

    public interface MultiplierPanelListener
    {
        void onMultiplierChosen(ContractTables.Multiplier multiplier);
    }
}
