package app.vehicle.parts;

import app.messages.ItemTypes;
import car.EngineSwapPart;
import game.car.parts.SlotType;

/**
 * Shared slot for engine swap items, fourth of four.
 */
public class EngineSwapPart4 extends SharedSlot<EngineSwapPart> {
    public EngineSwapPart4(long id) {
        super(id, ItemTypes.ItemType.IT_ENGINE_SWAP, SlotType.ENGINE_SWAP_SLOT_4);
    }
}
