/*
 * Builds a row of two labelled buttons, one to choose an opponent and one to start, and relays
 * their clicks to one optional callback object. The constructor creates both buttons from
 * localized labels, lays them out and then registers the click handlers. setListener can be called
 * at any time afterwards. The getters expose the buttons so owners can enable or disable them.
 */
package app.championship.ui3;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;

/**
 * A right-aligned row of two 400x100 buttons, 30 apart. Clicks are forwarded to a Listener that
 * is attached after construction.
 */
public class ChampionshipMenu extends Table {

    /**
     * Stays null until setListener is called, and both click handlers check for null, so clicks
     * before then are silently dropped.
     */
    private Listener listener;

    private BaseButton enemyButton;
    private BaseButton tournamentButton;

    public ChampionshipMenu() {
        GameAssets assets = GameAssets.getInstance();

        Table enemyButtonContent = new Table();
        Label selectEnemyButtonLabel = AutoSizeLabel.createWithColor(assets.getString("L_SELECT_ENEMY_MENU_UPDATE"), assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor041, 25f);
        selectEnemyButtonLabel.setAlignment(Align.center);
        enemyButtonContent.add(selectEnemyButtonLabel).expand().center();
        enemyButton = ButtonFactory.createWhiteButton(enemyButtonContent);

        Table tournamentButtonContent = new Table();
        Label tournamentButtonLabel = AutoSizeLabel.createWithColor(assets.getString("L_TOURNAMENT_INFO_MENU_START"), assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor041, 37f);
        tournamentButtonLabel.setAlignment(Align.center);
        tournamentButtonContent.add(tournamentButtonLabel).expand().center();
        tournamentButton = ButtonFactory.createYellowButton(tournamentButtonContent);

        align(Align.right);
        pad(10);
        // The defaults must be set before the two add calls, because table defaults only apply to
        // cells created after them.
        defaults().space(30);
        add(enemyButton).size(400, 100);
        add(tournamentButton).size(400, 100);

        // Runs last because it dereferences both button fields; calling it before they are
        // assigned would throw a NullPointerException.
        bindButtons();
    }

    private void onSelectEnemyClicked(Object args) {
        if (listener != null) {
            listener.onSelectEnemy();
        }
    }

    private void onStartClicked(Object args) {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void bindButtons() {
        // The casts pick the ClickEventListener overload of register for each method reference;
        // the click argument is ignored by both handlers.
        enemyButton.register((ClickEventListener) this::onSelectEnemyClicked);
        tournamentButton.register((ClickEventListener) this::onStartClicked);
    }

    public BaseButton getEnemyButton() {
        return enemyButton;
    }

    public BaseButton getTournamentButton() {
        return tournamentButton;
    }

    /**
     * Returns this so a listener can be attached in the same expression as construction; passing
     * null detaches the current listener.
     */
    public ChampionshipMenu setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public interface Listener {
        void onSelectEnemy();

        void onStart();
    }
}
