/*
 * Shows vinyl items one at a time on a draggable card and collects a star rating for each. A
 * horizontal drag past the threshold opens a star overlay preset to 5 or 1. A vertical drag past
 * it sends the pending rating and fetches the next item. setLot copies the catalog's items and
 * paint items into two arrays sorted by id, and showNextLot pairs them through one shared index
 * cursor. Each server reply appends one more pair. The card reports ratings through setDragValue
 * into pendingBid, where -1 means nothing pending, until submitBid sends it or showItem discards
 * it.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.game.core.GuardedTask;
import app.market.vinyl.rating.FastRatingStars;
import app.market.vinyl.rating.NoSuitableCarNotice;
import app.market.vinyl.rating.VinylRatingPanel;
import app.paint.scene.PaintItem;
import app.stage.HubScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.error.GameException;
import net.ixvevel.Packet;
import vinyl.market.VinylCatalog;
import vinyl.market.VinylItem;

import java.util.Comparator;

/**
 * Screen for quickly rating a batch of vinyls by swiping cards.
 */
public class FastRatingPanel extends BaseScreen implements Disposable {

    /**
     * Cursor for the next item/paint-item pair to show; showNextLot reads and advances it, and
     * stops once it equals lotItems.size.
     */
    private int currentIndex;
    private Array<VinylItem> lotItems;
    /**
     * Paired with lotItems by index in showNextLot, so entry i here is shown together with item i
     * there.
     */
    private Array<PaintItem> vinylInfos;
    private long selectedId;
    private VinylItem selectedItem;
    private VinylCatalog lotData;
    /**
     * Rating for selectedItem not yet sent; -1 is the "none pending" value that submitBid checks.
     */
    private float pendingBid = -1;
    /**
     * Minimum drag distance, in stage units, for a swipe to count; shorter drags animate the card
     * back.
     */
    private final float swipeThreshold = 200f;

    private HubScreen screen;
    private VinylRatingPanel card;
    private FastRatingStars overlay;


    /**
     * Shown while a vertical swipe's next-item request is in flight, then hidden by finishSlideOut
     * or finishSlideBack.
     */
    private NoSuitableCarNotice sideOverlay;


    /**
     * Creates UI elements for voting.
     */
    public FastRatingPanel(HubScreen hubScreen) {
        super(hubScreen);
        screen = hubScreen;
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        Sprite backSprite = new Sprite(atlas.findRegion("vinyl_lot_bg"));
        SpriteDrawable draw = new SpriteDrawable(backSprite);

        SafeImage back = new SafeImage(draw);
        back.setFillParent(true);
        addActor(back);
        card = new VinylRatingPanel();
        // Scale actions only take visible effect on a Group with transform enabled, and scaleCard
        // relies on them.
        card.setTransform(true);
        card.setFillParent(true);

        overlay = new FastRatingStars();
        overlay.setVisible(false);

        sideOverlay = new NoSuitableCarNotice();
        sideOverlay.setFillParent(true);
        sideOverlay.setVisible(false);

        // Adding order sets drawing order, with the background at the bottom, then the card, the
        // star overlay and the notice on top.
        addActor(card);
        addActor(overlay);
        addActor(sideOverlay);
        setupListeners();
    }

    /**
     * Sends any pending rating, parks the card off position and waits for the next item; the card
     * is brought back only in finishSlideOut, after the reply.
     */
    private void slideCardOut() {
        submitBid();
        sideOverlay.setVisible(true);
        // The new y is the negated current y minus 100; for example, a card at y 0 moves to y
        // -100.
        card.setPosition(0, -card.getY() - 100);
        requestItem(() -> finishSlideOut());
    }

    /**
     * Runs after a right swipe, and the null callback keeps the overlay non-interactive until the
     * next item arrives.
     */
    private void showTopOverlay() {
        overlay.setVisible(true);
        requestItem(null);
        overlay.animateRating(5);
    }

    /**
     * Runs after a left swipe, the same as showTopOverlay but with the overlay preset to 1 star.
     */
    private void showBottomOverlay() {
        overlay.setVisible(true);
        requestItem(null);
        overlay.animateRating(1);
    }

    private void resetCard() {
        scaleCard(1f);
    }

    private void slideCardIn() {
        submitBid();
        sideOverlay.setVisible(true);
        card.setPosition(0, -card.getY() - 100);
        requestItem(() -> finishSlideBack());
    }

    private void resetCardAfterSwipe() {
        scaleCard(1f);
    }

    /**
     * Without a callback, overlay input is switched off for the request and switched back on when
     * it completes; with a callback, that callback runs instead.
     */
    private void requestItem(Callback callback) {
        if (callback == null) {
            overlay.setInteractive(false);
        }
        GameApp.getInstance().getUserSession().requestNextVinyl(new GuardedTask(screen) {
            @Override
            public void finish(Packet packet) {
                super.finish(packet);
                // Repeats the completion step that onSuccess performs, after the base GuardedTask
                // handling.
                if (callback != null) {
                    callback.execute();
                } else {
                    overlay.setInteractive(true);
                }
            }

            @Override
            public void onSuccess(Packet packet) {
                VinylItem nextItem = GameApp.getInstance().getUserSession().readVinylItem(packet);
                PaintItem nextCar = GameApp.getInstance().getUserSession().readPaintItem(packet);
                // Appended pairs are shown in turn, because showNextLot reads at the cursor; any
                // lot items not yet shown come first.
                lotItems.add(nextItem);
                vinylInfos.add(nextCar);
                showNextLot();
                if (callback != null) {
                    callback.execute();
                } else {
                    overlay.setInteractive(true);
                }
            }
        });

    }

    private void scaleCard(float scale) {
        // The origin is reset each time so the scale animates around the card's centre even after
        // the card has been resized or moved.
        card.setOrigin(Align.center);
        card.addAction(Actions.scaleTo(scale, scale, 0.3f));
    }

    private void submitBid() {
        // With nothing pending there is nothing to send.
        if (pendingBid == -1) {
            return;
        }

        try {
            GameApp.getInstance().getUserSession().rateVinyl(selectedItem, pendingBid);
        } catch (GameException e) {
            // A failed rateVinyl is only printed, and the pending value is still cleared below, so
            // it is not sent again.
            e.printStackTrace();
        }
        clearPendingBid();

    }

    private void showItem(VinylItem lotItem, PaintItem lotCar) {
        // Clearing first stops a rating given to the previous card from being sent for the new
        // one.
        clearPendingBid();
        try {
            card.setVinyl(lotItem, lotCar);
        } catch (GameException e) {
            screen.showBattleError(e);
        }
    }


    /**
     * A deltaX of 0 (a tap) only restores the scale. For example, 250 swipes right into the 5-star
     * overlay, -250 swipes left into the 1-star overlay, and 150 animates the card back.
     */
    private void handleHorizontalSwipe(float deltaX) {
        if (deltaX == 0) {
            scaleCard(1f);
        } else if (deltaX > swipeThreshold) {
            card.swipeRight(this::showTopOverlay);
        } else if (deltaX < -swipeThreshold) {
            card.swipeLeft(this::showBottomOverlay);
        } else {
            card.swipe(true, this::resetCard);
        }
    }

    /**
     * deltaY is never negative here because drag clamps it. For example, 250 swipes the card away
     * and moves to the next item through slideCardIn, while 120 animates the card back.
     */
    private void handleVerticalSwipe(float deltaY) {
        if (deltaY == 0) {
            scaleCard(1f);
        } else if (deltaY > swipeThreshold) {
            card.swipeDown(this::slideCardIn);
        } else {
            card.swipe(false, this::resetCardAfterSwipe);
        }
    }

    private void sortItemsById() {
        // Rebuilt from the catalog blocks and sorted ascending by id, so its order decides which
        // paint item shows with each lot item.
        this.vinylInfos = new Array<>();
        for (PaintItem vinylId : lotData.getBlocks()) {
            vinylInfos.add(vinylId);
        }
        vinylInfos.sort(new Comparator<PaintItem>() {
            @Override
            public int compare(PaintItem o1, PaintItem o2) {
                return Long.compare(o1.getId(), o2.getId());
            }
        });
    }

    private void sortLots() {
        // Rebuilt from the catalog items and sorted ascending by paint id.
        lotItems = new Array<>();
        for (VinylItem vinylItem : lotData.getItems()) {
            lotItems.add(vinylItem);
        }
        lotItems.sort(new Comparator<VinylItem>() {
            @Override
            public int compare(VinylItem o1, VinylItem o2) {
                return Long.compare(o1.getPaintId(), o2.getPaintId());
            }
        });
    }

    private void setupListeners() {

        // Ratings chosen on the card are held in pendingBid until the card is swiped away or the
        // screen hides.
        card.setRatingListener(this::setDragValue);
        card.addDragListener(new DragListener() {

            // Reused for every event to convert card-local touch points to stage coordinates;
            // because the card itself moves during the drag, local coordinates would drift.
            private final Vector2 point = new Vector2();

            private float originX = 0, originY = 0;
            private float downX = 0, downY = 0;
            private float deltaX = 0, deltaY = 0;
            private boolean firstMove = true;
            private boolean horizontal = true;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                super.drag(event, x, y, pointer);
                point.x = x;
                point.y = y;
                card.localToStageCoordinates(point);
                deltaX = point.x - downX;
                deltaY = point.y - downY;
                // The axis is locked on the first drag event of a gesture; for example, a first
                // delta of (30, 10) makes the whole gesture horizontal.
                if (firstMove) {
                    horizontal = Math.abs(deltaX) > Math.abs(deltaY);
                    firstMove = false;
                }

                if (horizontal) {
                    card.setPosition(originX + deltaX, card.getY());
                } else {
                    // Clamping to 0 keeps the card from moving below its start, and makes touchUp
                    // treat such drags as a tap.
                    if (deltaY < 0) {
                        deltaY = 0;
                    }
                    card.setPosition(card.getX(), originY + deltaY);
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stops any running snap-back or scale animation so it cannot fight the new drag,
                // then shrinks the card as press feedback and records where it started.
                card.clearActions();
                scaleCard(0.9f);
                originX = card.getX();
                originY = card.getY();
                deltaX = 0;
                deltaY = 0;
                firstMove = true;
                horizontal = true;
                point.x = x;
                point.y = y;
                card.localToStageCoordinates(point);
                downX = point.x;
                downY = point.y;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Also cancels the 0.9 press scale if it is still animating; each branch below
                // rescales or swipes the card.
                card.clearActions();
                if (horizontal) {
                    handleHorizontalSwipe(deltaX);
                } else {
                    handleVerticalSwipe(deltaY);
                }
            }
        });
        // The overlay reports the chosen star count to onDecision.
        overlay.setListener(this::onDecision);
    }

    private void setDragValue(float rate) {
        pendingBid = rate;
    }

    /**
     * Places the card one card width off to the side, left for decision 5 and right for any other
     * value, then animates it back in as the new item.
     */
    private void onDecision(int decision) {
        overlay.setVisible(false);
        if (decision == 5) {
            card.setPosition(-card.getWidth(), 0);
        } else {
            card.setPosition(card.getWidth(), 0);
        }
        card.swipe(true, () -> resetCardAfterDecision());

    }

    private void resetCardAfterDecision() {
        scaleCard(1);
    }

    private void resetCardAfterOverlay() {
        scaleCard(1);
    }

    private void finishSlideOut() {
        // Called once the next item has loaded; it removes the notice and brings the card back.
        sideOverlay.setVisible(false);
        card.swipe(false, () -> resetCardAfterOverlay());
    }

    private void resetCardAfterBack() {
        scaleCard(1);
    }

    private void finishSlideBack() {
        sideOverlay.setVisible(false);
        card.swipe(false, () -> resetCardAfterBack());
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        // Runs after the hide starts so a rating given on the last visible card is still sent.
        submitBid();
    }

    /**
     * Fast ratings are considered modal dialog.
     *
     * @return true
     */
    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void setScreenCallbacks(ScreenCallbacks callbacks) {
        super.setScreenCallbacks(callbacks);
    }

    public void clearPendingBid() {
        this.pendingBid = -1;
    }

    public void showNextLot() {
        // When the cursor has reached the end the card keeps its current item; lotItems exists
        // only after setLot, so this must not run before it.
        if (currentIndex == lotItems.size) {
            return;
        }
        selectedItem = lotItems.get(currentIndex);
        selectedId = selectedItem.getPaintId();
        showItem(selectedItem, vinylInfos.get(currentIndex));
        currentIndex++;
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        Stage stage = getStage();
        // Keyboard focus can only be set once the panel is on a stage.
        if (stage != null) {
            stage.setKeyboardFocus(this);
        }
    }

    /**
     * Sets vinyl lot to rate and readies first item for display.
     *
     * @param vinylLot selected lot of vinyl records that will be present
     *                 to user to rate.
     */
    public void setLot(VinylCatalog vinylLot) {
        this.lotData = vinylLot;
        // Both arrays must be rebuilt before the cursor is reset and the first pair shown.
        sortLots();
        sortItemsById();
        currentIndex = 0;
        showNextLot();
    }

    public void startAnimation() {
        // Plays the swipe-away animation and then follows the same submit-and-fetch path as a
        // vertical swipe.
        card.swipeDown(() -> slideCardOut());
    }

    public void stopContent() {
        card.incrementVotes();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Disposes the card, which this panel created.
        card.dispose();
    }

    @Override
    public void layout() {
        super.layout();
        // The overlay is not fill-parent, so it is resized to the panel on every layout.
        overlay.setSize(getWidth(), getHeight());
    }
}
