package standin.server;

import app.messages.CarProtos2.ItemData;
import app.messages.CatalogTables.CarMessage;
import app.messages.CommentRules.PaintStoreMessage;
import app.messages.CommentRules.SeasonProto;
import app.messages.ItemTypes.ItemType;
import app.messages.MessageTypes.DatabaseType;
import app.messages.MessageTypes.Settings;
import app.schedule.ResetSchedule;
import game.shared.common.checksum.Checksums;
import net.ixvevel.Packet;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the game database (the static
 * tables: cars, parts, tracks, prices, levels), read from the data file that ships with the client
 * (protobuf text format of app.messages.MessageTypes.Settings). It is sent as the client's
 * DatabaseLoader reads it: one zip archive per table, each holding the table's message, keyed by the
 * DatabaseType whose number is the Settings field number less one. Its hash is the CRC-32 of the
 * whole Settings with every table set, as LoginStage computes it after loading.
 */
public class GameDatabase {

    public static final String RESOURCE = "/gamedata/database.txtpb";

    private final Settings settings;
    private final long hash;
    private final Map<DatabaseType, byte[]> archives = new EnumMap<>(DatabaseType.class);

    public GameDatabase(Settings source) throws IOException {
        Settings.Builder builder = source.toBuilder();
        // The client sets every table, empty or not
        for (FieldDescriptor field : Settings.getDescriptor().getFields()) {
            builder.setField(field, builder.getField(field));
        }
        // A league table (configs' v) holds from its season until the next table's; the client looks a
        // season's table up by that season (getLeagueData), so it is sent for each season up to the current one
        List<PaintStoreMessage> leagues = new ArrayList<>(builder.getConfigs().getVList());
        builder.getConfigsBuilder().clearV();
        for (int i = 0; i < leagues.size(); i++) {
            int end = i + 1 < leagues.size() ? months(leagues.get(i + 1).getBounds())
                    : months(ResetSchedule.currentPeriod().toProto()) + 1;
            for (int month = months(leagues.get(i).getBounds()); month < end; month++) {
                builder.getConfigsBuilder().addV(leagues.get(i).toBuilder()
                        .setBounds(SeasonProto.newBuilder().setYear(month / 12).setMonth(month % 12 + 1)));
            }
        }
        settings = builder.build();
        hash = Checksums.checksum(settings.toByteArray());

        for (FieldDescriptor field : Settings.getDescriptor().getFields()) {
            DatabaseType type = DatabaseType.forNumber(field.getNumber() - 1);
            if (type == null) {
                throw new IOException("no database type for Settings field " + field.getName());
            }
            archives.put(type, zip(type.name(), ((Message) settings.getField(field)).toByteArray()));
        }
    }

    public static GameDatabase load() throws IOException {
        InputStream in = GameDatabase.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException("game database not found: " + RESOURCE);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Settings.Builder builder = Settings.newBuilder();
            TextFormat.merge(reader, builder);
            return new GameDatabase(builder.build());
        }
    }

    /** A season as a count of months. */
    private static int months(SeasonProto season) {
        return season.getYear() * 12 + season.getMonth() - 1;
    }

    private static byte[] zip(String name, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    public Settings getSettings() {
        return settings;
    }

    public long getHash() {
        return hash;
    }

    /** Writes every table: I type number, B(zip of the table's message). */
    public void writeTo(Packet packet) {
        for (Map.Entry<DatabaseType, byte[]> entry : archives.entrySet()) {
            packet.writeInt(entry.getKey().getNumber());
            packet.writeBytes(entry.getValue());
        }
    }

    /**
     * The player as the client reads it (Player.fromBytes), for a rule of the client's that takes the
     * whole player: its cars are read against the client's tables, which this database fills, as
     * LoginStage.loadDbData fills them at login, when they hold no cars yet (a stand-in process of
     * its own).
     */
    public app.player.Player clientPlayer(PlayerAccount player) {
        synchronized (GameDatabase.class) {
            if (app.registry.SortedEntryIndex.sortedEntries().size == 0) {
                try {
                    java.lang.reflect.Method load = app.stage.LoginStage.class.getDeclaredMethod("loadDbData", Settings.class);
                    load.setAccessible(true);
                    load.invoke(null, settings);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return app.player.Player.fromBytes(player.toBytes());
    }

    public CarMessage findCar(int carId) {
        for (CarMessage car : settings.getEntries().getItemsList()) {
            if (car.getBase().getKey().getLevel() == carId) {
                return car;
            }
        }
        return null;
    }

    public List<CarMessage> getCars() {
        return settings.getEntries().getItemsList();
    }

    /**
     * The catalog record (name, price) of an item, found in whichever table holds items of its type,
     * or null when none does.
     */
    public ItemData findItem(ItemType type, int level) {
        for (FieldDescriptor field : Settings.getDescriptor().getFields()) {
            ItemData found = findIn((Message) settings.getField(field), type, level, 0);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ItemData findIn(Message message, ItemType type, int level, int depth) {
        if (message instanceof ItemData) {
            ItemData data = (ItemData) message;
            return data.getKey().getType() == type && data.getKey().getLevel() == level ? data : null;
        }
        if (depth > 3) {
            return null;
        }
        for (Map.Entry<FieldDescriptor, Object> entry : message.getAllFields().entrySet()) {
            if (entry.getKey().getJavaType() != FieldDescriptor.JavaType.MESSAGE) {
                continue;
            }
            List<Object> values = new ArrayList<>();
            if (entry.getKey().isRepeated()) {
                values.addAll((List<?>) entry.getValue());
            } else {
                values.add(entry.getValue());
            }
            for (Object value : values) {
                ItemData found = findIn((Message) value, type, level, depth + 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
