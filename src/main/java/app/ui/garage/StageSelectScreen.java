/*
 * A hub screen for swap stages. init builds the page arrows, a stage progress bar and a right-hand
 * panel cell, shows the garage's active car and wires the callbacks. Events from the panels and
 * clicks on the arrows are forwarded to the NavigationListener. showVehicle shows the summary
 * panel and hides the bar while the car's paint binding is not fully matched; otherwise it shows
 * the swap panel and sets the bar to the computed stage. init must run before showVehicle, layout
 * or updateNavigation can use the widgets.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.core.game.screen.menu.BaseScreen;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;

public class StageSelectScreen extends BaseScreen implements Disposable {

    public interface NavigationListener extends BaseScreen.ScreenCallbacks {
        void onPrevPage();
        void onSelect();
        void onRefresh();
        void onNextPage();
    }

    
    /**
     * Right-hand column whose actor showVehicle switches between the two panels.
     */
    private Cell panelCell;
    
    private BaseButton nextButton;
    private BaseButton previousButton;
    private UpdateEngineBox summaryPanel;
    private SwapPanel emptyPanel;
    private StageProgressBar stageBar;
    private NavigationListener listener;

    public StageSelectScreen(HubScreen owner) {
        super(owner);

    }

    private void bindCallbacks() {
        summaryPanel.setUpdateListener(() -> onDataChanged());
        emptyPanel.setListener(() -> onSelectionChanged());

        previousButton.register((ClickEventListener) event -> onPrevClicked(event));
        nextButton.register((ClickEventListener) event -> onNextClicked(event));
    }

    private void onDataChanged() {
        // Each handler reads the listener into a local variable and does nothing when no listener
        // is set.
        NavigationListener callback = listener;
        if(callback != null) {
            callback.onRefresh();
        }
    }

    private void onSelectionChanged() {
        NavigationListener callback = listener;
        if(callback != null) {
            callback.onSelect();
        }
    }

    private void onPrevClicked(Object event) {
        NavigationListener callback = listener;
        if(callback != null) {
            callback.onPrevPage();
        }
    }

    private void onNextClicked(Object event) {
        NavigationListener callback = listener;
        if(callback != null) {
            callback.onNextPage();
        }
    }

    @Override
    public boolean shouldPauseAudio() {
        return false;
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        MainMenu bar = getStage().getButtonBar();
        // The shared button bar is cleared first, so only the five buttons below appear while this
        // screen is attached.
        bar.clearAll();

        bar.showScreenButton(ButtonId.BACK);
        bar.showScreenButton(ButtonId.USER_BANK);
        bar.showScreenButton(ButtonId.CAR_INFO_HPT);
        bar.showScreenButton(ButtonId.INFO);
        bar.showScreenButton(ButtonId.GARAGE);
    }

    @Override
    public void dispose() {

    }

    public void init() {
        // init does nothing once isClosed() reports true; it calls close() itself near the end.
        if(isClosed()) return;

        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        SoundButton.SoundButtonStyle prev = new SoundButton.SoundButtonStyle();
        prev.up = new TextureRegionDrawable(commonAtlas.findRegion("button_shop_prev"));
        prev.down = new TextureRegionDrawable(commonAtlas.findRegion("button_shop_prev_down"));
        previousButton = BaseButton.create(prev);
        previousButton.setClickSound("sounds/gnrl_list_down.mp3");

        SoundButton.SoundButtonStyle next = new SoundButton.SoundButtonStyle();
        next.up = new TextureRegionDrawable(commonAtlas.findRegion("button_shop_next"));
        next.down = new TextureRegionDrawable(commonAtlas.findRegion("button_shop_next_down"));
        nextButton = BaseButton.create(next);
        nextButton.setClickSound("sounds/gnrl_list_up.mp3");

        addActor(previousButton);
        addActor(nextButton);



        stageBar = new StageProgressBar();
        contentTable.add(stageBar).expand().bottom().padBottom(90);

        panelCell = contentTable.add().growY().right();
        summaryPanel = new UpdateEngineBox();
        emptyPanel = new SwapPanel();

        // showVehicle dereferences the car at once, so the garage must have an active car at this
        // point.
        showVehicle(GameApp.getInstance().getUser().getGarage().getActiveCar());

        // Must run after both panels and both arrows are built, since it registers on each of
        // them.
        bindCallbacks();

        close();

        layout();

    }

    public void setListener(NavigationListener listener){
        // Stored both as the base screen callbacks and in this screen's own field.
        super.setCallbacks(listener);
        this.listener = listener;
    }

    @Override
    public void layout() {
        super.layout();

        // The arrows are positioned only while isClosed() reports true.
        if(!isClosed()) return;

        float w = getWidth();
        float h = getHeight();

        previousButton.setPosition(50, h * 0.5f);
        // The next arrow sits 50 to the left of the summary panel's width, measured from that
        // panel even when the swap panel is shown.
        nextButton.setPosition(w - summaryPanel.getWidth() - 50 - nextButton.getWidth(), h * 0.5f);
    }


    public void showVehicle(Car car) {
        if(!car.getPaintBinding().isFullyMatched()) {
            summaryPanel.setVisible(true);
            emptyPanel.setVisible(false);
            panelCell.setActor(summaryPanel);
            stageBar.setVisible(false);
        } else {
            summaryPanel.setVisible(false);
            emptyPanel.setVisible(true);
            panelCell.setActor(emptyPanel);
            stageBar.setVisible(true);
            stageBar.setProgress(car.getPaintBinding().computeSwapStage().getStageNumber());
        }
        // The swap panel is refreshed in both branches, even when it is hidden.
        emptyPanel.updateFromCar(car);
    }

    public void updateNavigation(int pageCount) {
        // The arrows show only when there is more than one page; 0 or 1 pages hides both.
        if(pageCount > 1) {
            nextButton.setVisible(true);
            previousButton.setVisible(true);
        } else {
            nextButton.setVisible(false);
            previousButton.setVisible(false);
        }
    }

}
