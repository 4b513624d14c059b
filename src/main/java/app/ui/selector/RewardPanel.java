/*
 * Shows the rewards of a finished session as a horizontal row of cards: unlocked cars first, then
 * experience, money and tournament points, then item stacks sorted by type and level. show builds
 * the cards, and layoutAndStart places them on a track group and starts revealing them. Each
 * card's animation callback reveals the next card in turn, and after the last one the caller's
 * callback runs. When the row is wider than the panel, the track can be dragged, clamped to the
 * panel edges, and keeps gliding after release. draw keeps the track's culling rectangle matched
 * to the visible window.
 */
package app.ui.selector;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import app.util.PatternFormatter;
import app.util.StringUtils;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.audio2.ManagedSound;
import app.garage.carpreview.CarModelView;
import app.ui.selection.ItemCard;
import app.ui.lootbox.LootBoxWidget;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.tooltip.CarKeyWidget;
import app.ui.coupon.CouponView;
import app.ui.sticker.StickerView;
import ui.ticket.TicketWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.logic.car.Car;
import app.car.tuning.CarWrapper;
import game.car.parts.PartUpgrade;
import app.rewards.CouponCollection;
import app.inventory.ItemFactory;
import app.inventory.ItemStack;
import app.items.holder.BlueprintHolder;
import app.items.holder.CarKeyHolder;
import app.items.holder.RegionNameHolder;
import app.items.holder.TicketHolder;
import app.lootbox.LootBoxStore;
import app.race.state.SessionState;
import app.chat.counter.Wallet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class RewardPanel extends ClearableWidgetGroup implements Disposable
{
    /**
     * Picks the entry animation of each card: LOOT_BOX fades the card in from below the centre of
     * the row, RACE slides it up from just below its slot.
     */
    public enum RevealMode
    {
        LOOT_BOX,
        RACE,
    }

    /**
     * One reward tile: a gradient background holding the content actor, an optional "+N" row and a
     * rounded title strip. Its width is fixed at 660 or 300 and its reported height is always 360,
     * whatever size is set on it.
     */
    private static class RewardCard extends Table implements Disposable
    {
        private Actor content;
        private int count;

        private AutoSizeLabel countLabel;
        private AutoSizeLabel plusLabel;
        private AutoSizeLabel titleLabel;
        private Table countRow;

        /**
         * Shared by all three labels of the card; "{0}" simply prints the given value.
         */
        final private PatternFormatter template = new PatternFormatter("{0}");

        /**
         * Set once in the constructor and returned by getWidth, so layout and positioning use it
         * rather than the measured width.
         */
        private float contentWidth;

        public RewardCard(Actor content, int count, String label, boolean wide)
        {
            setBackground(ShaderDrawable.createGradient(Color.valueOf("AEC1D6"), Color.valueOf("D6E7F1"), 10));

            // Titles are shown in upper case.
            com.badlogic.gdx.utils.StringBuilder title = template.formatObject(StringUtils.toUpperCase(label));
            titleLabel = AutoSizeLabel.createWithColor(title, GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor092, 20);
            ScaledWidget bottomLabel = new ScaledWidget(titleLabel);

            Table labelHolder = new Table();
            labelHolder.setBackground(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor009, 10, 0, 10, 0));

            labelHolder.add(bottomLabel).height(60).expand().padRight(5).padLeft(5);

            this.count = count;

            countLabel = AutoSizeLabel.createWithColor(template.formatInt(count), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 45);
            plusLabel = AutoSizeLabel.createWithColor(template.formatObject("+"), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 45);

            countRow = new Table();
            countRow.add(plusLabel);
            countRow.add(countLabel);

            this.content = content;

            // Wide cards, used for unlocked cars, give the content a fixed 660x300 area and leave
            // out the count row, so their count is never shown. Narrow cards let the content
            // expand and show "+count" beneath it.
            if (wide)
            {
                contentWidth = 660;
                add(content).width(660).height(300).row();
            }
            else
            {
                contentWidth = 300;
                add(content).expand().row();
                add(countRow).padTop(8).padBottom(8).row();
            }

            // The title strip spans the full card width chosen above.
            add(labelHolder).width(contentWidth).row();
        }

        /**
         * Remembers the card's current x as its slot. It then jumps to the horizontal centre of
         * the parent track, 200 below the track's y, and moves back to the slot at y 0 over 0.25 s
         * while fading in. Example: a track 1120 wide and a 300 wide card start at x (1120-300)/2
         * = 410. The callback runs only after the move ends.
         */
        private void fadeIn(final Callback callback)
        {
            setVisible(true);

            float floatX = getX();

            setPosition((getParent().getWidth() - getWidth()) / 2, getParent().getY() - 200);

            // The instant alpha(0) is added first, so in the same frame it runs before the 0.25 s
            // fade reads its starting alpha, and the fade starts from fully transparent.
            addAction(Actions.alpha(0));
            addAction(Actions.alpha(1, 0.25f));
            addAction(Actions.sequence(Actions.moveTo(floatX, 0, 0.25f, Interpolation.sine), Actions.run(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.execute();
                    }
                }
            })));
        }

        /**
         * Keeps the slot x, drops the card to y -100, makes it opaque at once, and eases it up to
         * y 0 over 0.25 s with pow5. The callback runs after the move.
         */
        private void slideIn(final Callback callback)
        {
            setVisible(true);
            setPosition(getX(), -100f);
            addAction(Actions.sequence(
                    Actions.alpha(1), Actions.moveTo(getX(), 0f, 0.25f, Interpolation.pow5),
                    Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (callback != null)
                            {
                                callback.execute();
                            }
                        }
                    })));
        }

        /**
         * Disposes only the content, and only when it implements Disposable. Labels and background
         * are left alone.
         */
        @Override
        public void dispose()
        {
            if (content instanceof Disposable)
            {
                ((Disposable) content).dispose();
            }
        }

        /**
         * Used just before a reveal. fadeIn and slideIn make the card visible again and set its
         * alpha.
         */
        public void hide()
        {
            getColor().a = 0;
            setVisible(false);
        }

        /**
         * Both preferred sizes come from the fixed getWidth and getHeight overrides, so containers
         * always size the card to 660 or 300 by 360.
         */
        @Override
        public float getPrefHeight()
        {
            return getHeight();
        }

        @Override
        public float getPrefWidth()
        {
            return getWidth();
        }

        @Override
        public float getWidth()
        {
            return contentWidth;
        }

        /**
         * Hands the callback to the chosen animation, which runs it once the card has landed.
         */
        public void reveal(final Callback callback, RevealMode mode)
        {
            switch (mode)
            {
                case LOOT_BOX:
                    fadeIn(callback);
                    break;
                case RACE:
                    slideIn(callback);
                    break;
            }
        }

        @Override
        public float getHeight()
        {
            return 360;
        }
    }

    /**
     * The visible part of the panel in the track's own coordinates. Its height is fixed, its width
     * is updated in show and layout, and its x and y are updated in draw.
     */
    private final Rectangle cullingArea = new Rectangle();
    /**
     * Parent of all cards. Scrolling moves this group, not the cards.
     */
    private ClearableWidgetGroup track;
    private ArrayList<RewardCard> cards;
    /**
     * Track x when a reveal starts: centred when the row fits, 80 otherwise. clear also returns
     * the track to it.
     */
    private float startX;
    /**
     * Running x while the cards are placed. Afterwards it holds the full track width.
     */
    private float cursorX;
    /**
     * Most negative x the track may scroll to (panel width minus track width). It only limits the
     * track when the row overflows.
     */
    private float minOffsetX;
    private boolean overflows;

    private ManagedSound clickSound;

    public RewardPanel()
    {
        cards = new ArrayList<RewardCard>();
        cullingArea.height = 360;
        track = new ClearableWidgetGroup();
        track.setHeight(360);

        clickSound = GameApp.getInstance().getSound("sounds/gnrl_button_click_v3.mp3");

        addActor(track);
    }

    /**
     * Called once for each card as its reveal begins.
     */
    private void playClickSound()
    {
        clickSound.stop();
        clickSound.play();
    }

    /**
     * Places the cards left to right with an 80 px margin and 30 px gaps. Example: three narrow
     * cards put the cursor at 80, 410, 740 and then 1070. Removing the last gap and adding the
     * right margin gives a track width of 1120, and the row width checked for overflow is 1040.
     * With a 1280 wide panel the row fits, so startX is 640 - 560 = 80.
     */
    private boolean layoutAndStart(final Callback callback, RevealMode revealMode)
    {
        float offsetX = 80;
        cursorX = 80;

        for (RewardCard card : cards)
        {
            // The height stored here is 435, but getHeight still reports 360.
            card.setSize(card.getWidth(), 435);
            card.setPosition(cursorX, 0);
            cursorX += card.getWidth() + 30;
            track.addActor(card);
            // Starts invisible, so only cards already revealed are seen.
            card.getColor().a = 0;
        }

        cursorX -= 30;
        cursorX += offsetX;

        track.setWidth(cursorX);

        // overflows is true when the row of cards is wider than the panel.
        // Dragging, sliding and re-enabling touch all depend on it.
        overflows = cursorX - offsetX > getWidth();

        startX = !overflows ? getWidth() / 2 - track.getWidth() / 2 : offsetX;

        minOffsetX = getWidth() - track.getWidth();

        // Touch stays off while cards are revealed. revealCard turns it back on at the end, and
        // only for an overflowing row.
        track.setTouchable(Touchable.disabled);
        track.setPosition(startX, 0);
        // Removes the drag listener of any earlier call, so listeners don't pile up across
        // repeated shows.
        track.clearListeners();

        track.addListener(new DragListener()
        {
            float touchStartX;
            // The last drag step, used as the start velocity of the glide after release.
            float lastDelta;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer)
            {
                super.drag(event, x, y, pointer);

                if (overflows)
                {
                    // Moves the track by the pointer's offset from the touch-down point and clamps
                    // it between minOffsetX and 0. Example: a 2000 wide track in a 1280 wide panel
                    // can range from -720 to 0.
                    float delta = x - getTouchDownX();
                    float newX = track.getX() + delta;
                    newX = MathUtils.clamp(newX, minOffsetX, 0);
                    track.setX(newX);
                    lastDelta = delta;
                }
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer)
            {
                super.dragStart(event, x, y, pointer);
                touchStartX = x;
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer)
            {
                super.dragStop(event, x, y, pointer);
                if (overflows)
                {
                    // The glide uses the same bounds as dragging: 0 at the right end and
                    // minOffsetX at the left.
                    track.addAction(new SlideAction(lastDelta, 0, minOffsetX));
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Touching the track stops any running glide or scroll move at once.
                track.clearActions();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // With no cards, no reveal is started and the callback runs here. The return value tells
        // the caller whether a reveal sequence was started.
        if (cards.size() > 0)
        {
            revealCard(0, callback, revealMode);
            return true;
        }
        else
        {
            if (callback != null)
            {
                callback.execute();
            }
        }

        return false;
    }

    /**
     * Reveals the card at index. Each card's finished animation calls this again with index + 1,
     * and reaching cards.size() ends the chain. That end step enables dragging when the row
     * overflows and then runs the caller's callback.
     */
    private void revealCard(final int index, final Callback callback, final RevealMode revealMode)
    {
        if (index == cards.size())
        {
            if (overflows)
            {
                track.setTouchable(Touchable.enabled);
            }

            if (callback != null)
            {
                callback.execute();
            }

            return;
        }

        final RewardCard c = cards.get(index);
        c.getColor().a = 1f;

        float x = track.getX();
        float y = track.getY();

        // If the card's right edge plus one gap lies past the panel's right edge, the track
        // scrolls so the card ends 80 px inside it. Example: with a 1280 panel, a card at x 1070
        // and width 300 gives a target x of 1280 - 1070 - 300 - 80 = -170. The scroll runs over
        // 0.25 s, at the same time as the card's own animation.
        if (x + c.getX() + c.getWidth() + 30 > getWidth())
        {
            track.addAction(Actions.moveTo(getWidth() - c.getX() - c.getWidth() - 80, y, 0.25f));
        }

        c.hide();

        // The sound and the reveal are queued as the card's actions, so they run the next time the
        // card acts rather than inside the previous card's callback.
        c.addAction(Actions.sequence(Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                playClickSound();
            }
        }), Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                revealAndContinue(c, index, callback, revealMode);
            }
        })));
    }

    /**
     * Wraps the caller's callback so that this card's finished animation moves the chain on to the
     * next index.
     */
    private void revealAndContinue(final RewardCard card, final int index, final Callback callback, RevealMode revealMode)
    {
        card.reveal(new Callback()
        {
            @Override
            public void execute()
            {
                continueReveal(index, callback, revealMode);
            }
        }, revealMode);
    }

    private void continueReveal(int index, Callback callback, RevealMode revealMode)
    {
        revealCard(index + 1, callback, revealMode);
    }

    /**
     * Item rewards always use narrow cards with the count row.
     */
    private void addCard(ItemStack itemStack, int count, String name)
    {
        RewardCard card = new RewardCard(createItemActor(itemStack), count, name, false);
        cards.add(card);
    }

    /**
     * Picks a widget for the item by its type, casting the stack to the matching holder class. Any
     * part type gets an ItemCard. Any other type returns null.
     */
    private Actor createItemActor(ItemStack itemStack)
    {
        SelectorWidget selectorWidget;
        switch (itemStack.getType())
        {
            case IT_LOOTBOX:
                LootBoxWidget lootBoxWidget = new LootBoxWidget();
                lootBoxWidget.setDataSource((LootBoxStore) itemStack);
                return lootBoxWidget;
            case IT_COUPON:
                return CouponView.newFromItem((CouponCollection) itemStack);
            case IT_TICKET:
                selectorWidget = TicketWidget.createForData(((TicketHolder) itemStack));
                // The fallback vector is kept per scaling instance and reused on every call. When
                // the source has a size, fit keeps its aspect ratio inside the target.
                selectorWidget.setScaling(new Scaling()
                {
                    private Vector2 fallback = new Vector2();

                    @Override
                    public Vector2 apply (float sourceWidth, float sourceHeight, float targetWidth, float targetHeight)
                    {
                        // Use the target size when the source size is not set
                        if (sourceWidth == 0 || sourceHeight == 0)
                        {
                            fallback.x = targetWidth;
                            fallback.y = targetHeight;
                            return fallback;
                        }

                        return Scaling.fit.apply(sourceWidth, sourceHeight, targetWidth, targetHeight);
                    }
                });
                // Each card shows its own "+N" row, so the widget's count is hidden.
                selectorWidget.setCountVisible(false);
                return selectorWidget;
            case IT_CAR_KEY:
                selectorWidget = CarKeyWidget.createForData(((CarKeyHolder) itemStack));
                selectorWidget.setCountVisible(false);
                return selectorWidget;
            case IT_BLUEPRINT_GENERIC:
                selectorWidget = CarBlueprintWidget.createForData(((BlueprintHolder) itemStack));
                selectorWidget.setCountVisible(false);
                return selectorWidget;
            case IT_SET_STICKER:
                selectorWidget = StickerView.newFromSet(((RegionNameHolder) itemStack));
                selectorWidget.setCountVisible(false);
                return selectorWidget;
        }

        if (ItemFactory.isPart(itemStack.getType()))
        {
            ItemCard lootBoxCard = new ItemCard();
            lootBoxCard.setItem((PartUpgrade) itemStack);
            lootBoxCard.hideSelectionImage();
            return lootBoxCard;
        }

        return null;
    }

    /**
     * Adds cards in display order: one wide card per car, then experience, money and tournament
     * points, each only if above zero, then the sorted items. Experience comes from the argument,
     * while money and tournament points come from ss.getElapsed(). Returns true when a reveal was
     * started and false when there were no cards, in which case the callback has already run.
     */
    public boolean show(SessionState ss, int gainedExp, Callback callback, RevealMode revealMode)
    {
        GameAssets assets = GameAssets.getInstance();

        TextureAtlas atlas = assets.getCommonAtlas();
        track.clear();

        // Set here as well as in layout so culling is correct before the first layout.
        cullingArea.width = getWidth();

        Collection<Car> unlockedCars = ss.getStats().getCars();

        if (unlockedCars.size() > 0)
        {
            for (Car car : unlockedCars)
            {
                CarModelView view = new CarModelView();
                view.setCar(new CarWrapper(car));
                RewardCard card = new RewardCard(view, 0, GameApp.getInstance().getCarName(car.getLevel()), true);
                card.setFillParent(true);
                cards.add(card);
            }
        }

        Wallet gained = ss.getElapsed();

        if (gainedExp > 0)
        {
            SafeImage expImage = new SafeImage(atlas.findRegion("icon_big_exp"));
            RewardCard card = new RewardCard(expImage, gainedExp, GameAssets.getInstance().getName("MONEY_EXP"), false);
            cards.add(card);
        }

        if (gained.getMoney() > 0)
        {
            SafeImage driftPointsImage = new SafeImage(atlas.findRegion("icon_big_money"));
            RewardCard card = new RewardCard(driftPointsImage, gained.getMoney(), GameAssets.getInstance().getName("MONEY_MONEY"), false);
            cards.add(card);
        }

        if (gained.getTournamentPoints() > 0)
        {
            SafeImage trophyImage = new SafeImage(atlas.findRegion("icon_big_tournament_point"));
            RewardCard card = new RewardCard(trophyImage, gained.getTournamentPoints(), GameAssets.getInstance().getName("MONEY_TOURNAMENT_POINTS"), false);
            cards.add(card);
        }

        ArrayList<ItemStack> itemStacks = new ArrayList<ItemStack>(ss.getResults().getAll());

        // Sorts by item type in enum declaration order, then by ascending level. Equal pairs keep
        // their original order, since Collections.sort is stable.
        Collections.sort(itemStacks, new Comparator<ItemStack>()
        {
            @Override
            public int compare(ItemStack o1, ItemStack o2)
            {
                int compared = o1.getType().compareTo(o2.getType());

                if (compared != 0)
                {
                    return compared;
                }

                return Integer.compare(o1.getLevel(), o2.getLevel());
            }
        });

        for (ItemStack itemStack : itemStacks)
        {
            // The card title is the item's translated name.
            addCard(itemStack, itemStack.getCount(), itemStack.getItem().translate(GameAssets.getInstance()));
        }

        return layoutAndStart(callback, revealMode);
    }

    /**
     * super.clear removes every child, the track included. The cards are stopped, disposed and
     * dropped from the list, and the track is re-added at startX.
     */
    @Override
    public void clear()
    {
        super.clear();

        for (RewardCard card : cards)
        {
            card.clearActions();
            card.dispose();

            track.removeActor(card);
        }

        cards.clear();
        addActor(track);
        track.setPosition(startX, 0);
    }

    /**
     * Stops, disposes and detaches every card but leaves them in the list.
     */
    @Override
    public void dispose()
    {
        for (RewardCard card : cards)
        {
            card.clearActions();
            card.dispose();
            track.removeActor(card);
        }
    }

    /**
     * The culling rectangle is updated after drawing, so it applies from the next frame. Negating
     * the track position gives the panel's visible window in track coordinates: a track at x -170
     * culls from x 170.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);

        cullingArea.x = -track.getX();
        cullingArea.y = -track.getY();

        track.setCullingArea(cullingArea);
    }

    /**
     * The panel is always as wide as its parent. Without a parent, getParent() is null and this
     * throws NullPointerException, so the panel must be added to a parent before show, layout or
     * draw.
     */
    @Override
    public float getWidth()
    {
        return getParent().getWidth();
    }

    @Override
    public void layout()
    {
        super.layout();
        cullingArea.width = getWidth();
    }

    /**
     * Fixed height, matching the culling area and the track.
     */
    @Override
    public float getHeight()
    {
        return 360;
    }

    /**
     * A glide with exponential decay. Each frame moves the target by delta * velocity * friction
     * and subtracts that step from the velocity. The total travel therefore comes to about the
     * start velocity, which is 20 times the last drag step: a last step of -10 glides about 200 px
     * left. It ends at a bound, clamped to it, or once a step is under 0.1 px. act always returns
     * false, and the action ends by removing itself.
     */
    private class SlideAction extends Action
    {
        private boolean movingRight;
        private float velocity;
        private float friction;
        private float maxX;
        private float minX;

        public SlideAction(float startVelocity, float maxX, float minX)
        {
            friction = 5f;
            velocity = startVelocity * 20;
            // The direction is fixed once, so only the bound on that side is checked.
            movingRight = startVelocity > 0;
            this.maxX = maxX;
            this.minX = minX;
        }

        @Override
        public boolean act(float delta)
        {
            float expectedDelta = delta * velocity * friction;
            velocity -= expectedDelta;
            target.setX(target.getX() + expectedDelta);

            if (!movingRight && target.getX() < minX)
            {
                target.setX(minX);
                target.removeAction(this);
                return false;
            }

            if (movingRight && target.getX() > maxX)
            {
                target.setX(maxX);
                target.removeAction(this);
                return false;
            }

            if (expectedDelta < 0.1 && expectedDelta > -0.1)
            {
                target.removeAction(this);
            }

            return false;
        }
    }
}
