/*
 * Shows the daily bonus calendar: a header, a scrolling grid of day cards seven to a row, and an
 * AwardPopup on top. attachToStage builds the grid once from the root currency list and the
 * player's daily progress. claimToday sends the claim for the next day. On success the matching
 * card plays its claim animation and active days fill the popup. The special card's listener then
 * shows the popup when that animation completes, and the back button stays hidden until the popup
 * is clicked away. The claimable flag and the dayCells map are shared between building the grid
 * and the claim path.
 */
package app.dailybonus.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.ixvevel.Packet;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.currency.Currency;
import app.currency.CurrencyList;
import app.currency.PlayerProgress;
import app.race.state.SessionState;
import app.registry.RootCache;
import app.stage.BaseStage;
import app.stage.HubScreen;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.ButtonId;
import app.game.core.GuardedTask;
import app.audio2.ManagedSound;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.error.GameException;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DailyBonusPage extends BaseScreen<HubScreen> {
    private final ScrollPane scroller;
    private final Table dayGrid;
    private final AwardPopup awardPopup;
    /**
     * Keyed by the currency position, which is the day number that claimDay looks up.
     */
    private final Map<Integer, DayCard> dayCells = new HashMap<>();
    /**
     * Starts from the profile's canAdvance and is cleared by claimToday before the request, so one
     * page allows a single claim.
     */
    private boolean claimable;
    private final PlayerProgress profile;

    private final ManagedSound bonusSound;

    /**
     * Only SpecialDayCard instances receive this listener, so only they open the popup after their
     * claim animation.
     */
    private final DayCard.ClaimListener dayListener = new DayCard.ClaimListener() {
        @Override
        public void onClaim() {
            getStage().getButtonBar().hideScreenButton(ButtonId.BACK);
            awardPopup.show();
        }
    };

    public DailyBonusPage(HubScreen owner) {
        super(owner);

        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        profile = GameApp.getInstance().getUser().getDailyProgress();
        claimable = profile.canAdvance();

        awardPopup = new AwardPopup();
        awardPopup.setFillParent(true);
        awardPopup.setTouchable(Touchable.enabled);
        // Hidden and fully transparent from the start so the first show fades in from nothing.
        awardPopup.hideInitially();

        awardPopup.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                awardPopup.hide();
                // Restores the back button that dayListener hid when the popup opened.
                getStage().getButtonBar().showScreenButton(ButtonId.BACK);
            }
        });

        Table root = new Table();
        root.setFillParent(true);

        root.add(createHeader()).top().padTop(90).padBottom(80).row();

        dayGrid = new Table();
        dayGrid.padTop(20);
        scroller = new ScrollPane(dayGrid);
        root.add(scroller).grow();

        SafeImage blackout = new SafeImage(atlas.createPatch("menu_blackout"));
        blackout.setFillParent(true);


        bonusSound = GameApp.getInstance().getSound("sounds/daily_bonus.mp3");

        // Actors are added in this order so the blackout lies beneath the grid and the popup draws
        // above both.
        addActor(blackout);
        addActor(root);
        addActor(awardPopup);
    }

    private void claimDay(int day) {
        BaseStage stage = getStage();

        // The overlay covers the page while the claim request is pending; onSuccess removes it.
        stage.showOverlay(null);

        try {
            GameApp.getInstance().getUserSession().claimDailyBonus(new GuardedTask(stage) {
                @Override
                public void onSuccess(Packet packet) {
                    try {
                        SessionState state = GameApp.getInstance().getUserSession().readDailyBonusResult(packet);

                        owner.hideOverlay();
                        bonusSound.play();

                        // day is the number claimToday computed, matching a position key stored by
                        // loadDays.
                        DayCard dayCard = dayCells.get(day);
                        // Brought to the front so its stamp animation draws over the neighbouring
                        // cards.
                        dayCard.toFront();
                        dayCard.claim();

                        // Only active days, the ones built as SpecialDayCard, put their results
                        // into the popup; a null state leaves the popup unchanged.
                        if (dayCard.dayInfo.isActive() && state != null) {
                            awardPopup.showAwards(state);
                        }

                        // scroll so that the row of the claimed day is visible
                        float yScroll = (dayGrid.getHeight() - (day - 1) / 7 * 350);

                        // Rows are 350 apart (card height 296 + bottom pad 54) with 7 days each;
                        // day 10 gives (10 - 1) / 7 = 1 row down. ScrollPane y counts from the bottom,
                        // hence the subtraction from the grid height. The 1 x 1 target is centered
                        // vertically.
                        scroller.scrollTo(0, yScroll - dayCard.getHeight(), 1f, 1f, false, true);

                        // Requests fresh user data from the server after the claim has been
                        // displayed.
                        GameApp.getInstance().getUserSession().requestUserUpdate(new GuardedTask(owner));
                    } catch (GameException e) {
                        owner.hideOverlay();
                        owner.showBattleError(e);
                    }
                }
            });
        } catch (GameException e) {
            stage.showBattleError(e);
        }
    }

    private Table createHeader() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();


        Table root = new Table();

        AutoSizeLabel title = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_DAILYQ_MENU_TITLE"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 50f);
        AutoSizeLabel description = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_DAILYQ_MENU_DESCRIPTION"),
                GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor131, 25f);


        Actor iconActor = new SafeImage(atlas.findRegion("calendar_icon"));
        iconActor.setColor(ColorPalette.paletteColor007);

        root.add(iconActor).size(48).padRight(30);
        root.add(title).growX().row();

        root.add(description).colspan(2).left().padLeft(72);

        return root;
    }

    private boolean monthLoaded = false;

    private void loadDays() {
        // Both are cleared so a rebuild leaves no stale cards or keys behind.
        dayCells.clear();
        dayGrid.clear();

        CurrencyList currencyList = RootCache.getRoot();

        int daysOfTheMonth;
        int dayProgress = profile.getProgress();
        // used as the 1-based month of the bonus calendar
        int playerLevel = GameApp.getInstance().getUser().getDailyProgress().getLevel();

        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month, so a current date such as the 31st cannot roll the
        // calendar into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar months are zero-based, so a level of 2 selects February.
        calendar.set(Calendar.MONTH, playerLevel - 1);

        // The grid is capped by both the month length and the number of configured currencies;
        // February of a non-leap year with 40 currencies gives 28 days.
        daysOfTheMonth = Math.min(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), currencyList.getCurrencies().size());

        for (int i = 1; i <= daysOfTheMonth; i++) {
            if (i > 1) {
                // A new row starts after every seven days, so days 8, 15, 22 and 29 each begin a
                // row.
                if (i % 7 == 1) {
                    dayGrid.row();
                }
            }

            Currency dayCurrency = currencyList.getCurrencies().get(i);
            DayCard dayCard;

            if (dayCurrency.isActive()) {
                dayCard = new SpecialDayCard(dayCurrency);
                dayCard.setListener(dayListener);
            } else {
                dayCard = new BasicDayCard(dayCurrency);
            }

            // past days and today's already claimed day are checked, today's open day gets the stamp
            if (dayCurrency.getPosition() < dayProgress || (profile.canAdvance() && dayProgress == dayCurrency.getPosition())) {
                dayCard.setCheckedVisible(true);
            } else if (dayCurrency.getPosition() == dayProgress && !profile.canAdvance()) {
                dayCard.showStamp();
            }

            dayCells.put(dayCurrency.getPosition(), dayCard);

            // The 54 bottom pad plus the card height of 296 gives the row step of 350 used when
            // scrolling in claimDay.
            dayGrid.add(dayCard).pad(0, 15, 54, 15);
        }

        // Lays out the pane at its preferred size once all cards have been added to the grid.
        scroller.pack();
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);

        // The grid is built only on the first attach; later attaches keep the existing cards and
        // their checked or stamped state.
        if (!monthLoaded) {
            loadDays();
            monthLoaded = true;
        }
    }

    @Override
    public void setScreenCallbacks(ScreenCallbacks callbacks) {
        super.setScreenCallbacks(callbacks);
    }

    public boolean canClaim() {
        return claimable;
    }

    public void claimToday() {
        if (!canClaim()) {
            return;
        }

        // Cleared before the request, so a second call returns early even while the first is still
        // pending.
        claimable = false;

        // Progress counts the claimed days, so with a progress of 4 the claim targets day 5.
        claimDay(GameApp.getInstance().getUser().getDailyProgress().getProgress() + 1);
    }
}
