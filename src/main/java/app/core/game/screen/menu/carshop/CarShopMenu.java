/*
 * Car shop screen for selling, showing one car at a time with arrows, a brand and class filter
 * header, a stats panel and a sale panel whose button opens a confirmation dialog. The caller
 * supplies the current car through setCar and the number of cars through setCarCount. selectedCar
 * keeps that car for the dialog. Actions go to the CarShopListener given to setShopListener, and
 * the user's active car is shown with its sale button disabled and a warning.
 */
package app.core.game.screen.menu.carshop;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.car.tuning.CarClass;
import app.core.game.screen.menu.BaseScreen;
import app.filter.impl.CompositeFilter;
import app.shop.carinfo.CarInfoPanel;
import app.shop.carinfo.filter.CarFilterPanel;
import app.shop.confirm.SaleConfirmDialog;
import app.stage.HubScreen;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.ui.widgets2.Callback;
import app.ui.widgets2.IconButton;

public class CarShopMenu extends BaseScreen {
    private CarShopListener listener;
    private CarFilterPanel header;
    private final com.norvotia.app.ui.carinfo.CarInfoPanel infoPanel;
    private CarInfoPanel ownerPanel;

    private IconButton prevButton;
    private IconButton nextButton;
    private WarningBanner warning;

    /**
     * Set by setCar and read later by showSellDialog, so it holds whichever car was last shown.
     */
    private Car selectedCar;

    public CarShopMenu(HubScreen hub) {
        super(hub, false);

        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        header = new CarFilterPanel();
        // The header is filled once here from the user's brand list and every class name from
        // CarClass.
        header.showFiltered(GameApp.getInstance().getUser().getSocial().getBrands(), CarClass.getNames());

        infoPanel = new com.norvotia.app.ui.carinfo.CarInfoPanel();
        ownerPanel = CarInfoPanel.createSalePanel();

        // Unlike the extend screen, the text is fixed here and setCar only toggles visibility.
        warning = new WarningBanner(GameAssets.getInstance().getString("L_SALE_MENU_WARN_SELL_ACTIVE"));
        warning.setVisible(false);

        prevButton = IconButton.create(new TextureRegionDrawable(atlas.findRegion("button_shop_prev")),
                new TextureRegionDrawable(atlas.findRegion("button_shop_prev_down")));
        prevButton.setSize(prevButton.getPrefWidth(), prevButton.getPrefHeight());
        prevButton.setClickSound("sounds/gnrl_list_down.mp3");

        nextButton = IconButton.create(new TextureRegionDrawable(atlas.findRegion("button_shop_next")),
                new TextureRegionDrawable(atlas.findRegion("button_shop_next_down")));
        nextButton.setSize(nextButton.getPrefWidth(), nextButton.getPrefHeight());
        nextButton.setClickSound("sounds/gnrl_list_up.mp3");

        // Drawing follows this order, so the sale panel ends up on top and the warning at the
        // bottom.
        addActor(warning);
        addActor(infoPanel);
        addActor(prevButton);
        addActor(nextButton);
        addActor(header);
        addActor(ownerPanel);

        bindListeners();
    }

    private void bindListeners() {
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

        // The sale panel opens a confirmation dialog instead of calling the listener directly.
        ownerPanel.setCallback(()-> showSellDialog() );
    }

    /**
     * Each press builds a new dialog around selectedCar, so setCar must have run before the sale
     * button can be pressed.
     */
    private void showSellDialog() {
        SaleConfirmDialog dialog = SaleConfirmDialog.create();
        dialog.setSale(selectedCar);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                dialog.hide();
                if (isInteractive(listener)) {
                    listener.onSell();
                }
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
        dialog.showOnStage(getStage());
    }

    /**
     * Here infoPanel is hidden before the base hide starts, the reverse of the order used in
     * CarExtendMenu.
     */
    @Override
    public void hideAnimated(Callback callback) {
        infoPanel.hide();
        super.hideAnimated(callback);
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // No clearAll is called before these buttons are shown, unlike the extend screen.
        MainMenu menu = getStage().getButtonBar();
        menu.showScreenButton(ButtonId.BACK);
        menu.showScreenButton(ButtonId.GARAGE);
        menu.showScreenButton(ButtonId.USER_BANK);
        menu.showScreenButton(ButtonId.CAR_INFO_NAME);
        menu.showScreenButton(ButtonId.CARSHOP_BUYSELL_SWITCH);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        infoPanel.show();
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

    public CompositeFilter getHeaderDisplay() {
        return header.buildQuery();
    }

    /**
     * Hands the text to header.removeClass; what is removed is decided by the header.
     */
    public void setHeaderText(String text) {
        header.removeClass(text);
    }

    public void resetHeader() {
        header.resetFilter();
    }

    /**
     * Same placement as the extend screen: the sale panel sits 20 px from the right and 30 px from
     * the bottom, the warning is centred in the gap left of it, and the arrows sit at half height.
     */
    @Override
    public void layout() {
        super.layout();
        float w = getWidth();
        float h = getHeight();

        header.setWidth(w);
        ownerPanel.setPosition(w - ownerPanel.getWidth() - 20f, 30f);

        // Packs the banner before its width is used for centring on the next line.
        warning.setWrapWidth(w * 0.5f);
        warning.setPosition(ownerPanel.getX() - (ownerPanel.getX() - 20f - infoPanel.getWidth()) / 2f - (warning.getWidth() / 2f), 30f);

        // For example, with w 1280 and 60 px arrows, the prev arrow x is 640 - 246 = 394.
        prevButton.setPosition(w * 0.5f - prevButton.getWidth() * 4.1f, h * 0.5f);
        nextButton.setPosition(w - GameApp.getInstance().getPlatformApi().getSafeInset(), h * 0.5f);

        infoPanel.setPosition(20, h - 140f);
        infoPanel.adaptLayout(20f, 140f, h - 140f);
    }

    /**
     * Registers the listener with the base screen and keeps it for onSell, onSwipeLeft, onNext and
     * onPrev.
     */
    public void setShopListener(CarShopListener listener) {
        super.setCallbacks(listener);
        this.listener = listener;
    }

    /**
     * car must be non-null and the user must have an active car, since both ids are read right
     * away; a car without an owner hides the sale panel.
     */
    public void setCar(Car car) {
        this.selectedCar = car;

        boolean isCurrentCar = GameApp.getInstance().getUser().getSocial().getActiveCar().getId() == car.getId();
        if(car.getOwner() == null) {
            ownerPanel.setVisible(false);
        } else {
            ownerPanel.setVisible(true);
            ownerPanel.setCarData(car.buildBonusTotals());
            // A single isCurrentCar flag drives both the disabled sale button and the banner, so
            // the active car can be viewed but not sold.
            ownerPanel.setButtonDisabled(isCurrentCar);

            infoPanel.setCar(car);
            warning.setVisible(isCurrentCar);
        }
    }

    /**
     * The arrows appear only when there are at least two cars; for example n = 1 or n = 0 hides
     * both.
     */
    public void setCarCount(int n) {
        if(n > 1) {
            nextButton.setVisible(true);
            prevButton.setVisible(true);
        } else {
            nextButton.setVisible(false);
            prevButton.setVisible(false);
        }
    }

    /**
     * onSell comes from the dialog, onSwipeLeft from the header's onPrepare, and onNext and onPrev
     * from the arrows.
     */
    public interface CarShopListener extends ScreenCallbacks {
        void onSell();
        void onSwipeLeft();
        void onNext();
        void onPrev();
    }
}
