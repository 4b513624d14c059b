/*
 * Engine-swap item slot for mass balance swap slot 1; all behaviour comes from SharedSlot.
 */
package app.vehicle.parts;

import app.messages.ItemTypes;
import car.EngineSwapPart;
import game.car.parts.SlotType;

public class MassBalanceSwap1Part extends SharedSlot<EngineSwapPart> {
    public MassBalanceSwap1Part(long id) {
        super(id, ItemTypes.ItemType.IT_MASS_BALANCE_SWAP, SlotType.MASS_BALANCE_SWAP_SLOT_1);
    }
}
