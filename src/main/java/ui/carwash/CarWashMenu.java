/*
 * Runs the car wash screen: two arrow buttons at the side edges and a wash panel along the bottom,
 * all reporting to one CarWashListener. Arrow clicks call onPrev and onNext, and the panel's
 * button calls onWash. showAnimated parks the arrows just off-screen and slides them in, stopping
 * inside the platform safe inset; hideAnimated slides them back out. updateState receives a car
 * and decides whether washing is allowed and whether the price is flagged as unaffordable.
 */
package ui.carwash;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.core.game.screen.menu.BaseScreen;
import app.schedule.UpgradeTable;
import app.stage.CarWashStage;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.Callback;
import app.ui.widgets2.IconButton;

public class CarWashMenu extends BaseScreen {
    private IconButton prevButton;
    private IconButton nextButton;
    private CarWashListener listener;

    private final CarWashStage screen;

    private CarWashPanel carWashPanel;

    public CarWashMenu(CarWashStage screen) {
        super(screen, false);
        this.screen = screen;


        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.getCommonAtlas();
        prevButton = IconButton.create(
                new TextureRegionDrawable(atlas.findRegion("button_shop_prev")),
                null);
        prevButton.setSize(prevButton.getPrefWidth(), prevButton.getPrefHeight());
        addActor(prevButton);

        nextButton = IconButton.create(
                new TextureRegionDrawable(atlas.findRegion("button_shop_next")),
                null);
        nextButton.setSize(nextButton.getPrefWidth(), nextButton.getPrefHeight());
        addActor(nextButton);

        carWashPanel = new CarWashPanel();
        // The panel displays the cost from UpgradeTable.upgradeCostC, which is the same amount
        // updateState checks with canAfford.
        carWashPanel.setData(UpgradeTable.upgradeCostC);
        addActor(carWashPanel);

        addListeners();
    }

    /**
     * The click handlers read the listener field at click time, not when they are added, so a
     * listener set later through setListener still receives prev and next. The panel gets the
     * listener as it stands at construction, and setListener replaces it later.
     */
    private void addListeners() {
        prevButton.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (listener != null) {
                    listener.onPrev();
                }
            }
        });

        nextButton.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (listener != null) {
                    listener.onNext();
                }
            }
        });

        carWashPanel.setListener(listener);
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);

        final float screenWidth = getWidth();
        final float screenHeight = getHeight();

        // Both arrows share one vertical center, based on the prev button's height. Prev leaves
        // fully past the left edge and next fully past the right edge.
        final float prevY = (screenHeight - prevButton.getPrefHeight()) * 0.5f;
        prevButton.addAction(moveToAction(-prevButton.getWidth(), prevY));
        nextButton.addAction(moveToAction(screenWidth, prevY));
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);

        final float width = getWidth();
        final float height = getHeight();
        final float partSpacing = 20f;

        final float prevY = (height - prevButton.getPrefHeight()) * 0.5f;
        // The buttons are placed off-screen first so the move actions start from outside the view.
        prevButton.setPosition(-prevButton.getWidth(), prevY);
        nextButton.setPosition(width, prevY);

        float finalButtonX;
        // Example: a 1920-wide screen, 100-wide buttons and a 44 inset put prev at 64 and next at
        // 1920 - 100 - 20 - 44 = 1756.
        finalButtonX = GameApp.getInstance().getPlatformApi().getSafeInset() + partSpacing;
        prevButton.addAction(moveToAction(finalButtonX, prevY));

        finalButtonX = width - nextButton.getWidth() - partSpacing;
        finalButtonX = finalButtonX - GameApp.getInstance().getPlatformApi().getSafeInset();
        nextButton.addAction(moveToAction(finalButtonX, prevY));

        carWashPanel.setPosition(0, 0);
        carWashPanel.setWidth(width);
    }

    public IconButton getNextButton() {
        return nextButton;
    }

    public IconButton getPrevButton() {
        return prevButton;
    }

    /**
     * Also registers the listener as the screen's callbacks and forwards it to the panel, so all
     * three buttons report to the same object.
     */
    public void setListener(CarWashListener listener) {
        super.setCallbacks(listener);
        this.listener = listener;
        carWashPanel.setListener(listener);
    }

    public void updateState(Car car) {
        float upScale = car.getClampedThrottle();
        // Washing is enabled only when the car has throttle or clutch above zero and the user can
        // afford the cost. With both at zero, the button is disabled even for a user who can pay.
        final boolean hasInput = upScale > 0f || car.getClampedClutch() > 0f;
        final boolean isRich = GameApp.getInstance().getUser().canAfford(UpgradeTable.upgradeCostC);

        carWashPanel.setWashDisabled(!hasInput || !isRich);
        // The price frame's low-money state is on exactly when the cost cannot be paid.
        carWashPanel.setRankVisible(!isRich);
    }

    public void setButtonsVisible(boolean visible) {
        prevButton.setVisible(visible);
        nextButton.setVisible(visible);
        carWashPanel.setVisible(visible);
    }

    @Override
    public boolean shouldPauseAudio() {
        // The car's scene keeps running under this menu
        return false;
    }

    @Override
    public String getScreenName() {
        return "CarWashMenu";
    }

    /**
     * Screen callbacks plus the three actions this screen raises: wash, next and previous.
     */
    public interface CarWashListener extends ScreenCallbacks {
        void onWash();

        void onNext();

        void onPrev();
    }
}
