package app.championship.rank;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import ui.champion.LeagueIcons;
import app.ui.race.DuelResult;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.champ.ColorStep;
import app.champ.ColorSteps;
import app.champ.ColorTier;

import net.engio.mbassy.listener.Handler;

/**
 * Отдельная таблица для рендера информации о ранге - виджет с текущим и следующим рангом,
 * с промежуточными звездочками, анимация и т.д.
 */
public class ChampionshipRankTable extends Table implements Disposable {
    /**
     * Цвет раскрашивания разделительных линий
     */
    private static Color dividerColor = Color.valueOf("31415A");

    /**
     * Цвет фона виджета
     */
    private static Color backgroundColor = Color.valueOf("26344B");

    /**
     * Цвета счетчика, показывающего повышение/понижение ранга
     */
    private static Color decreaseColor = Color.valueOf("FF5555");
    private static Color increaseColor = Color.valueOf("80CC45");

    /**
     * Цвета для картинки звезды
     */
    private static Color decreaseStarColor = Color.valueOf("FF5555");
    private static Color increaseStarColor = Color.valueOf("8DDC3F");

    /**
     * Количество изменения в звездах
     */
    private int pendingChanges;

    /**
     * Число, показываемое рядом с иконкой звезды
     */
    private int rankChange;

    /**
     * Все звезды ранга
     */
    private Array<RankStar> stars;

    /**
     * Тип изменения ранга
     */
    private RankChange changeType;

    /**
     * Текущий уровень
     */
    private ColorTier currentTier;
    private int currentLevel;

    /**
     * Следующий уровень
     */
    private ColorTier nextTier;
    private int nextLevel;

    /**
     * Количество зажженных звездочек
     */
    private int litStars;

    /**
     * Subscribes to the event bus on creation. dispose() must be called to unsubscribe, or the bus
     * keeps delivering rank events to this table.
     */
    public ChampionshipRankTable() {
        setBackground(new ShaderDrawable(backgroundColor));

        //  Подпишемся - надо реагировать
        GameApp.getInstance().getEventBus().subscribe(this);
    }

    /**
     * Реакция на событие перестроения и анимации смены ранга.
     *
     * @param options
     */
    @Handler
    public void onRankChangedAnimEvent(RankPanel.PanelOptions options) {
        //  Если черный - значит, нельзя изменить ранг !!
        if (currentTier == ColorTier.BLACK) return;

        // BOTH rebuilds first, so the animation runs on freshly created stars. A mode with no case
        // here does nothing.
        switch (options.getMode()) {
            case REBUILD:
                rebuild();
                break;
            case START_ANIM:
                playAnimation();
                break;
            case BOTH:
                rebuild();
                playAnimation();
                break;
        }
    }

    /**
     * Полный rebuild компонентов.
     */
    private void rebuild() {
        clearChildren();
        buildLayout();
    }

    /**
     * Играемся с анимацией смены ранга.
     */
    private void playAnimation() {
        // Only INCREASE and DECREASE animate. Each iteration uses up one pending change through
        // showStar or hideStar. A rank switch ends the loop and leaves the rest of pendingChanges
        // for the next START_ANIM.
        switch (changeType) {
            case INCREASE:
                // Зная, сколько было звезд, и сколько станет - можно произвести анимацию
                if (stars == null) {
                    throw new IllegalArgumentException("Виджет пуст");
                }

                /**
                 * Зажигаем звезды по одной. Когда зажжены все и ранг не ЧЕРНЫЙ -
                 * переходим на следующий ранг.
                 */
                int iteration = 0;
                // Stars are staggered 0.8 s apart, starting at 1.0 s: iteration 0 → 1.0 s, 1 → 1.8
                // s, 2 → 2.6 s. showStar runs before the full-row check, so entry requires at
                // least one unlit star.
                while (pendingChanges != 0) {
                    // Каждая следующая звезда - на 0.8 позже
                    float delay = 1.0f + iteration * 0.4f * 2f;

                    //  Начнем отсюда
                    showStar(litStars, delay);

                    // Once every star is lit, the rank switches. DuelResult is built before
                    // advanceRank, so first is the old current rank and second the old next rank.
                    // The event fires at delay + 0.8 s, which is 0.4 s after the last flight lands
                    // at delay + 0.4 s.
                    if (litStars >= stars.size) {
                        //  Черный ранг дальше не повышается
                        if (currentTier != ColorTier.BLACK) {
                            //  Событие смены ранга - с задержкой
                            scheduleRankEvent(new DuelResult(true, currentTier, currentLevel,
                                            nextTier, nextLevel), delay + 0.8f);

                            /**
                             * Сдвигаем текущий и следующий ранг
                             */
                            advanceRank(false);
                        }
                        // Stops even if changes remain. advanceRank reset litStars to 0, and the
                        // overlay later posts REBUILD and START_ANIM, which lights the remaining
                        // stars on the new rank.
                        break;
                    }
                    iteration++;
                }
                break;
            case DECREASE:
                if (stars == null) {
                    throw new IllegalArgumentException("Виджет пуст");
                }
                //  Немного медленнее показ будет - время показа звезды
                iteration = 0;
                // Same 0.8 s spacing as the increase: 1.0 s, 1.8 s, 2.6 s.
                while (pendingChanges > 0) {
                    float delay = 1.0f + iteration * 0.8f;

                    //  То же самое, нельзя уйти в минус
                    if (litStars <= 0) {
                        // Here advanceRank runs before DuelResult is built. It moves the old
                        // current rank into next, so first is the rank being left and second the
                        // lower one. At the first step there is nothing lower, and leftover
                        // changes are kept but not shown.
                        if (!ColorSteps.isStart(currentTier, currentLevel)) {
                            //  Переходим на предыдущий ранг
                            advanceRank(false);

                            //  Событие смены ранга - с задержкой
                            scheduleRankEvent(new DuelResult(false, nextTier, nextLevel,
                                    currentTier, currentLevel), delay + 0.8f);
                        }
                        // Ends the loop whether or not the rank changed. The remaining stars go
                        // out after START_ANIM on the rebuilt table.
                        break;
                    }

                    //  Гасим последнюю зажженную звезду
                    hideStar(litStars - 1, delay);
                    iteration++;
                }

                break;
        }
    }

    /**
     * Строим виджет: текущий ранг, информация об изменении,
     * следующий ранг и звезды ранга.
     */
    private void buildLayout() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        // Requires the table to be on a stage, because the star row is centered by stage width
        // below.
        Stage stage = getStage();

        //  Количество звезд на ранге, для такого расклада
        int starCount = currentTier.getIndex();
        // Star count equals the tier index, e.g. a tier with index 3 gets 3 stars. litStars counts
        // within this range.
        stars = new Array<>(starCount);

        //  Установим шрифт
        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuMediumFont(),
                ColorPalette.paletteColor057,
                26f);

        //  Информация о ранге
        Table rankInfo = new Table();
        // With NONE the rankInfo table stays empty but is still added, so the columns keep their
        // positions.
        if (changeType != RankChange.NONE) {
            final Label rankChangeLabel = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("CHAMPIONSHIP_RANK_PROGRESS"),
                    labelStyle);
            rankChangeLabel.setAlignment(Align.bottom);

            final SafeImage arrows = new SafeImage(atlas.findRegion(changeType == RankChange.INCREASE ?
                    "rank_changed_arrows_green" : "rank_changed_arrows_red"));
            final SafeImage starIndicatorImage = new SafeImage(atlas.findRegion("star_icon"));
            starIndicatorImage.setColor(changeType == RankChange.INCREASE ? increaseStarColor : decreaseStarColor);

            /**
             * Вместе с количеством звезд
             */
            final Label indicatorCountLabel = AutoSizeLabel.createWithColor(String.valueOf(rankChange),
                    GameAssets.getInstance().getUbuntuMediumFont(),
                    changeType == RankChange.INCREASE ? increaseColor : decreaseColor, 44f);

            rankInfo.add(rankChangeLabel);
            rankInfo.add(arrows).size(44f).padLeft(27);
            rankInfo.add(indicatorCountLabel).padLeft(20f);
            rankInfo.add(starIndicatorImage).size(36).padLeft(20f);
        }

        // Текущий ранг
        add(new RankBadgeColumn(true, currentTier, currentLevel)).padBottom(50f).padTop(93).growY();

        /**
         * Разделители и информация об изменении между ними
         */
        add(new SafeImage(new ShaderDrawable(dividerColor))).width(4f).padTop(56f).padBottom(56f).growY();
        // expand().bottom() pushes the change info to the bottom of the middle cell between the
        // two dividers.
        add(rankInfo).padBottom(50f).expand().bottom();
        add(new SafeImage(new ShaderDrawable(dividerColor))).width(4f).padTop(56f).padBottom(56f).growY();

        /**
         * Следующий ранг
         */
        add(new RankBadgeColumn(false, nextTier, nextLevel)).padBottom(50f).padTop(93).growY();

        /**
         * Звезды - в отдельную таблицу
         */
        Table starTable = new Table();

        for (int i = 0; i < starCount; i++) {
            // The first litStars stars start lit and the rest start empty.
            final RankStar star = new RankStar(currentTier, i < litStars);

            /**
             * Полоска ставится перед звездой и относится к ней,
             * поэтому перед первой ее нет
             */
            if (i != 0) {
                // Bar i sits left of star i and is filled by that star. For 3 stars the row is
                // star, bar, star, bar, star.
                final StarBar fillBar = new StarBar(star.isLit());
                starTable.add(fillBar);
                star.setAnimator(fillBar);
            }
            stars.add(star);
            starTable.add(star);
        }

        // Packed before centering, since both offsets use starTable's size.
        starTable.pack();

        /**
         * Вручную выставляем по центру при
         * отрисовке
         */
        pack();
        // Added with addActor, not add(), so the star row is not a cell and overlays the columns.
        // The pack() just before lays out the cells without it.
        addActor(starTable);
        // X centers on the stage width. Y centers on the fixed height 431: a 300-high row gets Y =
        // (431 - 300) / 2 = 65.5.
        starTable.setX((stage.getWidth() - starTable.getWidth()) * 0.5f);
        starTable.setY((getHeight() - starTable.getHeight()) * 0.5f);
    }

    /**
     * Выполняет вспомогательные работы по сдвигу имеющихся рангов
     */
    private void advanceRank(boolean first) {
        // first only derives next from current. current and litStars are untouched.
        if (first) {
            final ColorStep nextStep = ColorSteps.getNext(currentTier, currentLevel);
            nextTier = nextStep.getColor();
            nextLevel = nextStep.getCount();
        } else {
            ColorStep nextStep;

            switch (changeType) {
                case INCREASE:
                    nextStep = ColorSteps.getNext(currentTier, currentLevel);

                    //  Некуда продвигать = значит мы в конце
                    if (nextStep == null) {
                        // There is no step after the current one, so the rank becomes BLACK, which
                        // stops all further handling in onRankChangedAnimEvent. litStars is left
                        // as is.
                        currentTier = ColorTier.BLACK;
                        currentLevel = 0;
                    } else {
                        //  Текущим становится следующий
                        currentTier = nextStep.getColor();
                        currentLevel = nextStep.getCount();

                        //  И вытаскиваем кто будет следующим
                        nextStep = ColorSteps.getNext(currentTier, currentLevel);
                        // Next becomes BLACK with level 0 when the new current step is the last.
                        if (nextStep == null) {
                            nextTier = ColorTier.BLACK;
                            nextLevel = 0;
                        } else {
                            nextTier = nextStep.getColor();
                            nextLevel = nextStep.getCount();
                        }

                        litStars = 0;
                    }
                    break;
                case DECREASE:
                    /**
                     * Хитрость в чем - когда мы уменьшаем ранг,
                     * то уходим на 1 шаг назад, и тогда текущий шаг становится
                     * нам следующим, а шаг назад становится текущим.
                     */
                    nextTier = currentTier;
                    nextLevel = currentLevel;

                    //  Ну а теперь текущим становится предыдущий шаг
                    nextStep = ColorSteps.getPrevious(nextTier, nextLevel);
                    // getPrevious must return a step; playAnimation only gets here after
                    // ColorSteps.isStart is false. All stars of the lower rank then start lit
                    // (litStars = its index), so hiding resumes from its last star.
                    currentTier = nextStep.getColor();
                    currentLevel = nextStep.getCount();

                    /**
                     * Уровень количества звезд - тоже от нового звания зависит
                     */
                    litStars = currentTier.getIndex();
                    break;
            }
        }
    }

    /**
     * Показываем звезды ранга
     *
     * @param position
     * @param delay
     * @throws IllegalArgumentException
     */
    private void showStar(int position, float delay) throws IllegalArgumentException {
        // Valid positions are 0 .. stars.size - 1. An already lit star is rejected too, so one
        // change never lights a star twice.
        if (position >= stars.size || position < 0) {
            throw new IllegalArgumentException("Неправильная позиция для скрытия:" + position);
        }

        /**
         * Ага... и в общем, нужно получить текущую звезду
         */
        final RankStar targetStar = stars.get(position);
        // Counters change at once while visuals lag by delay, so playAnimation plans every star
        // within one frame.
        if (targetStar.isLit()) {
            throw new IllegalArgumentException("Звезда уже показана в виджете:" + position);
        }

        /**
         * Создаем большую звезду, которая прилетит на место
         */
        final Actor icon = LeagueIcons.createColoredIcon(currentTier);
        // The large icon stays hidden until the flight delay passes; flyStarTo shows it.
        icon.setVisible(false);
        // The icon is a child of this table. The star lights at delay + 0.4 s, when the 0.4 s
        // flight ends, while the sound plays at delay.
        addActor(icon);

        //  Необычный размер
        icon.setSize(280, 315);

        //  Сразу по центру
        icon.setX((getStage().getWidth() - icon.getWidth()) * 0.5f);
        // Starts at 280×315, centered on the stage width and the fixed height 431, then shrinks
        // onto the target star.
        icon.setY((getHeight() - icon.getHeight()) * 0.5f);

        //  Нужно полететь к точке показа
        flyStarTo(icon, targetStar, delay);

        //  Покажем звездочку
        targetStar.lightUp(0.4f + delay);

        //  Сыграем звучок
        targetStar.playSoundDelayed(delay);

        //  Одним изменением меньше
        pendingChanges--;

        //  Еще одна звезда зажжена
        litStars++;
    }

    /**
     * Спрятаем старую звезду
     *
     * @param position
     * @param delay
     * @throws IllegalArgumentException
     */
    private void hideStar(int position, float delay) throws IllegalArgumentException {
        // Same range as showStar, and the star must be lit. turnOff and the sound share one delay,
        // and the counters drop immediately.
        if (position >= stars.size || position < 0) {
            throw new IllegalArgumentException("Неправильная позиция для скрытия:" + position);
        }

        /**
         * Ага... и в общем, нужно получить текущую звезду
         */
        final RankStar targetStar = stars.get(position);
        if (!targetStar.isLit()) {
            throw new IllegalArgumentException("Звезда уже скрыта:" + position);
        }

        /**
         * Гасим звезду с задержкой
         */
        targetStar.turnOff(delay);

        //  Звук - с той же задержкой
        targetStar.playSoundDelayed(delay);

        pendingChanges--;
        litStars--;
    }

    /**
     * Анимация для перелета звезды на ее место
     *
     * @param icon
     * @param target
     * @param delay
     */
    private void flyStarTo(final Actor icon, final Actor target, float delay) {
        // A null actor skips the flight. The target is converted into this table's coordinates
        // because the icon is this table's child, and clearActions drops any earlier flight.
        if (icon == null || target == null) return;

        //  Нужно получить преобразования
        final Vector2 pos = GameUtils.convertCoordinates(target, this);

        //  Сбросим старые, поехали
        icon.clearActions();

        //  Анимация полета
        icon.addAction(
                Actions.sequence(
                        /**
                         * Чутка задержки - типа не сразу
                         */
                        Actions.delay(delay),
                        Actions.show(),
                        Actions.parallel(
                                Actions.moveTo(pos.x, pos.y, 0.4f, Interpolation.sine),
                                Actions.sizeTo(target.getWidth(), target.getHeight(), 0.4f, Interpolation.sine)
                        )
                )
        );
    }

    /**
     * Пошлем событие о смене ранга, но с задержкой
     */
    private void scheduleRankEvent(final DuelResult result, float delay) {
        // The action runs on this table, so clearChildren in rebuild does not cancel it.
        // post(...).now() dispatches synchronously once the delay ends.
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(() ->
                GameApp.getInstance().getEventBus().post(result).now())));
    }

    @Override
    public void dispose() {
        // Отпишемся
        GameApp.getInstance().getEventBus().unsubscribe(this);
    }

    @Override
    public float getHeight() {
        // Fixed height: layout and star-row centering always use 431, whatever size the table is
        // given.
        return 431f;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }
}
