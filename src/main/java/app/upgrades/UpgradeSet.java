/*
 * A slot count plus a list of upgrade entries, read from and written to its protobuf message,
 * which getUpgrades expands into items. An entry with a real level becomes a single item through
 * ItemFactory.create. A level -1 entry expands to every item of its type, filtered by car class
 * when its key is non-empty.
 */
package app.upgrades;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.car.tuning.CarClass;
import game.car.parts.TunablePart;
import app.inventory.BaseItem;
import app.inventory.ItemFactory;
import app.messages.CarProtos;

import java.util.ArrayList;

public class UpgradeSet implements MessageCodec<CarProtos.UpgradeSetProto> {
    private int slotCount;
    private int cursor;
    private ArrayList<UpgradeEntry> entries = new ArrayList<>();

    @Override
    public void readFrom(CarProtos.UpgradeSetProto message) {
        slotCount=message.getSlotCount();
        cursor=0;

        // Entries are appended to the existing list, which starts empty for a new instance.
        for (int i=0;i<message.getEntriesCount();i++) {
            entries.add(new UpgradeEntry(message.getEntries(i)));
        }
    }

    public ArrayList<BaseItem> getUpgrades(){
        // A raw ArrayList, so the unchecked return type compiles; it holds BaseItem and
        // TunablePart elements.
        ArrayList result = new ArrayList();

        for (int i=0;i<entries.size();i++) {
            if (entries.get(i).getLevel() != -1) {
                BaseItem item = (BaseItem) ItemFactory.create(entries.get(i).getType(), entries.get(i).getLevel());
                // Entries whose type and level pair yields a null item are skipped.
                if (item!=null) {
                    result.add(item);
                }
            } else {
                // Level -1 means every item of the type, narrowed to the car class named by the key when one is given
                String key = entries.get(i).getKey();
                // The lookup runs before the empty-key check, so fromName also receives a null or
                // empty key; its result is used only in the filtered branch.
                CarClass carClass = CarClass.fromName(key);

                ArrayList<BaseItem> all = new ArrayList<>();
                all.addAll(ItemFactory.listAll(entries.get(i).getType()));

                if(key==null||key.isEmpty()){
                    result.addAll(all);
                }else{
                    for(BaseItem item : all){
                        // In the filtered branch, items that are not TunablePart are dropped, and
                        // so are parts whose set tags lack the class; contains with false compares
                        // by equals.
                        if(item instanceof TunablePart){
                            TunablePart part = (TunablePart)item;
                            if(part.getSetTags().contains(carClass,false)){
                                result.add(part);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    public int getSlotCount() {
        return slotCount;
    }

    @Override
    public CarProtos.UpgradeSetProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos.UpgradeSetProto.parseFrom(data);
    }

    public CarProtos.UpgradeSetProto toProto() {
        CarProtos.UpgradeSetProto.Builder builder = CarProtos.UpgradeSetProto.newBuilder();

        builder.setSlotCount(slotCount);
        // Entries are written in list order, each through UpgradeEntry.toProto.
        for(int i=0;i<entries.size();i++)builder.addEntries(entries.get(i).toProto());

        return builder.build();
    }
}
