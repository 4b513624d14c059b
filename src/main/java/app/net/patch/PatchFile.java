package app.net.patch;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.common.core.proto.generated.PatchProtos.PatchFileProto;
import app.util.MiscUtils;

import java.util.Objects;

/**
 * A description of a file w/o the file content for versioning purposes.
 *
 */
public class PatchFile implements MessageCodec<PatchFileProto>
{
    private String path = null;
    private long   size = 0;
    private long   hash = 0;

    /**
     * Creating new PatchFile.
     * Checksum has to be calculated and given.
     *
     */
    public PatchFile(String path, long size, long hash)
    {
        if (path == null)
            throw new IllegalArgumentException("path cannot be null");

        if (path.isEmpty()) {
        }

        this.path = path.replace('\\', '/');

        this.size = size;
        this.hash = hash;
    }


    /**
     * Builds a PatchFile from a Protocol Buffer message.
     * @param proto
     */
    public PatchFile(PatchFileProto proto) {
        this.readFrom(proto);
    }

    /**
     * Returns a Protocol Buffer wrapped version of this patch file.
     * @return the PatchFileProto
     */
    public PatchFileProto toProto()
    {
        PatchFileProto.Builder b =
                PatchFileProto.newBuilder();

            if (this.path != null)
            {
                b.setPath(this.path);
                b.setSize(this.size);
                b.setHash(this.hash);
            }
            else
                throw new IllegalStateException("PatchFile: toProto: current path is null");

        return b.build();
    }

    /**
     * Replaces the fields of this PatchFile with the ones of the Protocol Buffer message.
     * @param proto - the message
     */
    @Override
    public void readFrom(PatchFileProto proto)
    {
        this.clearFields();

        this.path = proto.getPath();
        this.size = proto.getSize();
        this.hash = proto.getHash();
    }

    /**
     * Return PatchFileProto from binary Protocol Buffer.
     */
    @Override
    public PatchFileProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PatchFileProto.parseFrom(data);
    }

    /**
     * Resets all internal data to defaults.
     */
    public void clearFields()
    {
        this.path = null;
        this.size = 0;
        this.hash = 0;
    }

    public long getSize() {
        return this.size;
    }

    public String getPath() {
        return this.path;
    }

    public long getHash()
    {
        return this.hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        else
        {
            PatchFile o = (PatchFile) obj;
            return	size	== o.size &&
                    hash	== o.hash &&
                    Objects.equals(path, o.path);
        }
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.path, this.size, this.hash);
    }

    @Override
    public String toString()
    {
        return String.format("path: %s, size: %s, hash: %016x",
                !(this.path != null) ? "null" : "\"" + this.path + "\"",
                MiscUtils.formatByteCount(this.size, true), this.hash);
    }

}
