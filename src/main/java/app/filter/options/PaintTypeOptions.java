/*
 * Lists the protobuf number of each PaintEventKind in the enum's declaration order, for the paint
 * type filter to index into.
 */
package app.filter.options;

import com.badlogic.gdx.utils.Array;

import app.messages.CarEvents;

public class PaintTypeOptions extends OptionList<Integer> {

    @Override
    protected void load() {
        super.load();
        options = new Array<>();
        for (CarEvents.PaintEventKind eventKind: CarEvents.PaintEventKind.values()) {
            options.add(eventKind.getNumber());
        }
    }
}
