/*
 * Maps every DatabaseType to the parseFrom(byte[]) factory of a generated protobuf message class,
 * so raw bytes for a given type can be decoded into its typed message. The constructor registers
 * each factory and then checks that the map covers the whole enum, throwing if any constant is
 * missing. parse looks the type up and runs the factory on the caller's bytes. The result comes
 * back as GeneratedMessageV3, so callers cast to the concrete class tied to the type they passed.
 */
package app.converter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.GeneratedMessageV3;

import app.messages.MessageTypes;
import app.messages.MessageTypes.DatabaseType;

import java.util.HashMap;
import java.util.Map;

public class ParserRegistry {

    /**
     * Filled only by the constructor and never changed afterward, so a type maps to the same
     * factory for the registry's whole lifetime.
     */
    private final Map<DatabaseType, Parser> parsers = new HashMap<>();

    /**
     * Each parseFrom reference resolves to the overload taking byte[], which the Parser signature
     * selects, and its return type must be a GeneratedMessageV3 subtype for the reference to
     * compile. Put order, which differs from ConverterRegistry's, has no effect on lookups.
     */
    public ParserRegistry() {
        parsers.put(DatabaseType.DISK_DATABASE, MessageTypes.OptionsSubtype9::parseFrom);
        parsers.put(DatabaseType.TIRES_DATABASE, MessageTypes.Extra::parseFrom);
        parsers.put(DatabaseType.SPRING_DATABASE, MessageTypes.Margin::parseFrom);
        parsers.put(DatabaseType.SUSPENSION_DATABASE, MessageTypes.RecordList::parseFrom);
        parsers.put(DatabaseType.PNEUMO_DATABASE, MessageTypes.CatalogList::parseFrom);
        parsers.put(DatabaseType.BRAKE_DATABASE, MessageTypes.Geometry::parseFrom);
        parsers.put(DatabaseType.BRAKE_PAD_DATABASE, MessageTypes.Feature2::parseFrom);
        parsers.put(DatabaseType.TUNING_DATABASE, MessageTypes.ItemList6::parseFrom);
        parsers.put(DatabaseType.TURBO1_DATABASE, MessageTypes.IndexList::parseFrom);
        parsers.put(DatabaseType.TURBO2_DATABASE, MessageTypes.EntryList3::parseFrom);
        parsers.put(DatabaseType.DECAL_DATABASE, MessageTypes.Bundle4::parseFrom);
        parsers.put(DatabaseType.TRANSMISSION_DATABASE, MessageTypes.TagList::parseFrom);
        parsers.put(DatabaseType.DIFFERENTIAL_DATABASE, MessageTypes.ItemList9::parseFrom);
        parsers.put(DatabaseType.CAR_DATABASE, MessageTypes.Hint::parseFrom);
        parsers.put(DatabaseType.COLOR_DATABASE, MessageTypes.EntryList::parseFrom);
        parsers.put(DatabaseType.TOURNAMENT_DATABASE, MessageTypes.ItemList4::parseFrom);
        parsers.put(DatabaseType.LOOT_DATABASE, MessageTypes.Background::parseFrom);
        parsers.put(DatabaseType.TRACK_DATABASE, MessageTypes.Bundle3::parseFrom);
        parsers.put(DatabaseType.BLUEPRINT_GENERIC_DATABASE, MessageTypes.Cursor2::parseFrom);
        parsers.put(DatabaseType.ENGINE_DATABASE, MessageTypes.ItemList14::parseFrom);
        parsers.put(DatabaseType.INTAKE_DATABASE, MessageTypes.Blocks::parseFrom);
        parsers.put(DatabaseType.EXHAUST_DATABASE, MessageTypes.Band::parseFrom);
        parsers.put(DatabaseType.TIMING_GEAR_DATABASE, MessageTypes.Bundle2::parseFrom);
        parsers.put(DatabaseType.CAMSHAFT_DATABASE, MessageTypes.Batch2::parseFrom);
        parsers.put(DatabaseType.ECU_DATABASE, MessageTypes.EcuList::parseFrom);
        parsers.put(DatabaseType.OIL_COOLER_DATABASE, MessageTypes.RepeatedItemsS::parseFrom);
        parsers.put(DatabaseType.OIL_INJECTORS_DATABASE, MessageTypes.Details::parseFrom);
        parsers.put(DatabaseType.RADIATOR_DATABASE, MessageTypes.EntryList5::parseFrom);
        parsers.put(DatabaseType.PNEUMO_SHIFTER_DATABASE, MessageTypes.Format::parseFrom);
        parsers.put(DatabaseType.VILLY_BAR_DATABASE, MessageTypes.LocationList::parseFrom);
        parsers.put(DatabaseType.SAFETY_CAGE_DATABASE, MessageTypes.EntryList7::parseFrom);
        parsers.put(DatabaseType.DAILYQ_DATABASE, MessageTypes.PageList2::parseFrom);
        parsers.put(DatabaseType.MASS_BALANCE_DATABASE, MessageTypes.Entries::parseFrom);
        parsers.put(DatabaseType.SETTINGS_DATABASE, MessageTypes.Items::parseFrom);
        parsers.put(DatabaseType.RACE_STRATEGY_SETTINGS, MessageTypes.Footer::parseFrom);
        parsers.put(DatabaseType.UPGRADE_SLOT_SETTINGS_DATABASE, MessageTypes.LabelList::parseFrom);
        parsers.put(DatabaseType.ITEM_SET_DATABASE, MessageTypes.Filter2::parseFrom);
        parsers.put(DatabaseType.LOOT_BOX_LOOT_LIST_DATABASE, MessageTypes.ItemList5::parseFrom);
        parsers.put(DatabaseType.LOOT_BOX_DATABASE, MessageTypes.RecordList3::parseFrom);
        parsers.put(DatabaseType.COUPON_DATABASE, MessageTypes.MessageM::parseFrom);
        parsers.put(DatabaseType.TICKET_DATABASE, MessageTypes.ItemList3::parseFrom);
        parsers.put(DatabaseType.CRAFT_SCHEME_DATABASE, MessageTypes.ItemList8::parseFrom);
        parsers.put(DatabaseType.CRAFT_GROUP_DATABASE, MessageTypes.Batch3::parseFrom);
        parsers.put(DatabaseType.CRAFT_RECIPE_DATABASE, MessageTypes.Selection::parseFrom);

        // A repeated key would keep only its later factory, and the presence check below does not
        // look at which factory a type holds.
        parsers.put(DatabaseType.CONTRACT_DATABASE, MessageTypes.EntryList2::parseFrom);
        parsers.put(DatabaseType.CONTRACT_TASK_DATABASE, MessageTypes.Label2::parseFrom);
        parsers.put(DatabaseType.CHAMPIONSHIP_DATABASE, MessageTypes.Invoice::parseFrom);
        parsers.put(DatabaseType.VINYL_MARKET_BLOCK_DATABASE, MessageTypes.PageIndex::parseFrom);
        parsers.put(DatabaseType.VINYL_TAG_DATABASE, MessageTypes.EntryList6::parseFrom);
        parsers.put(DatabaseType.VINYL_FILTER_CATEGORIES_DATABASE, MessageTypes.ItemList7::parseFrom);
        parsers.put(DatabaseType.VINYL_MARKET_STRIKES_DATABASE, MessageTypes.EntryList4::parseFrom);
        parsers.put(DatabaseType.STAGE_DATABASE, MessageTypes.ItemList12::parseFrom);
        parsers.put(DatabaseType.TOP_AWARDS, MessageTypes.GroupList::parseFrom);
        parsers.put(DatabaseType.STOCK_MARKET, MessageTypes.ItemList13::parseFrom);
        parsers.put(DatabaseType.STOCK_MARKET_SLOT, MessageTypes.BlockList::parseFrom);
        parsers.put(DatabaseType.GAME_TASK, MessageTypes.ItemList2::parseFrom);
        parsers.put(DatabaseType.ALL_COMPLETED_REWARD, MessageTypes.Group2::parseFrom);
        parsers.put(DatabaseType.PREMIUM_TOKEN, MessageTypes.Batch4::parseFrom);
        parsers.put(DatabaseType.DATABASE_AUTO_REWARD, MessageTypes.Catalog::parseFrom);
        parsers.put(DatabaseType.MARKET_DATABASE, MessageTypes.MarketList::parseFrom);
        parsers.put(DatabaseType.DRIVE_TRACTION, MessageTypes.ItemList11::parseFrom);
        parsers.put(DatabaseType.DRIVE_TRACTION_SWAP, MessageTypes.OptionsSubtype1::parseFrom);
        parsers.put(DatabaseType.ENGINE_SWAP, MessageTypes.ItemList::parseFrom);
        parsers.put(DatabaseType.MASS_BALANCE_SWAP, MessageTypes.RecordList4::parseFrom);
        parsers.put(DatabaseType.SAFETY_CAGE_SWAP, MessageTypes.ItemList10::parseFrom);
        parsers.put(DatabaseType.SWAP_BONUSES, MessageTypes.RecordList2::parseFrom);
        // Called after the last put so the check sees the full map.
        checkAllPresent();
    }

    /**
     * Scans the constants in declaration order and stops at the first without a parser. For
     * example, a constant with no put makes the constructor throw a RuntimeException reading
     * "Absent convertor for " plus that constant's name. Only that first name is reported even
     * when several are missing.
     */
    private void checkAllPresent() {
        StringBuilder message;
        for (DatabaseType databaseType : DatabaseType.values()) {
            if (parsers.containsKey(databaseType)) {
                continue;
            }
            message = new StringBuilder();
            message = message.append("Absent convertor for ");
            message = message.append(databaseType.name());
            throw new RuntimeException(message.toString());
        }
    }

    /**
     * Decodes the whole array as one message of the mapped class. Malformed input, such as
     * truncated bytes, raises InvalidProtocolBufferException from parseFrom. Bytes written for
     * another type can still decode without error, since protobuf keeps unrecognized fields as
     * unknown fields, so the type must match the data. A null type has no entry and fails with
     * NullPointerException.
     */
    public GeneratedMessageV3 parse(DatabaseType databaseType, byte[] data) throws InvalidProtocolBufferException {
        return parsers.get(databaseType).parse(data);
    }

    /**
     * Declares the checked exception so that parseFrom references, which throw it, fit this
     * interface; a functional interface without that throws clause would not accept them.
     */
    private interface Parser {
        GeneratedMessageV3 parse(byte[] data) throws InvalidProtocolBufferException;
    }
}
