/*
 * Turns the inherited action panel into a "registration required" view. It hides the inherited
 * content and shows a bottom-left message box with an info icon and a localized notice instead.
 * When attached, it resets the stage's button bar to six fixed buttons. Each time it is shown, it
 * disables the inherited tournament button unless the inventory holds a level-1 ticket with a
 * positive count. It does not ask for audio to be paused.
 */
package app.championship.ui3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.messages.ItemTypes;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import game.race2.RaceType;

public class RegisterScreen<STAGE extends HubScreen> extends ActionPanel<STAGE> {
    public RegisterScreen(STAGE stage, RaceType raceType) {
        super(stage, raceType);
        // The inherited content view is hidden so that only the notice built below is visible.
        contentView.setVisible(false);

        Table container = new Table();
        // Filling the parent lets the bottom-left alignment and the 30 padding be measured from
        // the panel's own bounds.
        container.setFillParent(true);
        addActor(container);

        Table registerFormatter = buildRegisterHeader();

        container.pad(30);
        container.align(Align.bottomLeft);
        container.add(registerFormatter).height(100);
    }

    private Table buildRegisterHeader() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas commonAtlas = assets.loadAtlas("atlas/Common.pack");

        Table table = new Table();
        var headerBackground = ShaderDrawable.createRoundedColor(Color.valueOf("434755"), 50);
        Image background = new Image(headerBackground);
        // An alpha of 0.94 on the image colour leaves the rounded background almost opaque.
        background.getColor().a = .94f;
        background.setFillParent(true);
        table.addActor(background);

        Image headerIcon = new Image(commonAtlas.findRegion("info_icon_flat"));
        Label headerText = AutoSizeLabel.createWithColor(assets.getString("CHAMPIONSHIP_ENEMY_HEADER_REGISTER_REQUIRED"), assets.getRubikMediumFont(), ColorPalette.paletteColor007, 25);
        headerText.setAlignment(Align.left);
        table.defaults().space(50);
        // The right padding of 65, against 20 on the other sides, keeps the wrapped notice text
        // away from the rounded right edge.
        table.pad(20, 20, 20, 65);
        table.add(headerIcon).size(60);
        table.add(headerText).growX();

        return table;
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // The bar is cleared first, so only the six buttons listed here show, whatever the
        // previous screen had shown.
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.CAR_INFO_HPT);
        getStage().getButtonBar().showScreenButton(ButtonId.INFO);
        getStage().getButtonBar().showScreenButton(ButtonId.CHAMPIONSHIP_REWARDS);
        getStage().getButtonBar().showScreenButton(ButtonId.CHAMPIONSHIP_HISTORY);
        getStage().getButtonBar().showScreenButton(ButtonId.CHAMPIONSHIP_TICKETS);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        // This runs after the superclass show and on every show, so the button reflects the
        // inventory at that moment.
        var actionButton = itemList.getTournamentButton();
        // the action needs at least one ticket in the inventory
        var ticket = GameApp.getInstance().getUser().getInventory().findByTypeAndLevel(ItemTypes.ItemType.IT_TICKET, 1);
        // A missing ticket item and an item with a count of zero both disable the button.
        actionButton.setDisabled(ticket == null || ticket.getCount() == 0);
    }

    @Override
    public boolean shouldPauseAudio() {
        return false;
    }
}
