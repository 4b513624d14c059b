/*
 * Maps every DatabaseType to a zero-argument supplier that produces that database's protobuf
 * message, by pointing each type at a static save method on one of the registry caches. The
 * constructor fills the map and then verifies that it covers the whole enum, so a registry that
 * constructs at all has an entry for each constant. convert looks a type up and runs its supplier
 * on every call, so nothing it produces is kept here. DatabaseCache relies on this to serialize
 * and checksum each type in turn.
 */
package app.converter;

import app.messages.MessageTypes.DatabaseType;
import app.registry.ObjectCache;
import app.registry.LinkRecordCache;
import app.registry.SignalCache;
import app.registry.SuspensionCache;
import app.registry.RewardCache;
import app.registry.PanelCache;
import app.registry.BeaconCache;
import app.registry.RouteCache;
import app.registry.MarketCache;
import app.registry.ItemCache;
import app.registry.TicketCache;
import app.registry.BlueprintCache;
import app.registry.ProfileCache;
import app.registry.TimingGearCache;
import app.registry.BrakesCache;
import app.registry.LootBoxCache;
import app.registry.TiresCache;
import app.registry.BrakePadsCache;
import app.registry.LootTableCache;
import app.registry.StopCache;
import app.registry.CamshaftsCache;
import app.registry.ItemRecordIndex;
import app.registry.SortedEntryIndex;
import app.registry.ProtoRecordIndex;
import app.registry.TransmissionCache;
import app.registry.ConfigIndexSet;
import app.registry.SlotIndex;
import app.registry.MassBalanceCache;
import app.registry.GaugeIndex;
import app.registry.CounterIndex;
import app.registry.MassBalanceSwapCache;
import app.registry.EngineIndex;
import app.registry.SensorIndex;
import app.registry.OilCoolerCache;
import app.registry.GearIndex;
import app.registry.CouponCache;
import app.registry.OilInjectorsCache;
import app.registry.KeyValueCache;
import app.registry.UpgradeSetCache;
import app.registry.PneumaticSuspensionCache;
import app.registry.VillyBarCache;
import app.registry.NestedCache;
import app.registry.PneumoShifterCache;
import app.registry.TaskCache;
import app.registry.BadgeCache;
import app.registry.SkillCache;
import app.registry.SlotCache;
import app.registry.RootCache;
import app.registry.SortedCache;
import app.registry.LevelCache;
import app.registry.DecalCache;
import app.registry.RadiatorCache;
import app.registry.StatCache;
import app.registry.DifferentialCache;
import app.registry.SafetyCageCache;
import app.registry.FrameCache;
import app.registry.SafetyCageSwapCache;
import app.registry.DriveTractionCache;
import app.registry.DriveTractionSwapCache;
import app.registry.SettingsCache;
import app.registry.EcuCache;
import app.registry.SpringCache;
import app.registry.EngineCache;
import app.registry.StageCache;
import app.registry.EngineSwapCache;
import app.registry.StockMarketCache;
import com.google.protobuf.MessageLite;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances are independent: each construction rebuilds the same map, and construction fails
 * rather than yielding a partial registry.
 */
public class ConverterRegistry {

    /**
     * Keyed by enum constant; every value is a method reference, and the constructor's check
     * ensures one exists for each constant before any lookup.
     */
    private final Map<DatabaseType, Converter> converters = new HashMap<>();

    /**
     * Each reference must resolve to a static method that takes no arguments and returns a
     * MessageLite or a subtype, because Converter.apply has that shape, and the compiler rejects
     * any other. Put order does not matter to lookups, since HashMap keeps no order and each key
     * stands alone.
     */
    public ConverterRegistry() {
        converters.put(DatabaseType.DISK_DATABASE, FrameCache::save);
        converters.put(DatabaseType.TIRES_DATABASE, TiresCache::save);
        converters.put(DatabaseType.SPRING_DATABASE, SpringCache::save);
        converters.put(DatabaseType.SUSPENSION_DATABASE, SuspensionCache::save);
        converters.put(DatabaseType.PNEUMO_DATABASE, PneumaticSuspensionCache::save);
        converters.put(DatabaseType.BRAKE_DATABASE, BrakesCache::save);
        converters.put(DatabaseType.BRAKE_PAD_DATABASE, BrakePadsCache::save);
        converters.put(DatabaseType.TUNING_DATABASE, GaugeIndex::saveGauges);
        converters.put(DatabaseType.TURBO1_DATABASE, EngineIndex::saveEngines);
        converters.put(DatabaseType.TURBO2_DATABASE, GearIndex::saveGears);
        converters.put(DatabaseType.DECAL_DATABASE, DecalCache::save);
        converters.put(DatabaseType.TRANSMISSION_DATABASE, TransmissionCache::saveTransmissions);
        converters.put(DatabaseType.DIFFERENTIAL_DATABASE, DifferentialCache::save);
        converters.put(DatabaseType.CAR_DATABASE, SortedEntryIndex::saveEntries);
        converters.put(DatabaseType.COLOR_DATABASE, SlotIndex::saveItems);
        converters.put(DatabaseType.TOURNAMENT_DATABASE, ItemRecordIndex::saveItems);
        converters.put(DatabaseType.LOOT_DATABASE, ProfileCache::save);
        converters.put(DatabaseType.TRACK_DATABASE, ProtoRecordIndex::saveRecords);
        converters.put(DatabaseType.BLUEPRINT_GENERIC_DATABASE, BlueprintCache::save);
        converters.put(DatabaseType.ENGINE_DATABASE, EngineCache::save);
        converters.put(DatabaseType.INTAKE_DATABASE, PanelCache::save);
        converters.put(DatabaseType.EXHAUST_DATABASE, ObjectCache::save);
        converters.put(DatabaseType.TIMING_GEAR_DATABASE, TimingGearCache::save);
        converters.put(DatabaseType.CAMSHAFT_DATABASE, CamshaftsCache::save);
        converters.put(DatabaseType.ECU_DATABASE, EcuCache::save);
        converters.put(DatabaseType.OIL_COOLER_DATABASE, OilCoolerCache::saveOilCoolers);
        converters.put(DatabaseType.OIL_INJECTORS_DATABASE, OilInjectorsCache::saveOilInjectors);
        converters.put(DatabaseType.RADIATOR_DATABASE, RadiatorCache::save);
        converters.put(DatabaseType.PNEUMO_SHIFTER_DATABASE, PneumoShifterCache::save);
        converters.put(DatabaseType.VILLY_BAR_DATABASE, VillyBarCache::save);
        converters.put(DatabaseType.SAFETY_CAGE_DATABASE, SafetyCageCache::save);
        converters.put(DatabaseType.DAILYQ_DATABASE, RootCache::save);
        converters.put(DatabaseType.MASS_BALANCE_DATABASE, MassBalanceCache::saveMassBalances);
        converters.put(DatabaseType.SETTINGS_DATABASE, SettingsCache::save);
        converters.put(DatabaseType.RACE_STRATEGY_SETTINGS, SortedCache::save);
        converters.put(DatabaseType.UPGRADE_SLOT_SETTINGS_DATABASE, KeyValueCache::save);
        converters.put(DatabaseType.ITEM_SET_DATABASE, ItemCache::save);
        converters.put(DatabaseType.LOOT_BOX_LOOT_LIST_DATABASE, LootTableCache::save);
        converters.put(DatabaseType.LOOT_BOX_DATABASE, LootBoxCache::save);
        converters.put(DatabaseType.COUPON_DATABASE, CouponCache::saveCoupons);
        converters.put(DatabaseType.TICKET_DATABASE, TicketCache::save);
        converters.put(DatabaseType.CRAFT_SCHEME_DATABASE, BadgeCache::save);
        converters.put(DatabaseType.CRAFT_GROUP_DATABASE, UpgradeSetCache::save);
        converters.put(DatabaseType.CRAFT_RECIPE_DATABASE, NestedCache::save);

        // A repeated put for a key keeps only the later reference. checkAllPresent checks presence
        // alone, so which method a type maps to rests on these lines as written.
        converters.put(DatabaseType.CONTRACT_DATABASE, CounterIndex::saveCounters);
        converters.put(DatabaseType.CONTRACT_TASK_DATABASE, SensorIndex::saveSensors);
        converters.put(DatabaseType.CHAMPIONSHIP_DATABASE, ConfigIndexSet::saveConfigs);
        converters.put(DatabaseType.VINYL_MARKET_BLOCK_DATABASE, SlotCache::save);
        converters.put(DatabaseType.VINYL_TAG_DATABASE, StatCache::save);
        converters.put(DatabaseType.VINYL_FILTER_CATEGORIES_DATABASE, TaskCache::save);
        converters.put(DatabaseType.VINYL_MARKET_STRIKES_DATABASE, LevelCache::save);
        converters.put(DatabaseType.STAGE_DATABASE, StageCache::save);
        converters.put(DatabaseType.TOP_AWARDS, StopCache::save);
        converters.put(DatabaseType.STOCK_MARKET, StockMarketCache::save);
        converters.put(DatabaseType.STOCK_MARKET_SLOT, LinkRecordCache::save);
        converters.put(DatabaseType.GAME_TASK, SignalCache::save);
        converters.put(DatabaseType.ALL_COMPLETED_REWARD, RewardCache::save);
        converters.put(DatabaseType.DRIVE_TRACTION, DriveTractionCache::save);
        converters.put(DatabaseType.DRIVE_TRACTION_SWAP, DriveTractionSwapCache::save);
        converters.put(DatabaseType.ENGINE_SWAP, EngineSwapCache::save);
        converters.put(DatabaseType.MASS_BALANCE_SWAP, MassBalanceSwapCache::saveRelays);
        converters.put(DatabaseType.SAFETY_CAGE_SWAP, SafetyCageSwapCache::save);
        converters.put(DatabaseType.SWAP_BONUSES, BeaconCache::save);
        converters.put(DatabaseType.PREMIUM_TOKEN, SkillCache::save);
        converters.put(DatabaseType.DATABASE_AUTO_REWARD, RouteCache::save);
        converters.put(DatabaseType.MARKET_DATABASE, MarketCache::save);
        // Runs last so it sees every put; calling it earlier would throw for types added further
        // down.
        checkAllPresent();
    }

    /**
     * Walks the constants in declaration order and throws on the first one without a converter, so
     * one failure reports only one missing name. For example, a constant lacking a put aborts
     * construction with the message "Absent converter for " followed by its name. Since
     * DatabaseCache builds a ConverterRegistry in a field initializer, creating a DatabaseCache
     * would fail the same way.
     */
    private void checkAllPresent() {
        StringBuilder message;
        for (DatabaseType databaseType : DatabaseType.values()) {
            if (converters.containsKey(databaseType)) {
                continue;
            }
            // The builder is only made once a gap is found, so the normal path allocates nothing.
            message = new StringBuilder();
            message = message.append("Absent converter for ");
            message = message.append(databaseType.name());
            throw new RuntimeException(message.toString());
        }
    }

    /**
     * Invokes the save method afresh on each call and returns its message as is. A type that
     * passed the constructor check always has an entry; a null type finds none, so get returns
     * null and the apply call throws NullPointerException. Exceptions thrown by the save method
     * pass straight through.
     */
    public MessageLite convert(DatabaseType databaseType) {
        return converters.get(databaseType).apply();
    }

    /**
     * Private, so only this class's constructor supplies converters; its single method lets each
     * static save reference be stored as one value type.
     */
    private interface Converter {
        MessageLite apply();
    }
}
