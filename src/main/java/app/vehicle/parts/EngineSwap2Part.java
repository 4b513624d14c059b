/*
 * Engine-swap item slot for engine swap slot 2; all behaviour comes from SharedSlot.
 */
package app.vehicle.parts;

import app.messages.ItemTypes;
import car.EngineSwapPart;
import game.car.parts.SlotType;

public class EngineSwap2Part extends SharedSlot<EngineSwapPart> {
    public EngineSwap2Part(long id) {
        super(id, ItemTypes.ItemType.IT_ENGINE_SWAP, SlotType.ENGINE_SWAP_SLOT_2);
    }
}
