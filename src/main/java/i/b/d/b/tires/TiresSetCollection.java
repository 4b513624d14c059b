/*
 * Keeps three TiresSets and an active index from SettingsList, converted to and from a
 * CarProto.Batch3 whose items follow set order; copy and set both round-trip through that message.
 */
package i.b.d.b.tires;

import app.car.tuning.CarConfig;
import app.settings2.Copyable;
import app.settings2.SettingsList;
import car.Car;
import app.messages.CarProto;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

public class TiresSetCollection extends SettingsList<TiresSet, CarProto.Batch3> implements Copyable<TiresSetCollection> {

    /**
     * Each set gets this collection as its owner; resetSets rebuilds the same three.
     */
    public TiresSetCollection() {
        sets.add(new TiresSet(0, this));
        sets.add(new TiresSet(1, this));
        sets.add(new TiresSet(2, this));
    }

    public void resetSets() {
        sets.clear();
        sets.add(new TiresSet(0, this));
        sets.add(new TiresSet(1, this));
        sets.add(new TiresSet(2, this));
    }

    @Override
    public void set(TiresSetCollection src) {
        readFrom(src.toProto());
    }

    public void initAllFromCar(Car car, CarConfig carConfig) {
        for (int i = 0; i < sets.size; i++) {
            sets.get(i).initFromCar(car, carConfig);
        }
    }

    public CarProto.Batch3 toProto() {
        CarProto.Batch3.Builder result = CarProto.Batch3.newBuilder()
                .setValue(activeIndex);
        for (int i = 0; i < sets.size; i++) {
            CarProto.Header set = sets.get(i).toProto();
            result.addItems(set);
        }
        return result.build();
    }

    @Override
    public void readFrom(CarProto.Batch3 src) {
        // Replaces all sets with fresh defaults, so size limits from initAllFromCar are lost until
        // it runs again.
        resetSets();
        activeIndex = src.getValue();
        List<CarProto.Header> items = src.getItemsList();
        int count = items.size();
        // Items past the third are dropped; with fewer than three, the remaining sets stay at
        // defaults.
        for (int i = 0; i < count; i++) {
            if (i >= sets.size) {
                break;
            }
            CarProto.Header header = items.get(i);
            sets.get(i).readFrom(header);
        }
        sortSets();
    }

    @Override
    public TiresSetCollection copy() {
        TiresSetCollection result = new TiresSetCollection();
        result.readFrom(toProto());
        return result;
    }

    @Override
    public CarProto.Batch3 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProto.Batch3.parseFrom(data);
    }

}
