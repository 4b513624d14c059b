/*
 * A championship action panel for one race type that adds a footer, fills the button bar with six
 * buttons on attach, and disables the tournament button when the user has no level-1 ticket. The
 * footer is repositioned on every layout pass so it stays at the panel's local origin.
 */
package app.championship.ui2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import app.GameApp;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.championship.ui3.ActionPanel;
import app.ui.widgets2.Callback;
import app.game.core.GameUtils;
import app.messages.ItemTypes;
import app.inventory.ItemStack;
import game.race2.RaceType;

public class ChampionshipSeasonPage<STAGE extends HubScreen> extends ActionPanel<STAGE> {
    private ChampionshipFooter backdrop;


    public ChampionshipSeasonPage(STAGE context, RaceType type) {
        super(context, type);

        // The footer is added after the superclass builds its children, so it draws on top of
        // them.
        backdrop = new ChampionshipFooter();
        addActor(backdrop);

    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.CAR_INFO_HPT);
        getStage().getButtonBar().showScreenButton(ButtonId.INFO);
        getStage().getButtonBar().showScreenButton(ButtonId.CHAMPIONSHIP_REWARDS);
        getStage().getButtonBar().showScreenButton(ButtonId.CHAMPIONSHIP_HISTORY);
        getStage().getButtonBar().showScreenButton(ButtonId.CHAMPIONSHIP_TICKETS);
    }

    @Override
    public void showAnimated(final Callback done) {
        super.showAnimated(done);

        // The check runs after the superclass animation starts, so the button state is refreshed
        // each time the panel is shown.
        Button updateButton = itemList.getTournamentButton();

        ItemStack ticketStack = GameApp.getInstance().getUser().getInventory().findByTypeAndLevel(ItemTypes.ItemType.IT_TICKET, 1);

        // The button stays disabled when no level-1 ticket stack exists at all, and also when the
        // stack exists but its count is zero.
        updateButton.setDisabled(ticketStack == null || ticketStack.getCount() == 0);
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();


        // The point (0, 0) is converted into this panel's local coordinates, and the footer's
        // bottom-left corner is placed there.
        Vector2 bl = GameUtils.toLocalCoordinates(this, 0, 0);
        backdrop.setPosition(bl.x, bl.y);
    }
}
