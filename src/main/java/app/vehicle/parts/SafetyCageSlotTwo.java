/*
 * An engine-swap part slot for safety cage position two, taking all apply, parse and fit behaviour
 * from SharedSlot.
 */
package app.vehicle.parts;

import car.EngineSwapPart;
import game.car.parts.SlotType;
import app.messages.ItemTypes.ItemType;

public class SafetyCageSlotTwo extends SharedSlot<EngineSwapPart> {
    public SafetyCageSlotTwo(long index) {
        super(index, ItemType.IT_SAFETY_CAGE_SWAP, SlotType.SAFETY_CAGE_SWAP_SLOT_2);
    }
}
