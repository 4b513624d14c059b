/*
 * Rebuilds one complete Settings message from a map of raw database payloads keyed by
 * DatabaseType. load stores the map and runs buildSave, which asks loadDatabase for each database
 * in turn. A type present in the map is passed through the ZipExtractor when there is one and then
 * parsed by the ParserRegistry. A type absent from the map is taken from its static registry
 * cache's save method. The map and the scratch buffer are instance state read by every
 * loadDatabase call, so calls to load on one instance must not overlap.
 */
package app.gamedata.save;

import app.archive.ZipExtractor;
import app.converter.ParserRegistry;
import app.messages.MessageTypes;
import app.messages.MessageTypes.DatabaseType;
import app.messages.MessageTypes.Settings;
import app.registry.BadgeCache;
import app.registry.BeaconCache;
import app.registry.TicketCache;
import app.registry.DriveTractionSwapCache;
import app.registry.ConfigIndexSet;
import app.registry.CounterIndex;
import app.registry.EcuCache;
import app.registry.EngineCache;
import app.registry.EngineIndex;
import app.registry.FrameCache;
import app.registry.GaugeIndex;
import app.registry.CamshaftsCache;
import app.registry.GearIndex;
import app.registry.LootBoxCache;
import app.registry.DecalCache;
import app.registry.ItemCache;
import app.registry.UpgradeSetCache;
import app.registry.EngineSwapCache;
import app.registry.ItemRecordIndex;
import app.registry.VillyBarCache;
import app.registry.KeyValueCache;
import app.registry.BlueprintCache;
import app.registry.LevelCache;
import app.registry.TiresCache;
import app.registry.LinkRecordCache;
import app.registry.MarketCache;
import app.registry.TimingGearCache;
import app.registry.SafetyCageCache;
import app.registry.NestedCache;
import app.registry.ObjectCache;
import app.registry.PanelCache;
import app.registry.DriveTractionCache;
import app.registry.BrakesCache;
import app.registry.ProfileCache;
import app.registry.ProtoRecordIndex;
import app.registry.MassBalanceSwapCache;
import app.registry.DifferentialCache;
import app.registry.RootCache;
import app.registry.RouteCache;
import app.registry.TransmissionCache;
import app.registry.SensorIndex;
import app.registry.SettingsCache;
import app.registry.SignalCache;
import app.registry.OilCoolerCache;
import app.registry.SkillCache;
import app.registry.SlotCache;
import app.registry.SlotIndex;
import app.registry.SortedCache;
import app.registry.SortedEntryIndex;
import app.registry.SpringCache;
import app.registry.StageCache;
import app.registry.StatCache;
import app.registry.StockMarketCache;
import app.registry.StopCache;
import app.registry.MassBalanceCache;
import app.registry.TaskCache;
import app.registry.BrakePadsCache;
import app.registry.SuspensionCache;
import app.registry.OilInjectorsCache;
import app.registry.CouponCache;
import app.registry.PneumaticSuspensionCache;
import app.registry.PneumoShifterCache;
import app.registry.LootTableCache;
import app.registry.RadiatorCache;
import app.registry.RewardCache;
import app.registry.SafetyCageSwapCache;
import app.function.ResultSupplier;

import java.io.IOException;
import java.util.Map;

import static app.messages.MessageTypes.DatabaseType.*;

public class DatabaseLoader {

   /**
    * Turns each payload into the message for its DatabaseType; parse is given the type, so this
    * one registry serves every database in buildSave.
    */
   private final ParserRegistry buffer;
   /**
    * When null, payloads are treated as already parseable and go straight to the parser.
    */
   public final ZipExtractor codec;
   /**
    * Working buffer handed to each extract call; it is 1024 bytes when an extractor exists and
    * zero length otherwise, because it is only used in the extractor branch.
    */
   final byte[] scratch;

   /**
    * Set by load just before buildSave runs and only read by loadDatabase; it stays null until the
    * first load.
    */
   private Map<DatabaseType, byte[]> rawDatabases;

   public DatabaseLoader(ZipExtractor codec) {

      this.buffer = new ParserRegistry();
      this.codec = codec;
      this.scratch = new byte[(codec != null) ? 1024 : 0];
   }

   /**
    * Each line pairs one DatabaseType with a setter and the save method of the matching cache, and
    * the setter names do not follow the type names, so a changed line must keep all three in step.
    * loadDatabase casts the parsed message without a check, so a type whose parser yields a
    * different class than the setter takes fails with ClassCastException at that setter call. The
    * first IOException from any database stops the build, and no Settings is returned.
    */
   private Settings buildSave() throws IOException {

      Settings.Builder settings = Settings.newBuilder();

      settings.setFrames(loadDatabase(DISK_DATABASE, FrameCache::save));
      settings.setLinks(loadDatabase(TIRES_DATABASE, TiresCache::save));
      settings.setSprings(loadDatabase(SPRING_DATABASE, SpringCache::save));
      settings.setTracks(loadDatabase(SUSPENSION_DATABASE, SuspensionCache::save));
      settings.setUnits(loadDatabase(PNEUMO_DATABASE, PneumaticSuspensionCache::save));
      settings.setPorts(loadDatabase(BRAKE_DATABASE, BrakesCache::save));
      settings.setTerminals(loadDatabase(BRAKE_PAD_DATABASE, BrakePadsCache::save));
      settings.setGauges(loadDatabase(TUNING_DATABASE, GaugeIndex::saveGauges));
      settings.setEngines(loadDatabase(TURBO1_DATABASE, EngineIndex::saveEngines));
      settings.setGears(loadDatabase(TURBO2_DATABASE, GearIndex::saveGears));
      settings.setGroups(loadDatabase(DECAL_DATABASE, DecalCache::save));
      settings.setSchedules(loadDatabase(TRANSMISSION_DATABASE, TransmissionCache::saveTransmissions));
      settings.setRewards(loadDatabase(DIFFERENTIAL_DATABASE, DifferentialCache::save));
      settings.setEntries(loadDatabase(CAR_DATABASE, SortedEntryIndex::saveEntries));
      settings.setSlots(loadDatabase(COLOR_DATABASE, SlotIndex::saveItems));
      settings.setItemRecords(loadDatabase(TOURNAMENT_DATABASE, ItemRecordIndex::saveItems));
      settings.setProfiles(loadDatabase(DatabaseType.LOOT_DATABASE, ProfileCache::save));
      settings.setProtoRecords(loadDatabase(TRACK_DATABASE, ProtoRecordIndex::saveRecords));
      settings.setLanes(loadDatabase(DatabaseType.BLUEPRINT_GENERIC_DATABASE, BlueprintCache::save));
      settings.setEngineList(loadDatabase(DatabaseType.ENGINE_DATABASE, EngineCache::save));
      settings.setPanels(loadDatabase(INTAKE_DATABASE, PanelCache::save));
      settings.setObjects(loadDatabase(EXHAUST_DATABASE, ObjectCache::save));
      settings.setMarkers(loadDatabase(TIMING_GEAR_DATABASE, TimingGearCache::save));
      settings.setGates(loadDatabase(CAMSHAFT_DATABASE, CamshaftsCache::save));
      settings.setEcus(loadDatabase(ECU_DATABASE, EcuCache::save));
      settings.setSignals(loadDatabase(OIL_COOLER_DATABASE, OilCoolerCache::saveOilCoolers));
      settings.setTrackList(loadDatabase(OIL_INJECTORS_DATABASE, OilInjectorsCache::saveOilInjectors));
      settings.setWidgets(loadDatabase(RADIATOR_DATABASE, RadiatorCache::save));
      settings.setVariants(loadDatabase(PNEUMO_SHIFTER_DATABASE, PneumoShifterCache::save));
      settings.setJewels(loadDatabase(VILLY_BAR_DATABASE, VillyBarCache::save));
      settings.setMarkers2(loadDatabase(SAFETY_CAGE_DATABASE, SafetyCageCache::save));
      settings.setRoot(loadDatabase(DAILYQ_DATABASE, RootCache::save));
      settings.setSwitches(loadDatabase(MASS_BALANCE_DATABASE, MassBalanceCache::saveMassBalances));
      settings.setSettingValues(loadDatabase(SETTINGS_DATABASE, SettingsCache::save));
      settings.setSorted(loadDatabase(RACE_STRATEGY_SETTINGS, SortedCache::save));
      settings.setMappings(loadDatabase(UPGRADE_SLOT_SETTINGS_DATABASE, KeyValueCache::save));
      settings.setItems(loadDatabase(ITEM_SET_DATABASE, ItemCache::save));
      settings.setVehicles(loadDatabase(LOOT_BOX_LOOT_LIST_DATABASE, LootTableCache::save));
      settings.setGroupList(loadDatabase(LOOT_BOX_DATABASE, LootBoxCache::save));
      settings.setTurbos(loadDatabase(COUPON_DATABASE, CouponCache::saveCoupons));
      settings.setChannels(loadDatabase(DatabaseType.TICKET_DATABASE, TicketCache::save));
      settings.setBadges(loadDatabase(CRAFT_SCHEME_DATABASE, BadgeCache::save));
      settings.setItems2(loadDatabase(CRAFT_GROUP_DATABASE, UpgradeSetCache::save));
      settings.setNested(loadDatabase(CRAFT_RECIPE_DATABASE, NestedCache::save));
      settings.setCounters(loadDatabase(CONTRACT_DATABASE, CounterIndex::saveCounters));
      settings.setSensors(loadDatabase(CONTRACT_TASK_DATABASE, SensorIndex::saveSensors));
      settings.setConfigs(loadDatabase(CHAMPIONSHIP_DATABASE, ConfigIndexSet::saveConfigs));
      settings.setSlotList(loadDatabase(VINYL_MARKET_BLOCK_DATABASE, SlotCache::save));
      settings.setStats(loadDatabase(VINYL_TAG_DATABASE, StatCache::save));
      settings.setTasks(loadDatabase(VINYL_FILTER_CATEGORIES_DATABASE, TaskCache::save));
      settings.setLevels(loadDatabase(VINYL_MARKET_STRIKES_DATABASE, LevelCache::save));
      settings.setStages(loadDatabase(STAGE_DATABASE, StageCache::save));
      settings.setStops(loadDatabase(TOP_AWARDS, StopCache::save));
      settings.setStockSlots(loadDatabase(STOCK_MARKET, StockMarketCache::save));
      settings.setLinkRecords(loadDatabase(STOCK_MARKET_SLOT, LinkRecordCache::save));
      settings.setParts(loadDatabase(DRIVE_TRACTION, DriveTractionCache::save));
      settings.setComponents(loadDatabase(DRIVE_TRACTION_SWAP, DriveTractionSwapCache::save));
      settings.setItemList(loadDatabase(ENGINE_SWAP, EngineSwapCache::save));
      settings.setRelays(loadDatabase(MASS_BALANCE_SWAP, MassBalanceSwapCache::saveRelays));
      settings.setZones(loadDatabase(SAFETY_CAGE_SWAP, SafetyCageSwapCache::save));
      settings.setBeacons(loadDatabase(SWAP_BONUSES, BeaconCache::save));
      settings.setSkills(loadDatabase(PREMIUM_TOKEN, SkillCache::save));
      settings.setSignals2(loadDatabase(GAME_TASK, SignalCache::save));
      settings.setZoneList(loadDatabase(ALL_COMPLETED_REWARD, RewardCache::save));
      settings.setRoutes(loadDatabase(DATABASE_AUTO_REWARD, RouteCache::save));
      settings.setMarket(loadDatabase(MARKET_DATABASE, MarketCache::save));

      // Every field above is set, since loadDatabase has no path that skips a type; it returns
      // either the parsed message or the cached one.
      return settings.build();
   }

   // Databases missing from the received map fall back to the locally cached data
   private <T extends com.google.protobuf.GeneratedMessageV3> T loadDatabase(MessageTypes.DatabaseType type, ResultSupplier<T> cache) throws IOException {

      // Presence is tested with containsKey, so a type mapped to null bytes still takes the parse
      // branch instead of the fallback. A null map makes this call throw NullPointerException.
      if (!rawDatabases.containsKey(type)) {
         // For map-backed caches such as DriveTractionCache, save copies a static map that stays
         // null until that cache's load runs, so this fallback needs the cache to have been loaded
         // first.
         return cache.get();
      } else {

         byte[] bytes;
         // Without an extractor the stored bytes are parsed exactly as received; with one, the
         // shared scratch array is handed to each extract call in turn.
         if (codec == null) {
            bytes = rawDatabases.get(type);
         } else {
            bytes = codec.extract(rawDatabases.get(type), scratch);
         }

         // The cast is unchecked: T is inferred from the cache's save return type, not from what
         // parse returns, so a mismatch shows up only where the caller uses the result.
         return (T) buffer.parse(type, bytes);
      }
   }

   /**
    * Each call replaces the stored map, and nothing carries over from an earlier call. Example: a
    * map holding only ENGINE_DATABASE bytes yields a Settings whose engine list is parsed from
    * those bytes and whose other fields all come from their caches.
    */
   public Settings load(Map<MessageTypes.DatabaseType, byte[]> databases) throws IOException {
      rawDatabases = databases;
      return buildSave();
   }
}
