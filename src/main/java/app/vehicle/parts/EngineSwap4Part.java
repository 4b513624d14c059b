package app.vehicle.parts;

import app.messages.ItemTypes;
import car.EngineSwapPart;
import game.car.parts.SlotType;

/**
 * Shared slot for engine swap items, fourth of four.
 */
public class EngineSwap4Part extends SharedSlot<EngineSwapPart> {
    public EngineSwap4Part(long id) {
        super(id, ItemTypes.ItemType.IT_ENGINE_SWAP, SlotType.ENGINE_SWAP_SLOT_4);
    }
}
