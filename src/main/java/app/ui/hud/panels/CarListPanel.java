/*
 * Shows one CurrencyCounter per currency type in a vertically scrolling list, filled from the
 * current user's storage amounts. A close button at the bottom asks the DropDownSwitcher to switch
 * back to the money bar. The panel reports a fixed 386 by 454 size, which the switcher uses to
 * place it, and refreshItems rereads every counter's amount from a given player.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.ArrayList;
import java.util.List;

import app.GameApp;
import app.GameAssets;
import app.player.Player;
import app.ui.button.BaseButton;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TrackedScrollPane;

public class CarListPanel extends Table {
    /**
     * Holds the same counters as list, in CurrencyType order, so refreshItems can update each one
     * by its kind.
     */
    private final List<CurrencyCounter> items = new ArrayList<>();
    private final BaseButton dropDown;
    private final VerticalGroup list;
    private final TrackedScrollPane scrollPane;

    public CarListPanel(DropDownSwitcher switcher) {
        TextureAtlas atlas = GameAssets.getInstance().getBankAtlas();
        Player user = GameApp.getInstance().getUser();
        WidgetGroup background = BackgroundFrame.createProfileButtonFrame();

        background.setFillParent(true);

        this.addActor(background);

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("button_close_drop_down_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("button_close_drop_down_down"));

        dropDown = BaseButton.create(style);
        dropDown.setSize(374, 80);
        dropDown.setPosition(6,6);
        // Closing only hides this list; the switcher then shows the money panel in its place.
        dropDown.register((ClickEventListener) a -> switcher.setListShown(false));

        list = new VerticalGroup();
        // grow() stretches each counter across the group, with counters 12 units apart and stacked
        // from the top.
        list.grow().space(12).top();

        for (CurrencyCounter.CurrencyType type : CurrencyCounter.CurrencyType.values()){
            CurrencyCounter category = CurrencyCounter.create(type);
            category.setCount(user.getStorage().getAmount(type.getCurrencyId()));
            list.addActor(category);
            items.add(category);
        }

        scrollPane = new TrackedScrollPane(list);
        scrollPane.setSize(386, 346);
        // Horizontal scrolling is off and vertical scrolling is on. The close button is 80 high at
        // y 6, so its top is at 86, where the 346-high pane starts; the pane's top is at 432,
        // inside the 454 height.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setPosition(22,86);

        Actor arrow = new SafeImage(atlas.findRegion("close_drop_down_arrow"));
        // Positioned inside the close button, so it moves and is drawn with it.
        arrow.setPosition(172,25);
        dropDown.addActor(arrow);

        this.addActor(dropDown);
        this.addActor(scrollPane);
    }

    @Override
    public void act(float delta) {
        if (!isVisible()) return;
        super.act(delta);
    }

    public void refreshItems(Player user) {
        for (CurrencyCounter item : items){
            item.setCount(user.getStorage().getAmount(item.getKind().getCurrencyId()));
        }
    }

    @Override
    public float getHeight() {
        return 454;
    }

    @Override
    public float getWidth() {
        return 386;
    }
}
