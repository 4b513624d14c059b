/*
 * An engine-swap part slot for safety cage position three, taking all apply, parse and fit
 * behaviour from SharedSlot.
 */
package app.vehicle.parts;

import car.EngineSwapPart;
import game.car.parts.SlotType;
import app.messages.ItemTypes.ItemType;

public class SafetyCageSlotThree extends SharedSlot<EngineSwapPart> {
    public SafetyCageSlotThree(long index) {
        super(index, ItemType.IT_SAFETY_CAGE_SWAP, SlotType.SAFETY_CAGE_SWAP_SLOT_3);
    }
}
