/*
 * Tournament notification card that subscribes itself to the game event bus when constructed. It
 * shows a scrolling message at (114, 55) and a TournamentLabel list at (114, 22). refresh() takes
 * the nearest tournament from that list, and if it is a different object from the last one,
 * rebuilds the message and the left-hand icon according to the tournament's rules. A Countdown
 * driven from act() has a callback that calls hideList, and show() calls hideList too; both reset
 * the list with refresh(false).
 */
package app.shop.carinfo;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.race.tournament.info.TournamentLabel;
import app.scheduler.TournamentSession;
import app.ui.loot.Countdown;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.MarqueeTable;
import app.ui.widgets2.SafeImage;

public class TournamentNotification extends BaseNotification {
    private final MarqueeTable messageLabel;
    private final Countdown ticker;
    private Actor iconActor;
    private final TournamentLabel tournamentList;
    private TournamentSession lastTournament;

    protected TournamentNotification() {
        super(ButtonType.TOURNAMENT.toStyle());
        GameApp.getInstance().getEventBus().subscribe(this);

        AutoSizeLabel messageLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor002, 22f);
        // The message is confined to a 163 by 33 marquee box to the right of the icon area.
        this.messageLabel = new MarqueeTable(messageLabel, 163, 33);
        this.messageLabel.setPosition(114, 55);
        this.tournamentList = new TournamentLabel();
        this.tournamentList.align(Align.bottomLeft);
        this.tournamentList.setPosition(114, 22);

        //таймер
        ticker = new Countdown(1);
        //хэндлер таймера
        ticker.setCallback(this::onTimerTick);
        // The countdown advances only through ticker.update in act(), so it runs only while this
        // actor is being acted on.
        ticker.start();

        addActor(this.messageLabel);
        addActor(this.tournamentList);
    }

    private AutoSizeLabel createTitleLabel(String text) {
        AutoSizeLabel label = AutoSizeLabel.createWithColor(text,
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor131, 40f);
        return label;
    }

    private SafeImage createFallbackIcon() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
        return new SafeImage(atlas.findRegion("icon_other_tournament"));
    }

    private void onTimerTick(Countdown countdown) {
        hideList();
    }

    private void showNotification(TournamentSession session) {
        // A null session leaves the current text and icon unchanged.
        if (session == null) return;
        //вот теперь эта штука покажет какое сообщение от уведомления
        GameAssets res = GameAssets.getInstance();
        switch (session.getBase().getRules()) {
            case CLASS_TOURNAMENT:
                messageLabel.setText(res.getString("L_TOURNAMENT_NOTIFICATION"));

                if (iconActor != null) {
                    removeActor(iconActor);
                }

                // Class tournaments show their name filter as a large text title instead of an
                // image icon.
                iconActor = createTitleLabel(session.getBase().getNameFilter());
                break;
            //покажет нужную надпись
            case STAGE_TOURNAMENT:
                // The stage message is the localized prefix followed by the tournament name
                // resolved through getName.
                messageLabel.setText(res.getString("L_STAGE_TOURNAMENT_NOTIFICATION") + res.getName(session.getBase().getName()));

                if (iconActor != null) {
                    removeActor(iconActor);
                }

                iconActor = createTitleLabel(res.getString("L_STAGE_TOURNAMENT_NOTIFICATION_ICON"));
                break;
            //сработает для трофи турика
            case OFFROAD_TOURNAMENT:
                messageLabel.setText(res.getString("L_OFFROAD_TOURNAMENT_NOTIFICATION"));

                if (iconActor != null) {
                    removeActor(iconActor);
                }

                // Offroad, American classic and any other rules share the atlas fallback icon.
                iconActor = createFallbackIcon();
                break;
            //сработает для американского туринка
            case AMERICAN_CLASSIC_TOURNAMENT:
                messageLabel.setText(res.getString("L_AMERICAN_CLASSIC_TOURNAMENT_NOTIFICATION"));

                if (iconActor != null) {
                    removeActor(iconActor);
                }

                iconActor = createFallbackIcon();
                break;
            default:
                messageLabel.setText(res.getString("L_TOURNAMENT_NOTIFICATION"));

                if (iconActor != null) {
                    removeActor(iconActor);
                }

                iconActor = createFallbackIcon();
        }

        // Every branch assigns iconActor and first removes the previous one, so there is exactly
        // one icon child at (30, 26).
        iconActor.setPosition(30, 26);
        addActor(iconActor);
    }

    private void hideList() {
        tournamentList.refresh(false);
    }

    public void refresh() {
        //получили активную смену турика
        TournamentSession newest = tournamentList.findNearestTournament();
        // This is a reference comparison. If the nearest tournament becomes null, lastTournament
        // is updated, but showNotification returns early and the old text and icon stay.
        if (newest == lastTournament) return;
        //поменяли
        lastTournament = newest;
        //подготовили уведы
        showNotification(newest);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        //обновляет таймер
        ticker.update(delta);
    }

    @Override
    public void show() {
        // super.show() returns early when the card is already visible, but hideList still runs on
        // every call.
        super.show();
        //прятаем список
        hideList();
    }
}
