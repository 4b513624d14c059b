/*
 * A fixed-size warning window that fades in and out. It holds a header strip with a hint and an
 * overlaid premium icon, a spray icon, a help message, and a footer with Cancel and Bank buttons.
 * Cancel only hides the window; Bank hides it and posts a ToggleBankEvent on the app's event bus.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.ui.widget.button.WindowButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.window.ActionButton;
import app.ui.window.BaseWindow;
import lobby.net.messages.ToggleBankEvent;

public class VinylMarketWarnDialog extends BaseWindow {

    /**
     * Protected, so only code in this package or a subclass can create the window.
     */
    protected VinylMarketWarnDialog(String title) {
        super(title);
        setWindowSize(1560f, 868f);
        // One transition value serves both directions, so opening and closing always look the
        // same.
        BaseWindow.Transition transition = BaseWindow.Transition.FADE;
        setCloseTransition(transition);
        setOpenTransition(transition);

        TextureAtlas art = GameAssets.getInstance().getUiElementsAtlas();

        Table ct = new Table();

        AutoSizeLabel infoLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_VINYL_MARKET_WARN_WINDOW_HINT"),
                GameAssets.getInstance().getUbuntuMediumFont(),
                ColorPalette.paletteColor020,
                25
        );

        AutoSizeLabel messageLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_VINYL_MARKET_WARN_WINDOW_HELP"),
                GameAssets.getInstance().getUbuntuMediumFont(),
                ColorPalette.paletteColor057,
                25
        );

        Actor premiumIcon = new SafeImage(art.findRegion("icon_premium_big"));
        SafeImage spray = new SafeImage(art.findRegion("spray_icon"));

        Table header = new Table();
        header.setBackground(new ShaderDrawable((ColorPalette.dialogBackground)));
        header.add(infoLabel).height(67).center();
        // The premium icon is a free actor on the header, outside its layout, so it is placed by
        // hand at a fixed offset from the header's origin; the negative y makes it hang below the
        // strip.
        header.addActor(premiumIcon);
        premiumIcon.setPosition(113, -32);

        // expandY combined with top keeps the header pinned to the top of the content, while the
        // space below holds the spray icon and the message.
        ct.add(header).growX().padLeft(4).padRight(3).expandY().top().row();
        ct.add(spray).size(146, 128).padTop(100).padBottom(50).row();
        ct.add(messageLabel).padBottom(100);

        setContent(ct);


        SoundButton cancelButton = ActionButton.createBlue(GameAssets.getInstance().getString("L_CANCEL"));
        WindowButton.WindowButtonStyle windowButtonStyle = new WindowButton.WindowButtonStyle(1, true, false);
        windowButtonStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        windowButtonStyle.fontSize = 32.0F;

        SoundButton bankButton = WindowButton.createWithIcon(windowButtonStyle,
                GameAssets.getInstance().getString("L_VINYL_MARKET_WARN_WINDOW_BANK"),
                "uni_arrow");

        Table buttonsRow = new Table();
        buttonsRow.add(cancelButton).height(90).width(410).padRight(70);
        buttonsRow.add(bankButton).height(90).width(410);
        cancelButton.register((ClickEventListener) o -> onCloseClicked(o));
        bankButton.register((ClickEventListener) o -> onBankClicked(o));
        // The button row goes into the window's footer cell rather than into the content table.
        this.getFooterCell().setActor(buttonsRow);
    }

    private void onCloseClicked(Object o) {
        hide();
    }

    /**
     * The dialog starts hiding before the ToggleBankEvent is posted for immediate dispatch.
     */
    private void onBankClicked(Object o) {
        hide();
        GameApp.getInstance().getEventBus().post(new ToggleBankEvent()).now();
    }
}
