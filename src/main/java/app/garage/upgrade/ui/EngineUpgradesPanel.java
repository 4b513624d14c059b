/*
 * Shows how many engine parts of the user's active car can be upgraded now, with an alert icon and
 * a count line that are visible only when that number is above zero. update() reads the wallet and
 * active car from the app singleton, gathers eight engine part kinds, and counts those that are
 * not at max level and whose next-level modifier the wallet can afford. The constructor calls
 * update() once, and owners call it again to refresh. The panel reports a fixed 430 by 186 size,
 * and layout() pins both icons to the right edge after the table has placed the labels.
 */
package app.garage.upgrade.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarEngine;
import app.chat.counter.Wallet;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;

public class EngineUpgradesPanel extends OverlayPanel {

    private PatternFormatter availableFormat;

    private AutoSizeLabel titleLabel;
    private AutoSizeLabel countLabel;
    private SafeImage alertIcon;
    private SafeImage engineIcon;

    public EngineUpgradesPanel() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas uiAtlas = assets.loadAtlas("atlas/UIElements.pack");
        TextureAtlas garageAtlas = assets.loadAtlas("atlas/Garage.pack");

        {
            SafeImage bg = new SafeImage(garageAtlas.createPatch("button_engine_category_bg"));
            bg.setFillParent(true);
            addActor(bg);
        }

        // Localized pattern with one integer slot; formatting 0 first gives the count label text
        // before the first update.
        availableFormat = new PatternFormatter(assets.getString("L_ENGINE_UPGRADES_AVAILABLE"));

        titleLabel = AutoSizeLabel.createWithColor(assets.getString("L_UPGRADE_SHOP_CATEGORY_ENGINE_UPGRADES"),
                assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor005, 25.f);

        countLabel = AutoSizeLabel.createWithColor(availableFormat.formatInt(0),
                assets.getRubikMediumFont(), ColorPalette.paletteColor030, 22.f);

        alertIcon = new SafeImage(uiAtlas.findRegion("icon_exclamation_point"));

        engineIcon = new SafeImage(garageAtlas.findRegion("icon_engine_upgrades"));
        // Added as a loose actor, not a table cell, so layout() must position it by hand.
        addActor(engineIcon);

        // Title goes top-left and count bottom-left; both cells expand, so they share the padded
        // height between them.
        pad(30);
        add(titleLabel).expand().align(Align.topLeft).row();
        add(countLabel).expand().align(Align.bottomLeft).row();

        // Added after the labels and engine icon, so it draws above them.
        addActor(alertIcon);
        installTouchHandler();

        update();
    }

    /**
     * Parts at max level are skipped before any affordability check. The modifier depends on the
     * car's engine model and current intake manifold value, so the same part can price differently
     * on different cars. Example: three parts below max, two of them affordable, returns 2.
     */
    private int countAvailableUpgrades(Array<CarEngine.Part> parts, Wallet wallet, Car car) {
        int count = 0;
        CarConfig cfg = car.getPhysics();

        for (CarEngine.Part part : parts) {
            if (part.isMaxLevel()) {
                continue;
            }

            if (wallet.canAfford(part.getNextLevelModifier(cfg.engineModel, cfg.intakeManifold.getValue()))) {
                count++;
            }
        }

        return count;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 186;
    }

    @Override
    public float getWidth() {
        return 430;
    }

    @Override
    public void layout() {
        super.layout();
        float myWidth = getWidth();
        float myHeight = getHeight();

        // Alert sits 6 in from the top-right corner; y grows upward, so height minus icon height
        // minus 6 is near the top. The engine icon sits flush in the bottom-right corner.
        alertIcon.setPosition(myWidth - alertIcon.getWidth() - 6, myHeight - alertIcon.getHeight() - 6);
        engineIcon.setPosition(myWidth - engineIcon.getWidth(), 0);
    }

    public void update() {
        Wallet wallet = GameApp.getInstance().getUser().getWallet();
        Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();

        // Rebuilt on each call; only these eight part types are counted.
        Array<CarEngine.Part> parts = new Array<>();
        parts.add(car.getPart(CarEngine.PartType.GEARS));
        parts.add(car.getPart(CarEngine.PartType.EXHAUST));
        parts.add(car.getPart(CarEngine.PartType.CANDLE));
        parts.add(car.getPart(CarEngine.PartType.PISTON));
        parts.add(car.getPart(CarEngine.PartType.ROD));
        parts.add(car.getPart(CarEngine.PartType.CYLINDER_HEAD));
        parts.add(car.getPart(CarEngine.PartType.CAMSHAFT));
        parts.add(car.getPart(CarEngine.PartType.FUEL_PUMP));

        final int availableCount = countAvailableUpgrades(parts, wallet, car);

        // Both hide at zero, but the text is still set so it is right when they reappear.
        alertIcon.setVisible(availableCount > 0);
        countLabel.setVisible(availableCount > 0);
        countLabel.setText(availableFormat.formatInt(availableCount));
    }
}
