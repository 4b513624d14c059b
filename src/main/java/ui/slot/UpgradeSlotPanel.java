package ui.slot;

import app.GameAssets;
import app.core.game.screen.PropertyPanel;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;

public class UpgradeSlotPanel extends PropertyPanel {

    private final UpgradeSlotActor slot;

    /**
     * Min size is 750x245. The slot's data is read right away, so the parent must be fully usable
     * before this constructor runs.
     */
    protected UpgradeSlotPanel(UpgradeSlotActor parent) {
        if(parent == null) throw new IllegalArgumentException("parent cannot be null");
        this.slot = parent;
        setMinWidth(750);
        setMinHeight(245);
        reset2();
    }

    public static UpgradeSlotPanel create(UpgradeSlotActor parent) {
        return new UpgradeSlotPanel(parent);
    }

    @Override
    public void reset2() {
        // The first reset clears the base panel before the source or current item is chosen. The
        // second reset rebuilds it after the compact and delta flags change.
        super.reset2();

        PartUpgrade upgradeData = slot.getSlotData();
        TunablePart tunablePart = slot.getSlotItemValue();

        // An installed upgrade takes precedence. Otherwise the bare part is shown at its tier on the
        // panel's car (reset without one), or nothing if there is no part.
        if(upgradeData != null) {
            setSource(upgradeData);
        } else {
            if(tunablePart != null) {
                setCurrent(shownOnCar(tunablePart));
            } else {
                setCurrent(null);
            }
        }

        setCompact(false);
        setShowDelta(false);
        super.reset2();

        // The description appears only when there is a current item; otherwise visibility is left
        // as the reset set it.
        if(getCurrent() != null) {
            setDescriptionVisible(true);
            setDescription(getCurrent().getDescriptionText(GameAssets.getInstance()));
        }


    }
}
