package standin.server;

import app.common.core.proto.generated.PatchProtos.PatchFileProto;
import app.common.core.proto.generated.PatchProtos.PatchListProto;
import game.shared.common.checksum.Checksums;
import game.shared.common.commands.Command;
import net.ixvevel.Packet;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the patch server. It accepts
 * every client version and lists the patch files it was given (none unless addFile is called), so
 * by default the client keeps the assets it has.
 */
public class PatchService implements RequestHandler {

    /** checkVersion's answer that the version is accepted (PatchDownloader reads 0 as go on). */
    private static final int VERSION_ACCEPTED = 0;

    private final Map<String, byte[]> files = new ConcurrentSkipListMap<>();

    /** Lists a file for the clients to download, under its path in the content folder. */
    public void addFile(String path, byte[] data) {
        files.put(path, data.clone());
    }

    @Override
    public void handle(Request request) {
        int id = request.getMethodId();
        if (id == Command.checkVersion.getId()) {
            // I version code, S client version
            request.okInt(VERSION_ACCEPTED);
        } else if (id == Command.getPatchContainer.getId()) {
            // I version code, I platform / B(PatchList): path, size, CRC-32 of each file
            PatchListProto.Builder list = PatchListProto.newBuilder();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                list.addFiles(PatchFileProto.newBuilder().setPath(file.getKey())
                        .setSize(file.getValue().length).setHash(Checksums.checksum(file.getValue())));
            }
            request.ok(list.build());
        } else if (id == Command.getPatchFile.getId()) {
            // S path, I from, I to, I version code, I platform / B(the bytes from..to)
            Packet in = request.getPacket();
            String path = in.readString();
            int from = in.readInt();
            int to = in.readInt();
            byte[] data = files.get(path);
            if (data == null || from < 0 || from > to || to > data.length) {
                request.fail("FILE_NOT_FOUND", path);
                return;
            }
            Packet reply = request.reply();
            reply.writeBytes(Arrays.copyOfRange(data, from, to));
            request.send(reply);
        } else {
            request.fail("UNKNOWN_METHOD", String.valueOf(id));
        }
    }
}
