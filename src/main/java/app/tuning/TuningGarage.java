/*
 * Holds each car's tuning setup, keyed by car id, and converts the whole set to and from a
 * protobuf garage message. readFrom replaces the contents with the setups decoded from a message,
 * and toProto writes the non-null ones back. hasDirtySetup tells whether any setup that has a car
 * has been flagged as changed.
 */
package app.tuning;

import app.codec.MessageCodec;
import app.game.net.protocol.messages.TuningProto;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.Map;

public class TuningGarage implements MessageCodec<TuningProto.GarageProto> {
    private Map<Integer, TuningSetup> setups = new HashMap<>();
    
    @Override
    public void readFrom(TuningProto.GarageProto garage) {
        // Starts from an empty map, so setups missing from the message are dropped. If two entries
        // share a car id, the later one replaces the earlier one.
        clear();
        for (TuningProto.SetupProto proto: garage.getSetupsList()) {
            setups.put(proto.getCarId(), TuningSetup.fromProto(proto));
        }
    }
    
    /**
     * Returns null for an unknown car id.
     */
    public TuningSetup setupAt(int carId) {
        return setups.get(carId);
    }
    
    public boolean hasDirtySetup() {
        for (TuningSetup setup: setups.values()) {
            // Setups without a car are ignored, even when flagged dirty.
            if (setup != null && setup.getCar() != null) {
                if (setup.isDirty()) return true;
            }
        }
        return false;
    }
    
    @Override
    public TuningProto.GarageProto parseFrom(byte[] message) throws InvalidProtocolBufferException {
        return TuningProto.GarageProto.parseFrom(message);
    }

    /**
     * The key is taken as given and is not checked against the setup's own carId.
     */
    public void putSetup(int id, TuningSetup setup) {
        setups.put(id, setup);
    }
    
    public TuningSetup removeSetup(int id) {
        return setups.remove(Integer.valueOf(id));
    }
    
    public void clear() {
        // Replaces the map with a new empty one instead of emptying the existing map.
        setups = new HashMap<>();
    }
    
    public TuningProto.GarageProto toProto() {
        TuningProto.GarageProto.Builder builder = TuningProto.GarageProto.newBuilder();
        // Entries come out in HashMap iteration order, which is unspecified.
        for (TuningSetup s: setups.values()) {
            if (s == null) continue;
            builder.addSetups(s.toProto());
        }
        return builder.build();
    }
    
}
