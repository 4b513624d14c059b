/*
 * Shows the player's money and gold in a CurrencyBar placed between an arrow button, which opens
 * the currency list, and a bank button, which posts ToggleBankEvent. Pressing the currency bar
 * also drives the arrow button: it gets its pressed look on touch down and has an event fired on
 * it at touch up. Opening the list goes through the DropDownSwitcher passed in, and updateBalance
 * animates the bar to new values.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameApp;
import app.GameAssets;
import lobby.net.messages.ToggleBankEvent;
import app.player.Player;
import app.core.game.screen.StyleMapButton;
import ui.resource.view.CurrencyBar;
import i.b.c.r0.y0.c.bank.BankButton;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class MoneyDropDown extends Table {
    private BankButton shopButton;
    private StyleMapButton dropDown;
    private CurrencyBar moneyIcon;

    public MoneyDropDown(DropDownSwitcher switcher) {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas barAtlas = GameAssets.getInstance().getBankAtlas();
        final Player user = GameApp.getInstance().getUser();

        WidgetGroup background = BackgroundFrame.createProfileButtonFrame();
        background.setFillParent(true);

        this.addActor(background);

        shopButton = BankButton.create(atlas);
        shopButton.register((ClickEventListener) a ->
                GameApp.getInstance().getEventBus().post(new ToggleBankEvent()).now()
        );
        shopButton.setPosition(296, 10);

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(barAtlas.createPatch("button_money_drop_down_up"));
        style.down = new NinePatchDrawable(barAtlas.createPatch("button_money_drop_down_down"));

        dropDown = StyleMapButton.create(style);
        // Registers the style's two patches under keys, so selectDrawable can switch the button's
        // look by name.
        dropDown.putDrawable("up", style.up);
        dropDown.putDrawable("down", style.down);
        dropDown.setSize(59, 87);
        dropDown.setPosition(6, 6);
        // After asking the switcher for the list, onDropDownSelected resets the look to up,
        // undoing the down state set from the currency bar.
        dropDown.register((ClickEventListener) a -> onDropDownSelected(switcher, a));

        moneyIcon = CurrencyBar.create(atlas);
        // Starts from the user fetched at construction; later values arrive through updateBalance.
        moneyIcon.setValuesAnimated(user.getStorage().getMoney(), user.getStorage().getGold());
        moneyIcon.setPosition(30,0);

        this.moneyIcon.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Gives the arrow button its pressed look while the currency bar is held.
                MoneyDropDown.this.dropDown.selectDrawable("down");

                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Passes the release on to the arrow button through fireEvent(1) before
                // ClickListener handles the touch up.
                MoneyDropDown.this.dropDown.fireEvent(1);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        Actor arrow = new SafeImage(barAtlas.findRegion("drop_down_arrow"));
        arrow.setPosition(13,30);
        dropDown.addActor(arrow);

        // Add order sets draw order. The currency bar at x 30 overlaps the arrow button, which
        // spans x 6 to 65, and is drawn over it; the bank button goes on top of both.
        this.addActor(dropDown);
        this.addActor(moneyIcon);
        this.addActor(shopButton);
    }

    private void onDropDownSelected(DropDownSwitcher switcher, Object s) {
        switcher.setListShown(true);
        dropDown.selectDrawable("up");
    }

    @Override
    public void act(float delta) {
        // Skips super.act while hidden, which pauses actions and child updates until the bar shows
        // again.
        if (!isVisible()) return;
        super.act(delta);
    }

    public void updateBalance(Player player) {
        moneyIcon.setValuesAnimated(player.getStorage().getMoney() , player.getStorage().getGold());
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 386;
    }
}
