/*
 * Plays a full-screen rank-change sequence each time a DuelResult arrives on the event bus, then
 * hands control back to the rank panel through two PanelOptions events. The handler fills the card
 * and banner and starts two independent action chains: the card slides in, its shine star peaks,
 * swapIcons fires the callback to showFlash, and the flash posts REBUILD; meanwhile the glow
 * fades, holds and rotates, then fadeOutOverlay fades the whole group and finishAnimation posts
 * START_ANIM. With the durations used, REBUILD lands near 1.96 s and START_ANIM near 5.9 s, so the
 * rank table is rebuilt before it is asked to play its star animation.
 */
package app.championship.rank;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.audio2.ManagedSound;
import ui.champion.LeagueIcons;
import app.ui.race.DuelResult;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.util.StringUtils;

import net.engio.mbassy.listener.Handler;

/**
 * Полноэкранная анимация смены ранга.
 * <p>
 * После анимации посылаются события - перестроить виджет ранга
 * и запустить анимацию звезд.
 */

public class RankChangeOverlay extends ClearableWidgetGroup implements Disposable {
    /**
     * Single hook the card calls at the moment its icons swap; the constructor wires it to
     * showFlash.
     */
    private interface AnimationCallback {
        void onDone();
    }

    // Затемнение
    private SafeImage overlay;

    // Свечение
    private SafeImage glow;

    // Сами анимации
    private RankChangeCard rankCard;
    private RankChangeMessage banner;

    // Анимация
    private SafeImage flash;
    /**
     * Set by each DuelResult and cleared by resetState; finishAnimation resets and posts
     * START_ANIM only while it is true, so a finish without a fresh event does nothing.
     */
    private boolean animationPending;

    /**
     * valueOf reads eight hex digits here, so the colour carries its own alpha; the actor alpha
     * still starts at 0 and is faded in on top of that.
     */
    private static final Color overlayColor = Color.valueOf("1E2A3AE5");

    /**
     * Subscribes first so the handler receives events; dispose undoes it. Every layer starts
     * transparent and the group hidden, and the addActor order fixes drawing: dim background,
     * glow, card, banner, then the flash on top so it can cover all of them.
     */
    public RankChangeOverlay() {
        GameApp.getInstance().getEventBus().subscribe(this);

        /**
         * Первое это затемняющийся фон во всю страницу
         */

        //  Создадим
        overlay = new SafeImage(new ShaderDrawable(overlayColor));
        overlay.setFillParent(true);
        overlay.getColor().a = 0f;
        //  Свечение
        glow = new SafeImage();
        glow.setSize(800, 800);
        // The origin is set after the 800×800 size, so it lands at 400,400 and the later rotateBy
        // spins the glow about its middle.
        glow.setOrigin(Align.center);
        glow.getColor().a = 0f;

        //  Сами виджеты
        rankCard = new RankChangeCard();
        rankCard.setCallback(new AnimationCallback() {
            @Override
            public void onDone() {
                showFlash();
            }
        });
        banner = new RankChangeMessage();

        //  Белая вспышка
        flash = new SafeImage(new ShaderDrawable(Color.WHITE));
        flash.setFillParent(true);
        flash.getColor().a = 0f;

        //  Ну и поместим туда - главное вовремя анимацию закончить
        addActor(overlay);
        addActor(glow);
        addActor(rankCard);
        addActor(banner);
        addActor(flash);

        //  Сразу же его скрыть
        setVisible(false);
    }

    /**
     * Needs the overlay to already be on a stage, because the stage size is read at once.
     * isLeading picks the up or down sound, glow region and banner style; the card receives both
     * ranks of the result.
     */
    @Handler
    public void onChangedRankEvent(DuelResult duelResult) {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/RaceAnim.pack");
        final Stage stage = getStage();
        final float stageWidth = stage.getWidth();
        final float stageHeight = stage.getHeight();

        final boolean isPositiveRank = duelResult.isLeading();

        /**
         * Звук повышения или понижения
         */
        final ManagedSound sound = isPositiveRank ?
                GameApp.getInstance().getSound("sounds/drwng_upgrade_successed.mp3") :
                GameApp.getInstance().getSound("sounds/upgrade_failed.mp3");
        sound.play();

        animationPending = true;

        /**
         * Настроим свечение, карточку ранга и баннер
         */
        glow.setDrawable(new TextureRegionDrawable(atlas.findRegion(isPositiveRank ? "shine_blue" : "shine_red")));
        rankCard.populate(duelResult);
        banner.setRankMessage(isPositiveRank);

        //  Делаем нас видимыми
        setVisible(true);

        /**
         * Отлично, отсюда можно запускать анимацию
         */
        overlay.addAction(Actions.fadeIn(0.85f, Interpolation.sine));

        // Centred horizontally; vertically 0.7 of the spare height, so on a stage 1080 high y =
        // (1080 − 800) × 0.7 = 196.
        glow.setPosition((stageWidth - glow.getWidth()) * 0.5f, (stageHeight - glow.getHeight()) * 0.7f);

        // This chain, not the card, decides when the overlay ends: 0.85 s fade-in, 1.7 s hold, 2.5
        // s turn by 150°, then fadeOutOverlay.
        glow.addAction(Actions.sequence(Actions.fadeIn(0.85f, Interpolation.sine),
                Actions.delay(1.7f),
                Actions.rotateBy(150f, 2.5f, Interpolation.sine),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        fadeOutOverlay();
                    }
                })));

        /**
         * Карточка выезжает из-за экрана, затем запускается ее анимация
         */

        rankCard.setPosition((stageWidth - rankCard.getWidth()) * 0.5f, rankCard.getWidth() + stageWidth);
        // Starts at y = stage width + 220 (the card's fixed width) and slides to 45% of the stage
        // height in 0.85 s; the star animation only begins after the card arrives.
        rankCard.addAction(Actions.sequence(Actions.moveTo(rankCard.getX(), stageHeight * 0.45f, 0.85f, Interpolation.sine), Actions.run(new Runnable() {
            @Override
            public void run() {
                //  Старт анимации RankCard
                startCardAnimation();
            }
        })));

        /**
         * Баннер
         */
        banner.setPosition((stageWidth - banner.getWidth()) * 0.5f, -banner.getWidth());
        // Rises from y = −789, the banner's fixed width, to 19% of the stage height over the same
        // 0.85 s as the card.
        banner.addAction(Actions.moveTo(banner.getX(), stageHeight * 0.19f, 0.85f, Interpolation.sine));
    }

    /**
     * Запуск анимации карточки.
     * <p>
     * Что дальше - на коллбеке
     */
    private void startCardAnimation() {
        rankCard.animateIn();
    }

    /**
     * Карточка ранга: иконка прежнего ранга сменяется новой
     * под вспышкой звезды
     */
    private static class RankChangeCard extends ClearableWidgetGroup {
        /**
         * May stay null; swapIcons checks it before calling.
         */
        private AnimationCallback onFinished;
        private SafeImage star;

        //  Откуда и куда летим
        private SafeImage fromIcon;
        private SafeImage toIcon;

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getHeight() {
            return 245f;
        }

        @Override
        public float getWidth() {
            return 220f;
        }

        public void setCallback(AnimationCallback animationCallback) {
            onFinished = animationCallback;
        }

        /**
         * Звезда проявляется, в пике меняются иконки, затем она гаснет
         */
        private void animateIn() {
            final float actorWidth = getWidth();
            final float actorHeight = getHeight();

            //  Поместим в центр
            star.setX((actorWidth - star.getWidth()) * 0.5f);
            // With the 220×245 card and the 244×269 star, x = (220 − 244) × 0.5 = −12 and y = (245
            // − 269) × 0.3 = −7.2, so the star overhangs the card and sits a little low. populate
            // must have run first, since star is created there.
            star.setY((actorHeight - star.getHeight()) * 0.3f);

            // The run step sits between fade-in and fade-out, so the icons swap while the star is
            // fully opaque and hides the change.
            star.addAction(Actions.sequence(Actions.fadeIn(0.85f, Interpolation.pow5Out), Actions.run(new Runnable() {
                @Override
                public void run() {
                    swapIcons();
                }
            }), Actions.fadeOut(0.85f, Interpolation.pow5In)));
        }

        /**
         * Отлично, наша задача смапить нужные
         * изображения на сцене
         */
        private void populate(DuelResult result) {
            // star is null only before the first populate; afterwards the previous result's three
            // actors are removed so each run shows a single pair.
            if (star != null) {
                fromIcon.remove();
                toIcon.remove();
                star.remove();
            }
            //  Первая
            fromIcon = LeagueIcons.createRankActor(result.getFirst(), result.getFirstScore());
            fromIcon.setFillParent(true);
            addActor(fromIcon);

            //  Второй
            toIcon = LeagueIcons.createRankActor(result.getSecond(), result.getSecondScore());
            toIcon.setVisible(false);
            toIcon.setFillParent(true);
            addActor(toIcon);

            /**
             * Звезда
             */
            star = LeagueIcons.createShineIcon();
            star.setSize(244, 269);
            // Starts fully transparent; animateIn fades it in.
            star.getColor().a = 0f;
            addActor(star);
        }

        /**
         * Меняем иконки при завершении
         */
        private void swapIcons() {
            //  Накидаем коллбеками
            if (onFinished != null) {
                // The callback runs before the visibility swap, in the same step; in the overlay
                // it starts the white flash.
                onFinished.onDone();
            }

            //  Два
            fromIcon.setVisible(false);
            toIcon.setVisible(true);
        }
    }

    /**
     * Нижний виджет по центру - то есть
     * обычный label с текстом о повышении или понижении ранга
     */
    private static class RankChangeMessage extends ClearableWidgetGroup {
        /**
         * Dark text colours paired with the blue or red nine-patch chosen in setRankMessage.
         */
        private static Color blueColor = Color.valueOf("1B2547");
        private static Color redColor = Color.valueOf("471B1B");


        private SafeImage background;
        private AutoSizeLabel messageLabel;

        /**
         * Создадим его
         */
        public RankChangeMessage() {
            background = new SafeImage();

            background.setFillParent(true);

            // Text stays empty until setRankMessage; label and background both fill the fixed
            // 789×179 box.
            messageLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), Color.WHITE, 36f);
            messageLabel.setAlignment(Align.center);
            messageLabel.setFillParent(true);

            addActor(background);
            addActor(messageLabel);
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getHeight() {
            return 179f;
        }

        @Override
        public float getWidth() {
            return 789f;
        }

        /**
         * Calls loadAtlas on each call; true selects the blue patch, blue text and rank-up key,
         * false their red and rank-down counterparts.
         */
        private void setRankMessage(boolean isPositive) {
            final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
            if (isPositive) {
                background.setNinePatch(atlas.createPatch("rank_changed_bg_blue"));
                messageLabel.setColor(blueColor);
                messageLabel.setText(StringUtils.translateUpper(GameAssets.getInstance(), "CHAMPIONSHIP_RANK_UP"));
            } else {
                background.setNinePatch(atlas.createPatch("rank_changed_bg_red"));
                messageLabel.setColor(redColor);
                messageLabel.setText(StringUtils.translateUpper(GameAssets.getInstance(), "CHAMPIONSHIP_RANK_DOWN"));
            }
        }
    }

    /**
     * Закинем событие для ребилда и анимации
     *
     * @param mode
     */
    private static void postAnimEvent(RankPanel.PanelOptions.AnimMode mode) {
        // Posted through now(), so subscribers such as ChampionshipRankTable rebuild or start
        // their star animation before this returns.
        GameApp.getInstance().getEventBus().post(new RankPanel.PanelOptions(mode)).now();
    }

    /**
     * Сброс состояния после анимации
     */
    private void resetState() {
        // Undoes what the ending did: fadeOutOverlay drove the group alpha to 0 and disabled
        // touch, so both are restored, and the child layers go back to transparent so the next
        // DuelResult fades them in from zero.
        setTouchable(Touchable.childrenOnly);
        setVisible(false);
        animationPending = false;

        getColor().a = 1f;
        overlay.getColor().a = 0f;
        glow.getColor().a = 0f;
        flash.getColor().a = 0f;

        // Pending actions on the group and the three layers are dropped; the card and banner keep
        // theirs.
        clearActions();

        overlay.clearActions();
        glow.clearActions();
        flash.clearActions();
    }

    /**
     * Each half lasts 0.255 s; REBUILD is posted while the flash is fully white, so the rank table
     * is rebuilt behind it.
     */
    private void showFlash() {
        flash.addAction(Actions.sequence(
                Actions.fadeIn(0.25500003f, Interpolation.sine),
                /**
                 * Событием заставим перестроить виджет ранга
                 */
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        postAnimEvent(RankPanel.PanelOptions.AnimMode.REBUILD);
                    }
                }),
                Actions.fadeOut(0.25500003f, Interpolation.sine)
        ));
    }

    /**
     * Runs at the end of fadeOutOverlay; resetState comes first so the overlay is hidden and
     * cleared before START_ANIM makes the rank table play its stars.
     */
    private void finishAnimation() {
        if (animationPending) {
            resetState();
            postAnimEvent(RankPanel.PanelOptions.AnimMode.START_ANIM);
        }
    }

    /**
     * Для быстрого убранчика табличек
     */
    private void fadeOutOverlay() {
        // Fades the whole group, children included, over 0.85 s and disables touch before
        // finishing.
        addAction(Actions.sequence(
                Actions.fadeOut(0.85f, Interpolation.sine),
                Actions.touchable(Touchable.disabled), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        finishAnimation();
                    }
                })));
    }

    /**
     * Pairs with the subscribe in the constructor; without it the handlers stay registered on the
     * bus.
     */
    @Override
    public void dispose() {
        //  Отпишемся 100%
        GameApp.getInstance().getEventBus().unsubscribe(this);
    }
}
