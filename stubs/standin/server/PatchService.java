package standin.server;

import app.common.core.proto.generated.PatchProtos.PatchListProto;
import game.shared.common.commands.Command;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the patch server. It accepts
 * every client version and lists no patch files, so the client keeps the assets it has.
 */
public class PatchService implements RequestHandler {

    /** checkVersion's answer that the version is accepted (PatchDownloader reads 0 as go on). */
    private static final int VERSION_ACCEPTED = 0;

    @Override
    public void handle(Request request) {
        int id = request.getMethodId();
        if (id == Command.checkVersion.getId()) {
            // I version code, S client version
            request.okInt(VERSION_ACCEPTED);
        } else if (id == Command.getPatchContainer.getId()) {
            // I version code, I platform
            request.ok(PatchListProto.getDefaultInstance());
        } else if (id == Command.getPatchFile.getId()) {
            String path = request.getPacket().readString();
            request.fail("FILE_NOT_FOUND", path);
        } else {
            request.fail("UNKNOWN_METHOD", String.valueOf(id));
        }
    }
}
