package standin.server;

import app.car.tuning.CarEngine.PartType;
import app.chat.counter.Wallet;
import app.messages.CarProto;
import app.messages.CarProtos2.ItemData;
import app.messages.CatalogTables.CarMessage;
import app.messages.CatalogTables.EngineItem;
import app.messages.FilterProtos.ItemGrant;
import app.messages.ItemTypes.ItemType;
import app.messages.ModelProto.Border2;
import app.messages.WalletProto.WalletMessage;
import app.messages.Window2;
import app.schedule.UpgradeTable;
import car.Engine;
import game.car.parts.UpgradeTier;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Map;

/**
 * Part of the stand-in game server: what the dealer pays for a player's car, by the client's rule for
 * the car's worth (app.game.logic.car.Car.buildBonusTotals, which the sale tab shows): the catalog
 * car's price; for each part fitted half the part's price and its tier's cost
 * (TunablePart.createCenterDescriptor, PartUpgrade.getEffectDescriptor); and a fifth of what the
 * engine's upgraded parts cost (UpgradeTable.cumulativeCost at the fitted engine's model and level).
 */
final class CarValue {

    private CarValue() {
    }

    static WalletMessage of(GameDatabase database, CarProto.Car car) {
        CarMessage model = database.findCar(car.getColumnCount());
        Wallet value = model == null ? Wallet.empty() : Wallet.fromProto(model.getBase().getPrice());
        EngineItem engine = null;
        for (Map.Entry<FieldDescriptor, Object> field : car.getAllFields().entrySet()) {
            if (!(field.getValue() instanceof Border2)) {
                continue;
            }
            ItemGrant part = ((Border2) field.getValue()).getNested();
            ItemData item = database.findItem(part.getKey().getType(), part.getKey().getVariant());
            if (item == null) {
                continue;
            }
            value.add(Wallet.of(item.getPrice().getMoney() / 2, item.getPrice().getGold() / 2));
            value.add(tier(part).getCost());
            if (part.getKey().getType() == ItemType.IT_ENGINE) {
                engine = findEngine(database, part.getKey().getVariant());
            }
        }
        Wallet upgrades = Wallet.empty();
        for (CarProto.Alert part : car.getListUList()) {
            if (engine != null && part.getWeight() > 0) {
                upgrades.add(UpgradeTable.cumulativeCost(Engine.EngineModel.fromProto(engine.getModel()),
                        PartType.valueOf(part.getUnit().name()), part.getWeight(), engine.getBase().getBase().getKey().getLevel()));
            }
        }
        value.add(upgrades.scale(0.2f));
        return value.toProto();
    }

    /**
     * The next level of the car's engine part of that type (its level kept in the car's list_u) at the
     * client's price for it (CarEngine.Part.getNextLevelModifier: the fitted engine's model and intake
     * manifold), which the engine upgrade screen shows; nothing without a fitted engine.
     */
    static WalletMessage engineUpgradePrice(GameDatabase database, CarProto.Car car, PartType type) {
        for (Object value : car.getAllFields().values()) {
            ItemGrant part = value instanceof Border2 ? ((Border2) value).getNested() : null;
            EngineItem engine = part != null && part.getKey().getType() == ItemType.IT_ENGINE ? findEngine(database, part.getKey().getVariant()) : null;
            if (engine != null) {
                int level = 0;
                for (CarProto.Alert upgraded : car.getListUList()) {
                    level = upgraded.getUnit().name().equals(type.name()) ? upgraded.getWeight() : level;
                }
                return UpgradeTable.upgradeCost(Engine.EngineModel.fromProto(engine.getModel()), type, level + 1, engine.getIntakeManifold()).toProto();
            }
        }
        return WalletMessage.getDefaultInstance();
    }

    /** The part's tier (PartUpgrade.readExtras); a part bought new is WHITE. */
    private static UpgradeTier tier(ItemGrant part) {
        try {
            return UpgradeTier.valueOf(Window2.StateInfo.parseFrom(part.getExtras()).getTier().name());
        } catch (InvalidProtocolBufferException e) {
            return UpgradeTier.WHITE;
        }
    }

    private static EngineItem findEngine(GameDatabase database, int level) {
        for (EngineItem engine : database.getSettings().getEngineList().getItemsList()) {
            if (engine.getBase().getBase().getKey().getLevel() == level) {
                return engine;
            }
        }
        return null;
    }
}
