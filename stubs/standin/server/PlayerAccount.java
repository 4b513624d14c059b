package standin.server;

import app.messages.AdvancedOptions.Label2;
import app.messages.AdvancedOptions.TournamentSessionMessage;
import app.messages.CarEvents;
import app.messages.CarProto;
import app.messages.CatalogTables.CarMessage;
import app.messages.CarsProto.CarsState;
import app.messages.ColorProtos;
import app.messages.FilterProtos.InventoryData;
import app.messages.FilterProtos.ItemGrant;
import app.messages.FilterProtos.ItemKeyProto;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import app.messages.PaintProto;
import app.messages.Profile;
import app.messages.SettingsProto;
import app.messages.WalletProto.WalletMessage;
import app.messages.Window2;

import com.google.protobuf.Descriptors.FieldDescriptor;

import java.util.Locale;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: one player as the stand-in keeps
 * it, in the message the client reads it from (SettingsProto.Settings), with the plain changes the
 * requests ask for: cars and items added and removed, money taken and given, a car selected, a part
 * put into a car's slot and taken out again, the player entered in a tournament.
 */
public class PlayerAccount {

    private final String login;
    private final SettingsProto.Settings.Builder state;
    private long nextId = 1;

    public PlayerAccount(String login, SettingsProto.Settings.Builder state) {
        this.login = login;
        this.state = state;
        // Ids go on after those the player already holds
        for (CarProto.Car car : state.getGarage().getCarsList()) {
            nextId = Math.max(nextId, car.getTimestamp() + 1);
        }
        for (ItemGrant item : state.getInventory().getItemsList()) {
            nextId = Math.max(nextId, item.getKey().getId() + 1);
        }
    }

    public String getLogin() {
        return login;
    }

    public synchronized long getId() {
        return state.getId();
    }

    public synchronized SettingsProto.Settings.Builder getState() {
        return state;
    }

    public synchronized byte[] toBytes() {
        return state.build().toByteArray();
    }

    /** A new id for an owned car or item. */
    public synchronized long nextId() {
        return nextId++;
    }

    public synchronized CarProto.Car findCar(long carId) {
        for (CarProto.Car car : state.getGarage().getCarsList()) {
            if (car.getTimestamp() == carId) {
                return car;
            }
        }
        return null;
    }

    /**
     * Adds a car of the catalog id with its default plate (made from the car id, the flag set); the
     * first car the player owns becomes the selected one.
     */
    public synchronized long addCar(int catalogId) {
        long id = nextId();
        CarsState.Builder garage = state.getGarageBuilder();
        garage.addCars(CarProto.Car.newBuilder().setTimestamp(id).setColumnCount(catalogId)
                .setPlate(CarProto.Bounds.newBuilder().setTimestamp(id).setEnabled(true)));
        if (garage.getCurrentId() == 0) {
            garage.setCurrentId(id);
        }
        return id;
    }

    /**
     * Adds a car of the catalog as a bought car comes: as addCar(int), with the catalog car's own parts
     * in its slots (engine, disks, tires, brakes, springs, front suspension), which the client renders
     * and drives it with, and painted in the catalog car's colour.
     */
    public synchronized long addCar(CarMessage model) {
        long id = addCar(model.getBase().getKey().getLevel());
        int index = carIndex(id);
        CarProto.Car.Builder car = state.getGarageBuilder().getCars(index).toBuilder();
        fit(car, "engine", ItemType.IT_ENGINE, model.getEngineIdValue());
        fit(car, "disk", ItemType.IT_DISK, model.getDiskId());
        fit(car, "front_disk", ItemType.IT_DISK, model.getDiskId());
        fit(car, "tires", ItemType.IT_TIRES, model.getTiresId());
        fit(car, "front_tires", ItemType.IT_TIRES, model.getTiresId());
        fit(car, "front_brake", ItemType.IT_BRAKE, model.getBrakeId());
        fit(car, "rear_brake", ItemType.IT_BRAKE, model.getRearBrakeId());
        fit(car, "front_spring", ItemType.IT_SPRING, model.getFrontSpringId());
        fit(car, "rear_spring", ItemType.IT_SPRING, model.getRearSpringId());
        fit(car, "front_suspension", ItemType.IT_SUSPENSION, model.getFrontSuspensionId());
        // The body and the bumpers in the catalog car's colour, as the client paints a stock car
        car.setPaint(PaintProto.PaintSettingsProto.newBuilder().setColorA(model.getPaintId())
                .setColorB(model.getPaintId()).setColorC(model.getPaintId()).setColorD(model.getPaintId()));
        state.getGarageBuilder().setCars(index, car);
        return id;
    }

    /** A new part of the type and level in the car's slot (the car message's field of that name). */
    private void fit(CarProto.Car.Builder car, String slot, ItemType type, int level) {
        if (level <= 0) {
            return;
        }
        ItemGrant part = ItemGrant.newBuilder()
                .setKey(ItemKeyProto.newBuilder().setType(type).setVariant(level).setId(nextId()))
                .setCount(1)
                .build();
        car.setField(CarProto.Car.getDescriptor().findFieldByName(slot), Border2.newBuilder()
                .setTimestamp(part.getKey().getId()).setNested(part).setType(type).build());
    }

    public synchronized boolean removeCar(long carId) {
        CarsState.Builder garage = state.getGarageBuilder();
        for (int i = 0; i < garage.getCarsCount(); i++) {
            if (garage.getCars(i).getTimestamp() == carId) {
                garage.removeCars(i);
                if (garage.getCurrentId() == carId) {
                    garage.setCurrentId(garage.getCarsCount() > 0 ? garage.getCars(0).getTimestamp() : 0);
                }
                return true;
            }
        }
        return false;
    }

    /** The car's dirt (the car message's throttle and clutch) gone. */
    public synchronized void washCar(long carId) {
        int index = carIndex(carId);
        CarsState.Builder garage = state.getGarageBuilder();
        garage.setCars(index, garage.getCars(index).toBuilder().setThrottle(0).setClutch(0));
    }

    /**
     * The car's dirt after a race on the surface, by the client's rule (RaceController.finish): its
     * throttle and clutch, each read within 0 to 1, grow by the surface's rolling resistance and drag,
     * up to 1.
     */
    public synchronized void soil(long carId, app.kart.Surface surface) {
        int index = carIndex(carId);
        CarsState.Builder garage = state.getGarageBuilder();
        CarProto.Car car = garage.getCars(index);
        garage.setCars(index, car.toBuilder()
                .setThrottle(Math.min(Math.min(Math.max(car.getThrottle(), 0f), 1f) + surface.getRollingResistance(), 1f))
                .setClutch(Math.min(Math.min(Math.max(car.getClutch(), 0f), 1f) + surface.getDragFactor(), 1f)));
    }

    /**
     * The player entered in the tournament the player's state lists, with no try lost yet (as
     * TournamentSession.join sets it); false when there is none.
     */
    public synchronized boolean joinTournament(long tournamentId) {
        Label2.Builder tournaments = state.getTournamentsBuilder();
        for (int i = 0; i < tournaments.getEntriesCount(); i++) {
            TournamentSessionMessage entry = tournaments.getEntries(i);
            if (entry.getTournamentId() == tournamentId) {
                tournaments.setEntries(i, entry.toBuilder().setJoined(true).setJoinedCount(0));
                return true;
            }
        }
        return false;
    }

    /** The car's tune as the client saves it; false when the player has no such car. */
    public synchronized boolean setTune(long carId, CarProto.Cell2 tune) {
        int index = carIndex(carId);
        if (index < 0) {
            return false;
        }
        CarsState.Builder garage = state.getGarageBuilder();
        garage.setCars(index, garage.getCars(index).toBuilder().setTune(tune));
        return true;
    }

    /** Puts the paint of the player's library on the car; the error key when either is missing. */
    public synchronized String applyPaint(long paintId, long carId) {
        int index = carIndex(carId);
        if (index < 0) {
            return "CAR_NOT_FOUND";
        }
        for (CarEvents.ContainerProto container : state.getUserCarPaints().getContainersList()) {
            for (PaintProto.PaintItemProto paint : container.getPaintsList()) {
                if (paint.getPaintId() == paintId) {
                    CarsState.Builder garage = state.getGarageBuilder();
                    garage.setCars(index, garage.getCars(index).toBuilder().setPaint(paint.getDetails()));
                    return null;
                }
            }
        }
        return "ITEM_NOT_FOUND";
    }

    /** The car's engine part of that type one level up; false when the player has no such car. */
    public synchronized boolean upgradeEnginePart(long carId, Profile.Unit type) {
        int index = carIndex(carId);
        if (index < 0) {
            return false;
        }
        CarsState.Builder garage = state.getGarageBuilder();
        CarProto.Car.Builder car = garage.getCars(index).toBuilder();
        for (CarProto.Alert.Builder part : car.getListUBuilderList()) {
            if (part.getUnit() == type) {
                part.setWeight(part.getWeight() + 1);
                garage.setCars(index, car);
                return true;
            }
        }
        car.addListU(CarProto.Alert.newBuilder().setUnit(type).setWeight(1));
        garage.setCars(index, car);
        return true;
    }

    /**
     * The part in a car's slot one tier up (its item's extras, Window2.StateInfo); the error key when
     * no car holds it or it is at the top tier.
     */
    public synchronized String raiseTier(long partId) {
        CarsState.Builder garage = state.getGarageBuilder();
        for (int index = 0; index < garage.getCarsCount(); index++) {
            CarProto.Car car = garage.getCars(index);
            for (java.util.Map.Entry<FieldDescriptor, Object> field : car.getAllFields().entrySet()) {
                if (!(field.getValue() instanceof Border2) || ((Border2) field.getValue()).getNested().getKey().getId() != partId) {
                    continue;
                }
                Border2 slot = (Border2) field.getValue();
                Window2.StateInfo info;
                try {
                    info = Window2.StateInfo.parseFrom(slot.getNested().getExtras());
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    return "WRONG_PARAMS";
                }
                ColorProtos.Color2 next = ColorProtos.Color2.forNumber(info.getTier().getNumber() + 1);
                if (next == null) {
                    return "WRONG_PARAMS";
                }
                ItemGrant part = slot.getNested().toBuilder()
                        .setExtras(info.toBuilder().setTier(next).build().toByteString()).build();
                garage.setCars(index, car.toBuilder().setField(field.getKey(), slot.toBuilder().setNested(part).build()));
                return null;
            }
        }
        return "UPGRADE_NOT_FOUND";
    }

    /**
     * Adds experience by the client's rule (Player.addExperience): a level is finished with
     * 50 + level * 10 experience (Player.requiredExpFor), what is left carries over to the next
     * level, and the level stops at the maximum (Player.getMaxLevel). Returns the levels gained.
     */
    public synchronized int addExperience(int exp) {
        int before = state.getLevel();
        int level = before;
        int spent = state.getExp();
        int remaining = Math.max(exp, 0);
        while (remaining > 0) {
            int needed = 50 + level * 10 - spent;
            if (remaining < needed) {
                spent += remaining;
                break;
            }
            remaining -= needed;
            if (level + 1 > app.player.Player.getMaxLevel()) {
                break;
            }
            level++;
            spent = 0;
        }
        state.setLevel(level).setExp(spent);
        state.getInfoBuilder().setRank(level);
        return level - before;
    }

    public synchronized boolean selectCar(long carId) {
        if (findCar(carId) == null) {
            return false;
        }
        state.getGarageBuilder().setCurrentId(carId);
        return true;
    }

    public synchronized long getCurrentCarId() {
        return state.getGarage().getCurrentId();
    }

    /** True when every amount of the price is covered by the player's money. */
    public synchronized boolean canPay(WalletMessage price) {
        WalletMessage money = state.getMoney();
        for (FieldDescriptor field : WalletMessage.getDescriptor().getFields()) {
            if ((Integer) money.getField(field) < (Integer) price.getField(field)) {
                return false;
            }
        }
        return true;
    }

    public synchronized void pay(WalletMessage price) {
        add(price, -1);
    }

    public synchronized void earn(WalletMessage amount) {
        add(amount, 1);
    }

    private void add(WalletMessage amount, int sign) {
        WalletMessage.Builder money = state.getMoneyBuilder();
        for (FieldDescriptor field : WalletMessage.getDescriptor().getFields()) {
            int value = (Integer) amount.getField(field);
            if (value != 0) {
                money.setField(field, (Integer) money.getField(field) + sign * value);
            }
        }
    }

    /** Puts a new item of the type and level into the inventory and returns it. */
    public synchronized ItemGrant addItem(ItemType type, int level, int count) {
        ItemGrant item = ItemGrant.newBuilder()
                .setKey(ItemKeyProto.newBuilder().setType(type).setVariant(level).setId(nextId()))
                .setCount(count)
                .build();
        state.getInventoryBuilder().addItems(item);
        return item;
    }

    public synchronized void addItem(ItemGrant item) {
        state.getInventoryBuilder().addItems(item);
    }

    public synchronized ItemGrant findItem(ItemKeyProto key) {
        for (ItemGrant item : state.getInventory().getItemsList()) {
            if (sameItem(item.getKey(), key)) {
                return item;
            }
        }
        return null;
    }

    /** The inventory's stacks of the type and level, in order (each item bought is a stack of its own). */
    public synchronized java.util.List<ItemGrant> findItems(ItemType type, int level) {
        java.util.List<ItemGrant> stacks = new java.util.ArrayList<>();
        for (ItemGrant item : state.getInventory().getItemsList()) {
            if (item.getKey().getType() == type && item.getKey().getVariant() == level) {
                stacks.add(item);
            }
        }
        return stacks;
    }

    /**
     * Takes count of the item out of the inventory; the stack goes when nothing is left. False when
     * the inventory holds fewer.
     */
    public synchronized boolean removeItem(ItemKeyProto key, int count) {
        InventoryData.Builder inventory = state.getInventoryBuilder();
        for (int i = 0; i < inventory.getItemsCount(); i++) {
            ItemGrant item = inventory.getItems(i);
            if (!sameItem(item.getKey(), key)) {
                continue;
            }
            int stack = Math.max(item.getCount(), 1);
            if (stack < count) {
                return false;
            }
            if (stack == count) {
                inventory.removeItems(i);
            } else {
                inventory.setItems(i, item.toBuilder().setCount(stack - count));
            }
            return true;
        }
        return false;
    }

    /** Items are one when type and id agree; an id of 0 matches the first stack of the type and level. */
    private static boolean sameItem(ItemKeyProto a, ItemKeyProto b) {
        if (a.getType() != b.getType()) {
            return false;
        }
        if (b.getId() != 0) {
            return a.getId() == b.getId();
        }
        return a.getVariant() == b.getVariant();
    }

    /**
     * The field of the car message that holds a slot, by the slot's name (SlotType: FRONT_BUMPER_SLOT is
     * front_bumper, TURBO_1_SLOT turbo1, ENGINE_SWAP_SLOT_1 engine_swap1), or null when the car keeps no
     * part there.
     */
    static FieldDescriptor slotField(String slotName) {
        String name = slotName.replace("_SLOT", "").toLowerCase(Locale.ROOT)
                .replaceAll("_(\\d)$", "$1")
                .replace("mainfold", "manifold");
        if (name.equals("pipe")) {
            name = "pipes";
        }
        FieldDescriptor field = CarProto.Car.getDescriptor().findFieldByName(name);
        if (field == null || field.getJavaType() != FieldDescriptor.JavaType.MESSAGE
                || field.getMessageType() != Border2.getDescriptor()) {
            return null;
        }
        return field;
    }

    /** Moves the item from the inventory into the car's slot; what the slot held goes back. */
    public synchronized String install(long carId, ItemKeyProto key, String slotName) {
        FieldDescriptor field = slotField(slotName);
        if (field == null) {
            return "WRONG_PARAMS";
        }
        int index = carIndex(carId);
        if (index < 0) {
            return "CAR_NOT_FOUND";
        }
        ItemGrant item = findItem(key);
        if (item == null) {
            return "UPGRADE_NOT_FOUND";
        }
        String error = uninstall(carId, slotName);
        if (error != null) {
            return error;
        }
        removeItem(item.getKey(), 1);
        ItemGrant installed = item.toBuilder().setCount(1).build();
        Border2 slot = Border2.newBuilder()
                .setTimestamp(installed.getKey().getId())
                .setNested(installed)
                .setType(installed.getKey().getType())
                .build();
        CarsState.Builder garage = state.getGarageBuilder();
        garage.setCars(index, garage.getCars(index).toBuilder().setField(field, slot));
        return null;
    }

    /** Empties the car's slot, the part going back into the inventory. */
    public synchronized String uninstall(long carId, String slotName) {
        FieldDescriptor field = slotField(slotName);
        if (field == null) {
            return "WRONG_PARAMS";
        }
        int index = carIndex(carId);
        if (index < 0) {
            return "CAR_NOT_FOUND";
        }
        CarsState.Builder garage = state.getGarageBuilder();
        CarProto.Car car = garage.getCars(index);
        if (car.hasField(field)) {
            Border2 slot = (Border2) car.getField(field);
            if (slot.hasNested()) {
                addItem(slot.getNested());
            }
            garage.setCars(index, car.toBuilder().clearField(field));
        }
        return null;
    }

    private int carIndex(long carId) {
        CarsState garage = state.getGarage();
        for (int i = 0; i < garage.getCarsCount(); i++) {
            if (garage.getCars(i).getTimestamp() == carId) {
                return i;
            }
        }
        return -1;
    }
}
