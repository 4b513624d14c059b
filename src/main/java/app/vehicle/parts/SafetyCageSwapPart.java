/*
 * Declares the safety-cage swap slot: a SharedSlot holding an EngineSwapPart, bound to
 * SAFETY_CAGE_SWAP_SLOT_1.
 */
package app.vehicle.parts;

import car.EngineSwapPart;
import game.car.parts.SlotType;
import app.messages.ItemTypes.ItemType;

public class SafetyCageSwapPart extends SharedSlot<EngineSwapPart> {
    public SafetyCageSwapPart(long id) {
        super(id, ItemType.IT_SAFETY_CAGE_SWAP, SlotType.SAFETY_CAGE_SWAP_SLOT_1);
    }
}
