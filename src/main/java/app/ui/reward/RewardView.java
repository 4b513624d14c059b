/*
 * Turns a session's results into reward cards and reveals them one by one. load clears the card
 * list and builds cards for nonzero experience, money, gold and tournament points, then one card
 * per inventory stack through a scaled actor factory. show resets the view through the listener
 * and starts a 0.1-second countdown that act advances each frame. Each time the countdown
 * finishes, the callback hands the next card to the listener; once the list is used up, it stops
 * the timer and calls finish. load must therefore come before show.
 */
package app.ui.reward;

import java.util.Iterator;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.ui.loot.Countdown;
import i.b.c.r0.q1.actorfactory.ActorFactories;
import i.b.c.r0.q1.actorfactory.ActorFactory;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.garage.cars.CarGarage;
import app.inventory.Inventory;
import app.inventory.ItemStack;
import app.chat.counter.Wallet;
import app.race.state.SessionState;
import app.messages.ItemTypes.ItemType;

/**
 * A generic view for a reward collection with prize counts and caption.
 */
public class RewardView<CONTAINER extends WidgetGroup>
    extends Table {

    /** The root group. Add stuff here. */
    private CONTAINER container;

    /** A factory of actors. */
    private ActorFactory actorFactory;

    /** Our current inventory. */
    private Array<RewardItem> items;

    private GameAssets game = GameAssets.getInstance();

    /** The reveal interface. */
    private RewardRevealListener listener = new DefaultRewardReveal();

    /** A timer to simulate the reveal process. */
    private Countdown timer = new Countdown(0.1f);

    /** The current position of reveal. */
    private int index = 0;

    private TrackedScrollPane scrollPane;

    private Countdown.Callback timerListener = new Countdown.Callback() {
        @Override
        public void onFinished(Countdown timer) {
            // Example with three cards: successive finishes reveal indices 0, 1 and 2, and the
            // fourth stops the timer and calls finish. With no cards, the first finish goes
            // straight to that branch.
            if(index >= 0 && index < items.size) {
                RewardItem item = items.get(index);

                if (listener != null) {
                    listener.revealItem(RewardView.this, item);
                }

                index++;
            } else {
                timer.stop();
                if (listener != null) {
                    listener.finish(RewardView.this);
                }
            }
        }
    };


    public RewardView(CONTAINER container) {

        // The callback is attached before anything can start the timer.
        timer.setCallback(timerListener);

        actorFactory = ActorFactories.getInstance().getScaledFactory();
        items = new Array<>();

        this.container = container;
        // The pane scrolls the container, which only the listener fills; grow gives the pane the
        // table's whole area.
        scrollPane = new TrackedScrollPane(container);
        add(scrollPane)
                .grow();
    }

    private void populateItems(Inventory catalog) {
        RewardItem item;
        ItemStack stack;
        SelectorWidget widget;
        // Cards follow the order of the inventory's getAll collection and come after any money
        // cards.
        for (Iterator<ItemStack> iterator = catalog.getAll().iterator(); iterator.hasNext();) {
            stack = iterator.next();

            widget = actorFactory.createFromSpec(stack);
            boolean isBlueprint = stack.getType().equals(ItemType.IT_BLUEPRINT_GENERIC);

            // The caption is the item's translated name.
            item = new RewardItem(widget, stack.getCount(), stack.getItem().translate(GameAssets.getInstance()),
                    isBlueprint);
            items.add(item);
        }
    }

    /**
     * Builds at most four cards, in the order experience, money, gold, tournament points; an
     * amount of zero or less gets no card.
     */
    private void addMoneyItems(Wallet wallet) {
        RewardItem item;
        TextureAtlas bankAtlas = game.loadAtlas("atlas/Common.pack");
        int coins = wallet.getMoney();
        int dollars = wallet.getGold();
        int tokens = wallet.getTournamentPoints();
        int xp = wallet.getExpPoints();
        if(xp > 0) {
            item = new RewardItem(new SafeImage(bankAtlas.findRegion("icon_big_exp")), xp,
                    GameAssets.getInstance().getName("MONEY_EXP"), false);
            items.add(item);
        }
        if(coins > 0) {
            item = new RewardItem(new SafeImage(bankAtlas.findRegion("icon_big_money")), coins,
                    GameAssets.getInstance().getName("MONEY_MONEY"), false);
            items.add(item);
        }
        if(dollars > 0) {
            item = new RewardItem(new SafeImage(bankAtlas.findRegion("icon_big_dollar")), dollars,
                    GameAssets.getInstance().getName("MONEY_GOLD"), false);
            items.add(item);
        }
        if(tokens > 0) {
            item = new RewardItem(new SafeImage(bankAtlas.findRegion("icon_big_tournament_point")), tokens,
                    GameAssets.getInstance().getName("MONEY_TOURNAMENT_POINTS"), false);
            items.add(item);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The reveal advances only while the view is acted on, since the countdown receives time
        // only here.
        timer.update(delta);
    }

    public TrackedScrollPane getScrollPane() {
        return scrollPane;
    }

    // ---------------------------------------
    // Getters
    // ---------------------------------------

    public CONTAINER getContainer() {
        return container;
    }

    // ---------------------------------------
    // Event handlers
    // ---------------------------------------

    public void reset () {
        // The listener empties the container, but the card list is kept, so show can replay the
        // same cards.
        if(listener != null) {
            listener.reset(this);
        }
        timer.stop();
        index = 0;
    }

    public void load(SessionState stats) {
        // Only the card list is cleared; cards already in the container stay until the next reset.
        items.clear();

        Wallet wallet = stats.getElapsed();
        Inventory inv = stats.getResults();
        CarGarage garage = stats.getStats();

        // Populate the view
        addMoneyItems(wallet);
        populateItems(inv);
        applyExtras(garage);
    }


    public void show() {
        // Resetting first makes a repeated show start from the first card with an empty container.
        reset();
        timer.start();
    }

    private void applyExtras(CarGarage garage) {
    }

}
