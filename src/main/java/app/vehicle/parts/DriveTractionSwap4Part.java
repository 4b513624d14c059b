/*
 * Engine-swap item slot for drive traction swap slot 4; all behaviour comes from SharedSlot.
 */
package app.vehicle.parts;

import app.messages.ItemTypes;
import car.EngineSwapPart;
import game.car.parts.SlotType;

public class DriveTractionSwap4Part extends SharedSlot<EngineSwapPart> {
    public DriveTractionSwap4Part(long id) {
        super(id, ItemTypes.ItemType.IT_DRIVE_TRACTION_SWAP, SlotType.DRIVE_TRACTION_SWAP_SLOT_4);
    }
}
