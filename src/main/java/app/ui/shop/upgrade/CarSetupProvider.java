/*
 * Declares the lookup that returns the current setup for a slot.
 */
package app.ui.shop.upgrade;

import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;

public interface CarSetupProvider {

    PartUpgrade findSetup(SlotType carKey);

}
