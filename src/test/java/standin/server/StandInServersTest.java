package standin.server;

import app.archive.ZipEntryExtractor;
import app.common.core.proto.generated.PatchProtos.PatchListProto;
import app.converter.ParserRegistry;
import app.messages.CarProto;
import app.messages.MessageTypes;
import app.messages.SettingsProto;
import app.rpc.RpcCommand;
import game.shared.common.checksum.Checksums;
import game.shared.common.commands.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the stand-in servers on loopback and logs in as the client does (connect with the AES
 * handshake, checkVersion, checkBan, load, init), then buys a car, with a small frame writer and reader
 * of the client's format.
 */
public class StandInServersTest {

    private StandInServers servers;

    @Before
    public void start() throws Exception {
        servers = new StandInServers("127.0.0.1", 0, 0);
        servers.start();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void patchServerAcceptsTheVersionAndListsNoFiles() throws Exception {
        try (Frames frames = new Frames(servers.getPatchPort())) {
            Frames.Reply version = frames.call(Command.checkVersion.getId(), body -> {
                body.writeInt(StandInServers.CLIENT_VERSION);
                writeString(body, "1.0");
            });
            assertEquals(0, version.flags);
            assertEquals(0, version.body.getInt());

            Frames.Reply container = frames.call(Command.getPatchContainer.getId(), body -> {
                body.writeInt(StandInServers.CLIENT_VERSION);
                body.writeInt(0);
            });
            assertEquals(0, container.flags);
            assertEquals(0, PatchListProto.parseFrom(readBytes(container.body)).getFilesCount());
        }
    }

    @Test
    public void gameServerAnswersTheLoginSequence() throws Exception {
        try (Frames frames = new Frames(servers.getGamePort())) {
            frames.connectEncrypted();

            Frames.Reply version = frames.call(RpcCommand.checkVersion.getId(),
                    body -> body.writeInt(StandInServers.CLIENT_VERSION));
            assertEquals(0, version.flags);
            long dbHash = version.body.getLong();

            Frames.Reply ban = frames.call(RpcCommand.checkBan.getId(), body -> {
                writeString(body, "uuid-1");
                writeString(body, "DEMO");
                writeString(body, "demo-1");
            });
            assertEquals(0, ban.flags);
            assertFalse(ban.body.hasRemaining());

            Frames.Reply load = frames.call(RpcCommand.load.getId(),
                    body -> writeBytes(body, MessageTypes.DatabaseRefs.getDefaultInstance().toByteArray()));
            assertEquals(0, load.flags);
            MessageTypes.Settings database = readDatabase(load.body);
            assertEquals(dbHash, Checksums.checksum(database.toByteArray()));
            assertTrue(database.getEntries().getItemsCount() > 1);
            assertTrue(database.getProtoRecords().getItemsCount() > 1);

            Frames.Reply init = frames.call(RpcCommand.init.getId(), body -> {
                writeString(body, "uuid-1");
                writeString(body, "DEMO");
                writeString(body, "demo-1");
                writeString(body, "");
                writeString(body, "");
                writeString(body, "");
                writeString(body, "UTC");
                writeString(body, "en");
                body.writeLong(System.currentTimeMillis());
                body.writeInt(0);
            });
            assertEquals(0, init.flags);
            SettingsProto.Settings player = SettingsProto.Settings.parseFrom(readBytes(init.body));
            assertTrue(player.getId() > 0);
            assertEquals(0, player.getGarage().getCarsCount());
            assertTrue(init.body.getLong() > 0);
            assertEquals("UTC", new String(readBytes(init.body), StandardCharsets.UTF_8));
            assertEquals(0, init.body.getInt());
            assertFalse(init.body.hasRemaining());

            app.messages.CatalogTables.CarMessage car = database.getEntries().getItems(1);
            int carId = car.getBase().getKey().getLevel();
            Frames.Reply bought = frames.call(RpcCommand.buyCar.getId(), body -> {
                body.writeInt(carId);
                body.writeInt(-1);
            });
            assertEquals(0, bought.flags);
            SettingsProto.Settings after = SettingsProto.Settings.parseFrom(readBytes(bought.body));
            assertEquals(1, after.getGarage().getCarsCount());
            CarProto.Car owned = after.getGarage().getCars(0);
            assertEquals(carId, owned.getColumnCount());
            assertEquals(owned.getTimestamp(), after.getGarage().getCurrentId());
            assertEquals(player.getMoney().getMoney() - car.getBase().getPrice().getMoney(), after.getMoney().getMoney());

            Frames.Reply unpaid = frames.call(RpcCommand.inappPurchase.getId(),
                    body -> writeBytes(body, new byte[0]));
            assertTrue(unpaid.flags != 0);
        }
    }

    /** Each table as DatabaseLoader reads it: I type, B(zip of the table), into the Settings field type + 1. */
    private static MessageTypes.Settings readDatabase(ByteBuffer body) throws IOException {
        ParserRegistry parsers = new ParserRegistry();
        ZipEntryExtractor extractor = new ZipEntryExtractor();
        MessageTypes.Settings.Builder settings = MessageTypes.Settings.newBuilder();
        int tables = 0;
        while (body.remaining() >= 4) {
            MessageTypes.DatabaseType type = MessageTypes.DatabaseType.forNumber(body.getInt());
            byte[] table = extractor.extract(readBytes(body), new byte[1024]);
            settings.setField(MessageTypes.Settings.getDescriptor().findFieldByNumber(type.getNumber() + 1),
                    parsers.parse(type, table));
            tables++;
        }
        assertEquals(MessageTypes.DatabaseType.values().length, tables);
        return settings.build();
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        writeBytes(out, value.getBytes(StandardCharsets.UTF_8));
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] readBytes(ByteBuffer in) {
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        return bytes;
    }

    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    /** The client's frames: [int length][SHA-256 of method, seq, seed, body][int method][int flags][int seq][body]. */
    private static class Frames implements AutoCloseable {

        static class Reply {
            int flags;
            ByteBuffer body;
        }

        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;
        private int sequence;
        private Cipher encrypter;
        private Cipher decrypter;

        Frames(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            socket.setSoTimeout(10000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        void connectEncrypted() throws Exception {
            long seed = 0x1234_5678_9abcL;
            Reply reply = call(Command.connect.getId(), body -> body.writeLong(seed ^ 0x55555555));
            assertEquals(0, reply.flags);
            long serverSeed = reply.body.getLong() ^ 0x55555555;
            ByteBuffer key = ByteBuffer.allocate(16).putLong(seed).putLong(serverSeed);
            SecretKeySpec spec = new SecretKeySpec(key.array(), "AES");
            encrypter = Cipher.getInstance("AES/ECB/PKCS5Padding");
            encrypter.init(Cipher.ENCRYPT_MODE, spec);
            decrypter = Cipher.getInstance("AES/ECB/PKCS5Padding");
            decrypter.init(Cipher.DECRYPT_MODE, spec);
        }

        Reply call(int method, Body body) throws Exception {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            body.write(new DataOutputStream(bytes));
            byte[] plain = bytes.toByteArray();
            int seq = ++sequence;
            byte[] sent = encrypter != null ? encrypter.doFinal(plain) : plain;
            out.writeInt(32 + 12 + sent.length);
            out.write(digest(method, seq, plain));
            out.writeInt(method);
            out.writeInt(0);
            out.writeInt(seq);
            out.write(sent);
            out.flush();

            int length = in.readInt();
            byte[] digest = new byte[32];
            in.readFully(digest);
            Reply reply = new Reply();
            assertEquals(method, in.readInt());
            reply.flags = in.readInt();
            assertEquals(seq, in.readInt());
            byte[] received = new byte[length - 44];
            in.readFully(received);
            byte[] body2 = decrypter != null ? decrypter.doFinal(received) : received;
            assertArrayEquals(digest(method, seq, body2), digest);
            reply.body = ByteBuffer.wrap(body2);
            assertNotNull(reply.body);
            return reply;
        }

        private static byte[] digest(int method, int seq, byte[] body) throws Exception {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(ByteBuffer.allocate(12).putInt(method).putInt(seq).putInt(StandInServers.CLIENT_VERSION).array());
            return sha.digest(Arrays.copyOf(body, body.length));
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
