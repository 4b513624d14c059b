package app.vehicle.parts;

import app.messages.ItemTypes;
import car.EngineSwapPart;
import game.car.parts.SlotType;

/**
 * Shared slot for engine swap items, third of four.
 */
public class EngineSwap3Part extends SharedSlot<EngineSwapPart> {
    public EngineSwap3Part(long id) {
        super(id, ItemTypes.ItemType.IT_ENGINE_SWAP, SlotType.ENGINE_SWAP_SLOT_3);
    }
}
