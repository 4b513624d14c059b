/*
 * Shows how many level-1 ticket items the user holds, as a 300-wide button. It holds a ticket icon
 * on a half-transparent plate and two left-aligned text lines: the formatted count and a localized
 * header. The constructor leaves the count empty. update looks the stack up in the user's
 * inventory and writes the text, so an owner must call it, for example an ActorWrapper, whose
 * refresh calls update on an Updatable.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.inventory.ItemStack;
import app.messages.ItemTypes;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonStyles;
import app.ui.menu.Updatable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;
import app.util.PatternFormatter;

public class TicketsWidget extends BaseButton implements Updatable {
    private final int layoutMode = 1;
    private GameAssets game;
    private AutoSizeLabel countLabel;
    private PatternFormatter countFormat;

    protected TicketsWidget(SoundButton.SoundButtonStyle style) {
        super(style);

        game = GameAssets.getInstance();
        game.loadAtlas("atlas/Common.pack");

        // Pattern with two placeholders: update fills {0} with the amount and {1} with the
        // localized count word, so 3 tickets read as 3 followed by that word.
        countFormat = new PatternFormatter("{0} {1}");

        countLabel = AutoSizeLabel.createEmptyWithColor(game.getRubikMediumFont(), ColorPalette.paletteColor007, 25);
        countLabel.setAlignment(Align.left);
        Label countHeader = AutoSizeLabel.createWithColor(game.getString("CHAMPIONSHIP_ENEMY_HEADER_TICKETS"), game.getRubikMediumFont(),
                Color.valueOf("8A989F"), 22);
        countHeader.setAlignment(Align.left);

        Table labelsTable = new Table();
        labelsTable.add(countLabel).row();
        labelsTable.add(countHeader).row();

        Table container = new Table();
        container.defaults().space(10);
        // The icon table is fixed at 100 square, and the label column takes the remaining width,
        // aligned left.
        container.add(createIconTable()).size(100);
        container.add(labelsTable).expand().left();
        setContent(container).grow();
    }

    private Table createIconTable() {
        Table iconContainer = new Table();

        TextureAtlas champAtlas = game.loadAtlas("atlas/Common.pack");
        Image buttonBg = new Image(new NinePatchDrawable(champAtlas.createPatch("profile_button_up")));
        // Only this image's alpha is halved, so the plate shows at 50% while the icon stays
        // opaque.
        buttonBg.getColor().a = 0.5f;
        buttonBg.setFillParent(true);
        iconContainer.addActor(buttonBg);
        Image icon = new Image(champAtlas.findRegion("championship_ticket_icon_small"));
        iconContainer.add(icon).expand().center();
        return iconContainer;
    }

    public static TicketsWidget create() {
        SoundButton.SoundButtonStyle style = ButtonStyles.createPlainProfileStyle();
        return new TicketsWidget(style);
    }

    @Override
    public void update() {
        ItemStack item = GameApp.getInstance().getUser().getInventory().findByTypeAndLevel(ItemTypes.ItemType.IT_TICKET, 1);
        // A missing stack counts as zero, so the label reads 0 instead of failing.
        int amount = item != null ? item.getCount() : 0;
        StringBuilder format = countFormat.formatTwoObjects(amount, game.getString("L_COUNT_LABEL"));
        countLabel.setText(format);
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return 300;
    }
}
