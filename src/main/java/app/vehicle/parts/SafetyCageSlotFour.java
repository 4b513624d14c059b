/*
 * An engine-swap part slot for safety cage position four, taking all apply, parse and fit
 * behaviour from SharedSlot.
 */
package app.vehicle.parts;

import car.EngineSwapPart;
import game.car.parts.SlotType;
import app.messages.ItemTypes.ItemType;

public class SafetyCageSlotFour extends SharedSlot<EngineSwapPart> {
    public SafetyCageSlotFour(long index) {
        super(index, ItemType.IT_SAFETY_CAGE_SWAP, SlotType.SAFETY_CAGE_SWAP_SLOT_4);
    }
}
