/*
 * Builds the upgrade shop screen: a dimmed backdrop, a heading, the engine category list, four
 * category tiles and the styling panel, each attached to a named bone of a skeleton scene loaded
 * as an asset. Clicks on any tile go to the Listener given to setListener, which also registers it
 * as the base screen's callbacks; with no listener set, clicks do nothing. On attach to the stage
 * the screen refreshes the engine upgrade count and shows only the back button in the menu bar.
 * When shown it moves the skeleton view to its initial point, each frame it advances the
 * attachments, and layout() keeps the skeleton centered.
 */
package app.garage.upgrade.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.stage.GarageStage;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.chart.ChartWidget;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import client.skeleton.SkeletonAttachments;

/**
 * Garage screen that lists the upgrade categories. Each tile is pinned to a named bone of a
 * skeleton asset, and clicks are forwarded to Listener.
 */
public class UpgradeShopScreen extends BaseScreen<GarageStage> {

    private Listener listener;
    /**
     * Point name looked up in the skeleton view each time the screen is shown.
     */
    private String initialTab;

    /**
     * One method per destination; each tile's click calls exactly one of them.
     */
    public interface Listener extends BaseScreen.ScreenCallbacks {
        void openSuspension();

        void openHood();

        void openStyling();

        void openExhaust();

        void openTurbo();

        void openEngine();

        void openUpgrades();

    }

    private AutoSizeLabel chooseCategoryLabel;
    private CategoryList categoryList;
    private CategoryButton turboButton;
    private CategoryButton hoodButton;
    private CategoryButton suspensionButton;
    private CategoryButton exhaustButton;
    private StylingPanel stylingPanel;

    private SkeletonAttachments cardTable;
    private ChartWidget cardsView;

    /**
     * Refreshes the count on every attach, so wallet or car changes made on other screens show up
     * on return.
     */
    @Override
    public void attachToStage() {
        super.attachToStage();
        categoryList.update();

        MainMenu mainMenu = getStage().getButtonBar();
        // Cleared first so buttons from the previous screen do not stay beside the back button.
        mainMenu.clearAll();
        mainMenu.showScreenButton(ButtonId.BACK);
    }

    public UpgradeShopScreen(GarageStage stage) {
        super(stage);
        initialTab = "show_categories";

        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/Garage.pack");

        chooseCategoryLabel = AutoSizeLabel.createWithColor(assets.getString("L_CHOOSE_CATEGORY"), assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor005, 37);

        categoryList = new CategoryList();

        // Top and right bits together put the icon in each tile's top-right corner.
        turboButton = new CategoryButton(assets.getString("L_UPGRADE_SHOP_CATEGORY_TURBO"),
                new TextureRegionDrawable(atlas.findRegion("icon_turbo_big"))).setAlignment(Align.top | Align.right);

        hoodButton = new CategoryButton(assets.getString("L_UPGRADE_SHOP_CATEGORY_HOOD"),
                new TextureRegionDrawable(atlas.findRegion("icon_body_big"))).setAlignment(Align.top | Align.right);

        suspensionButton = new CategoryButton(assets.getString("L_UPGRADE_SHOP_CATEGORY_SUSPENSION"),
                new TextureRegionDrawable(atlas.findRegion("icon_suspension_big"))).setAlignment(Align.top | Align.right);

        exhaustButton = new CategoryButton(assets.getString("L_UPGRADE_SHOP_CATEGORY_EXHAUST"),
                new TextureRegionDrawable(atlas.findRegion("icon_exhaust_big"))).setAlignment(Align.top | Align.right);

        stylingPanel = new StylingPanel();

        {
            SafeImage bg = new SafeImage(new ShaderDrawable(Color.valueOf("1f1f31")));
            bg.setAlpha(0.75f);
            bg.setFillParent(true);
            // Added to contentTable before the skeleton view, so it draws beneath every tile.
            contentTable.addActor(bg);
        }

        // The asset is cast to AtlasSceneLoader, so this key must resolve to that type. Each
        // attachToBone ties one widget to one bone name, and markAllDirty is called once, after
        // every widget is attached.
        cardTable = new SkeletonAttachments(contentTable, (AtlasSceneLoader) assets.getAsset("garage/cards#garage/parts_categories"));
        cardTable.attachToBone(chooseCategoryLabel, "text");
        cardTable.attachToBone(categoryList, "block");
        cardTable.attachToBone(turboButton, "turbo");
        cardTable.attachToBone(hoodButton, "body");
        cardTable.attachToBone(suspensionButton, "suspension");
        cardTable.attachToBone(exhaustButton, "exhaust");
        cardTable.attachToBone(stylingPanel, "styling");
        cardTable.markAllDirty();

        cardsView = cardTable.getSkeletonView();
        // Added after the backdrop, so the tiles draw above it.
        contentTable.addActor(cardsView);

        bindCategoryListeners();
    }

    private void bindCategoryListeners() {
        // Adapts CategoryList's two callbacks onto the screen listener's openUpgrades and
        // openEngine.
        CategoryList.Listener onEngineButtonClickCallback = new CategoryList.Listener() {
            @Override
            public void onUpgradesClicked() {
                if (listener != null) {
                    listener.openUpgrades();
                }
            }

            @Override
            public void onEngineClicked() {
                if (listener != null) {
                    listener.openEngine();
                }
            }
        };

        categoryList.setListener(onEngineButtonClickCallback);

        {
            // Each tile gets its own local click class; all of them read listener at click time,
            // so setting it later still takes effect.
            class OpenTurbo extends VisibleClickListener {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) {
                        listener.openTurbo();
                    }
                }
            }
            turboButton.addListener(new OpenTurbo());
        }

        {
            class OpenHood extends VisibleClickListener {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) {
                        listener.openHood();
                    }
                }
            }
            hoodButton.addListener(new OpenHood());
        }

        {
            class OpenSuspension extends VisibleClickListener {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) {
                        listener.openSuspension();
                    }
                }
            }
            suspensionButton.addListener(new OpenSuspension());
        }

        {
            class OpenExhaust extends VisibleClickListener {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) {
                        listener.openExhaust();
                    }
                }
            }
            exhaustButton.addListener(new OpenExhaust());
        }

        {
            class OpenStyling extends VisibleClickListener {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) {
                        listener.openStyling();
                    }
                }
            }
            stylingPanel.addListener(new OpenStyling());
        }
    }

    @Override
    public void showAnimated(Callback cb) {
        super.showAnimated(cb);
        // Moves the skeleton view to the point named by initialTab on every show, after the base
        // show has started.
        cardsView.findPoint(0, initialTab, false);
    }

    public void setListener(Listener listener) {
        // Listener extends the base screen callbacks, so the same object is registered there and
        // also kept for the click handlers.
        super.setScreenCallbacks(listener);
        this.listener = listener;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances the skeleton attachments by the frame delta after the base screen has acted.
        cardTable.update(delta);
    }

    @Override
    public void layout() {
        super.layout();
        float myWidth = getWidth();
        float myHeight = getHeight();

        // Centers the skeleton in the screen; a 1920 by 1080 screen puts it at 960, 540.
        cardTable.setTransform(myWidth * 0.5f, myHeight * 0.5f, 0.f, 1.f, 1.f);
    }
}
