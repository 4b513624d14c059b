/*
 * Car shop screen that shows one car at a time with previous and next arrows, a filter header, a
 * stats panel, an action panel and a level-requirement banner. The caller fills it through
 * setCarList and setCar, and user actions go out through the CarExtendListener given to
 * setExtendListener. Button clicks and the action panel reach the listener only when isInteractive
 * accepts it; the header's prepare callback only checks it for null. The readOnly flag, fixed at
 * construction, picks a select panel instead of a buy panel and skips the button-bar setup in
 * attachToStage.
 */
package app.core.game.screen.menu.carshop;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.filter.impl.CompositeFilter;
import app.shop.carinfo.CarInfoPanel;
import app.shop.carinfo.filter.CarFilterPanel;
import app.stage.ShopStage;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.ui.widgets2.Callback;
import app.ui.widgets2.IconButton;
import app.world.entity.CarEntity;
import car.Car;

public class CarExtendMenu extends BaseScreen {
    /**
     * Null until setExtendListener runs, so any callback that fires before then is dropped.
     */
    private CarExtendListener listener;

    private CarFilterPanel header;
    /**
     * A different CarInfoPanel class from the imported one: it receives the car's stock stats and
     * is shown and hidden together with the screen, while ownerPanel holds the action button.
     */
    private final com.norvotia.app.ui.carinfo.CarInfoPanel infoPanel;

    private Vector2 lastPosition;
    private IconButton prevButton;
    private IconButton nextButton;
    private CarInfoPanel ownerPanel;
    /**
     * Set once in the constructor; it decides which panel ownerPanel is and whether attachToStage
     * configures the button bar.
     */
    private boolean readOnly;
    private WarningBanner warning;

    private final ShopStage shopStage;

    public CarExtendMenu(ShopStage stage, boolean isReadOnly) {
        super(stage, false);
        readOnly = isReadOnly;
        shopStage = stage;

        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        header = new CarFilterPanel();
        infoPanel = new com.norvotia.app.ui.carinfo.CarInfoPanel();

        prevButton = IconButton.create(new TextureRegionDrawable(atlas.findRegion("button_shop_prev")),
                new TextureRegionDrawable(atlas.findRegion("button_shop_prev_down")));
        prevButton.setSize(prevButton.getPrefWidth(), prevButton.getPrefHeight());
        prevButton.setClickSound("sounds/gnrl_list_down.mp3");

        nextButton = IconButton.create(new TextureRegionDrawable(atlas.findRegion("button_shop_next")),
                new TextureRegionDrawable(atlas.findRegion("button_shop_next_down")));
        nextButton.setSize(nextButton.getPrefWidth(), nextButton.getPrefHeight());
        nextButton.setClickSound("sounds/gnrl_list_up.mp3");

        // Both panel kinds report their button press through the callback bound in bindListeners,
        // which leads to onExtend.
        ownerPanel = isReadOnly ? CarInfoPanel.createSelectPanel() : CarInfoPanel.createBuyPanel();

        // Starts empty and hidden; setCar writes the level text and decides whether it is shown.
        warning = new WarningBanner("");
        warning.setVisible(false);

        // Children draw in the order they are added, so the warning is at the bottom and infoPanel
        // is drawn over everything else.
        addActor(warning);
        addActor(header);
        addActor(prevButton);
        addActor(nextButton);
        addActor(ownerPanel);
        addActor(infoPanel);

        lastPosition = new Vector2();

        // The listeners refer to the widgets created above, so binding has to come after all of
        // them exist.
        bindListeners();
    }

    private void bindListeners() {

        // While the filter list is open the action panel is hidden so the two do not overlap, and
        // it returns on close; onPrepare is forwarded to the listener as a left swipe.
        header.setListener(new CarFilterPanel.FilterCallbacks() {
            @Override
            public void onPrepare() {
                if (listener != null) {
                    listener.onSwipeLeft();
                }
            }

            @Override
            public void onOpen() {
                ownerPanel.hide();
            }

            @Override
            public void onClose() {
                ownerPanel.show();
            }
        });

        prevButton.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (isInteractive(listener)) {
                    listener.onPrev();
                }
            }
        });

        nextButton.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (isInteractive(listener)) {
                    listener.onNext();
                }
            }
        });

        ownerPanel.setCallback(()-> onRefresh() );
    }

    /**
     * Target of the action panel's button; forwarding happens only when isInteractive accepts the
     * listener.
     */
    private void onRefresh() {
        if (isInteractive(listener)) {
            listener.onExtend();
        }
    }

    /**
     * infoPanel is hidden after the base hide starts; showAnimated does the same, so the panel
     * follows the screen in both directions.
     */
    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        infoPanel.hide();
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        if (!readOnly) {
            // clearAll removes whatever buttons the previous screen left on the bar before this
            // screen's set is shown.
            MainMenu menu = getStage().getButtonBar();
            menu.clearAll();
            menu.showScreenButton(ButtonId.BACK);
            menu.showScreenButton(ButtonId.USER_BANK);
            menu.showScreenButton(ButtonId.CAR_INFO_NAME);
            menu.showScreenButton(ButtonId.GARAGE);
            // shop mode 2 shows tournament points instead of the buy/sell switch
            if (((ShopStage) getStage()).getClassFilter() == 2) {
                menu.showScreenButton(ButtonId.TOURNAMENT_POINTS);
            } else {
                menu.showScreenButton(ButtonId.CARSHOP_BUYSELL_SWITCH);
            }
        }
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        infoPanel.show();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        CarEntity carEntity = shopStage.getCarViewer().getCarScene();
        // Return before reading car state when no car scene exists, it is not bound, or it is
        // already disposed.
        if (carEntity == null || carEntity.isBound() == false || carEntity.isDisposed()) {
            return;
        }

        Vector2 heading = carEntity.getCarState().getHeading();
        Vector2 velocity = carEntity.getCarState().getVelocity();

        if (heading.x == 0 || heading.y == 0 || velocity.x == 0) {
            return;
        }

        int direction;
        if (velocity.y > 0) {
            direction = 1;
        } else if (velocity.y == 0) {
            direction = 0;
        } else {
            direction = -1;
        }
    }

    @Override
    public boolean shouldPauseAudio() {
        return false;
    }

    public IconButton getNextButton() {
        return nextButton;
    }

    public IconButton getPrevButton() {
        return prevButton;
    }

    /**
     * Delegates to header.buildQuery, so the result reflects the header's selection at the time of
     * the call.
     */
    public CompositeFilter getHeaderDisplay() {
        return header.buildQuery();
    }

    /**
     * The names array is passed along with the cars for the header to display.
     */
    public void setCarList(Array<Car> cars, Array<String> names) {
        header.showFor(cars, names);
    }

    /**
     * A null car clears the screen by hiding the arrows, the action panel and the warning and
     * resetting infoPanel. A non-null car shows them again and fills in price, stats and level
     * data.
     */
    public void setCar(Car car) {
        if(car == null) {
            prevButton.setVisible(false);
            nextButton.setVisible(false);

            ownerPanel.setVisible(false);
            warning.setVisible(false);
            infoPanel.reset();
        } else {
            prevButton.setVisible(true);
            nextButton.setVisible(true);

            ownerPanel.setVisible(true);
            ownerPanel.setCarData(car.getValues());

            // The button is enabled only when canAfford returns true and getRimId does not exceed
            // the player level. Example: getRimId 12 at player level 10 disables it.
            boolean disabled = !(GameApp.getInstance().getUser().canAfford(car.getValues())) || car.getRimId() > GameApp.getInstance().getUser().getLevel();
            ownerPanel.setButtonDisabled(disabled);

            infoPanel.setStockCarStats(car);
            // The banner tracks only the level condition; a car the user cannot afford disables
            // the button but shows no banner.
            warning.setVisible(car.getRimId() > GameApp.getInstance().getUser().getLevel());
            // The text is set even when the banner stays hidden, so it is already current when
            // shown; the format placeholder receives getRimId.
            warning.setText(String.format(GameAssets.getInstance().getString("L_EXTEND_CAR_INFO_REQ_LEVEL"), car.getRimId()));
        }
    }

    @Override
    public void layout() {
        super.layout();
        float w = getWidth();
        float h = getHeight();

        header.setWidth(w);
        // 20 px from the right edge and 30 px from the bottom; for example w 1280 and a panel
        // width of 400 give x 860.
        ownerPanel.setPosition(w - ownerPanel.getWidth() - 20f, 30f);

        // setWrapWidth packs the banner, so it must run before the next line reads
        // warning.getWidth to centre it.
        warning.setWrapWidth(w * 0.5f);
        // Centres the banner in the gap between infoPanel's right edge (20 plus its width) and
        // ownerPanel's left edge; with ownerX 860 and an infoPanel width of 400, the midpoint is
        // 860 - (860 - 20 - 400) / 2 = 640, less half the banner's width.
        warning.setPosition(ownerPanel.getX() - (ownerPanel.getX() - 20f - infoPanel.getWidth()) / 2f - (warning.getWidth() / 2f), 30f);

        // The prev arrow sits 4.1 button widths left of centre, for example 640 - 60 * 4.1 = 394
        // on a 1280-wide screen. The next arrow is placed at the width minus the platform safe
        // inset. Both arrows sit at half height.
        prevButton.setPosition(w * 0.5f - prevButton.getWidth() * 4.1f, h * 0.5f);
        nextButton.setPosition(w - GameApp.getInstance().getPlatformApi().getSafeInset(), h * 0.5f);

        // The y value places the panel's bottom edge 140 px below the top; adaptLayout gets the
        // same 20 px left margin, the 140 px top offset and the remaining height.
        infoPanel.setPosition(20, h - 140f);
        infoPanel.adaptLayout(20f, 140f, h - 140f);
    }

    /**
     * The base screen keeps the listener as its general callbacks, and the local field is used for
     * the four calls declared below.
     */
    public void setExtendListener(CarExtendListener listener) {
        super.setCallbacks(listener);
        this.listener = listener;
    }

    /**
     * onExtend comes from the action panel, onSwipeLeft from the header's onPrepare, and onNext
     * and onPrev from the arrow buttons.
     */
    public interface CarExtendListener extends ScreenCallbacks {
        void onExtend();
        void onSwipeLeft();
        void onNext();
        void onPrev();
    }
}
