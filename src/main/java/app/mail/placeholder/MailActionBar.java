/*
 * Lays out a row of three buttons (refresh icon, delete-read, read-all) and forwards their clicks
 * to one optional Listener2. A click goes from the button's ClickEventListener to a private
 * handler, which calls the matching listener method or does nothing while no listener is set.
 * updateState reads the current user's mailbox and has to be called after the mailbox changes so
 * the two mail-dependent buttons match it.
 */
package app.mail.placeholder;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;

public class MailActionBar extends Table {
    /**
     * Receives the bar's three actions; set through setListener and may stay unset.
     */
    public interface Listener2 {
        void onRefresh();
        void onReadAll();
        void onDeleteRead();
    }

    private Listener2 listener;

    private BaseButton refreshButton;
    private BaseButton readAllButton;
    private BaseButton deleteReadButton;

    public MailActionBar() {
        final TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        Actor actor = new SafeImage(atlas.findRegion("icon_refresh"));
        actor.setColor(ColorPalette.paletteColor057);
        this.refreshButton = ButtonFactory.createWhiteButton(actor);

        actor = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_MAIL_MENU_READ_ALL"), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 28);
        this.readAllButton = ButtonFactory.createYellowButton(actor);

        final Label label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_MAIL_MENU_DELETE_READED"), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor140, 22);
        label.setAlignment(Align.center);
        this.deleteReadButton = ButtonFactory.createWhiteButton(label);


        // refresh button
        this.add(this.refreshButton).size(100, 100);
        this.add(this.deleteReadButton).spaceLeft(30f).size(420, 100);
        // An empty expanding cell takes the leftover width, pushing readAllButton to the far right
        // while refresh and delete-read stay at the left edge.
        this.add().expand().center();
        this.add(this.readAllButton).size(420, 100);

        this.bindClicks();
    }
    
    private void bindClicks() {
        // Clicks are routed through ClickEventListener. The event object is passed along but not
        // used by the handlers.
        this.refreshButton.register((ClickEventListener) event -> onRefresh(event));
        this.readAllButton.register((ClickEventListener) event -> onReadAll(event));
        this.deleteReadButton.register((ClickEventListener) event -> onDeleteRead(event));
    }

    /**
     * Each handler checks for null on every click, so setListener can be called before or after
     * construction and replaced at any time.
     */
    private void onRefresh(final Object event) {
        if (this.listener != null) {
            this.listener.onRefresh();
        }
    }

    private void onReadAll(final Object event) {
        if (this.listener != null) {
            this.listener.onReadAll();
        }
    }

    private void onDeleteRead(final Object event) {
        if (this.listener != null) {
            this.listener.onDeleteRead();
        }
    }
    
    /**
     * Disables read-all and delete-read when the mailbox holds zero mails and enables them
     * otherwise; refresh is never disabled here. Example: 0 mails disables both, 1 mail enables
     * both.
     */
    public void updateState() {
        final int count = GameApp.getInstance().getUser().getMailbox().getMails().size();
        this.readAllButton.setDisabled(count == 0);
        this.deleteReadButton.setDisabled(count == 0);
    }
    
    public void setListener(final Listener2 listener) {
        this.listener = listener;
    }
}
