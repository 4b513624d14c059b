/*
 * Engine-swap item slot for engine swap slot 1; all behaviour comes from SharedSlot.
 */
package app.vehicle.parts;

import app.messages.ItemTypes;
import car.EngineSwapPart;
import game.car.parts.SlotType;

public class EngineSwap1Part extends SharedSlot<EngineSwapPart> {
    public EngineSwap1Part(long id) {
        super(id, ItemTypes.ItemType.IT_ENGINE_SWAP, SlotType.ENGINE_SWAP_SLOT_1);
    }
}
