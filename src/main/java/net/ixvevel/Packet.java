/*
 * Holds one message: a method id, flags, a sequence number, an optional digest and a growable body
 * that writers append to and readers consume in order. send builds the wire frame: a length int, a
 * SHA-256 digest, the three header ints, then the body, encrypted when a cipher is set. It
 * fragments the frame over UDP when a remote address is set, or otherwise writes it to the
 * channel. Instances are recycled through a libGDX pool via the PacketFactory, and send hands the
 * packet back to its factory when done.
 */
package net.ixvevel;

import com.badlogic.gdx.utils.Pool;

import io.netty.buffer.Unpooled;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Packet implements Pool.Poolable {
    private static final Charset CHARSET = Charset.forName("UTF-8");
    private static int instanceCount = 0;
    /**
     * Shared by every packet and mixed into each hash, so both ends need the same seed for digests
     * to match.
     */
    private static int seed;

    private byte[] digest = null;
    private int methodId = 0;
    private int flags = 0;
    private int sequenceNumber = 0;
    private InetSocketAddress remoteAddress;
    private io.netty.buffer.ByteBuf body;
    private boolean pooled = false;
    private int attempts = 0;
    private PacketFactory factory;
    private MessageDigest sha256;
    private LockedCipher cipher;

    Packet() {
        try {
            // If the algorithm is unavailable, sha256 stays null.
            sha256 = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            sha256 = null;

        }
        instanceCount++;
        body = Unpooled.buffer();
    }

    public static void setSeed(int seed) {
        Packet.seed = seed;
    }

    /**
     * Hashes the method id, sequence number and seed as big-endian ints, then the body's readable
     * bytes. Flags are not included. Copying the body does not move its reader index.
     */
    public static byte[] computeHash(Packet p, MessageDigest digest) {
        byte[] bytes;
        if (p.getBody().readableBytes() > 0)
            bytes = io.netty.buffer.ByteBufUtil.getBytes(p.getBody());
        else
            bytes = new byte[0];

        digest.reset();
        digest.update(toBytes(p.getMethodId()));
        digest.update(toBytes(p.getSequenceNumber()));
        digest.update(toBytes(seed));
        return bytes.length > 0 ? digest.digest(bytes) : digest.digest();
    }

    /**
     * Big-endian; for example, 258 becomes the bytes 0, 0, 1, 2.
     */
    private static byte[] toBytes(int i) {
        return new byte[]{
                (byte) (i >>> 24),
                (byte) (i >>> 16),
                (byte) (i >>> 8),
                (byte) i};
    }

    public void setRemoteAddress(InetSocketAddress host) {
        this.remoteAddress = host;
    }

    public void setSequenceNumber(int packId) {
        this.sequenceNumber = packId;
    }

    void setDigest(byte[] digest) {
        this.digest = digest;
    }

    /**
     * Length-prefixed. For example, 3 bytes are written as a 4-byte length of 3 followed by the
     * bytes, 7 bytes in total; readBytes expects this layout.
     */
    public void writeBytes(byte[] bytes) {
        this.body.writeInt(bytes.length);
        this.body.writeBytes(bytes);
    }

    public void writeFloat(float value) {
        this.body.writeFloat(value);
    }

    public void writeInt(int value) {
        this.body.writeInt(value);
    }

    public void writeLong(long value) {
        this.body.writeLong(value);
    }

    /**
     * Encoded as UTF-8 and read back by readString.
     */
    public void writeString(String value) {
        this.writeBytes(value.getBytes(CHARSET));
    }

    public void send(io.netty.channel.Channel context, boolean isClient) {
        byte[] bytes;
        if (getBody().readableBytes() > 0)
            bytes = io.netty.buffer.ByteBufUtil.getBytes(getBody());
        else
            bytes = new byte[0];
        // Only the payload copy is encrypted. computeHash below reads the plain body, so the
        // digest covers the unencrypted bytes.
        if (cipher != null) {
            try {
                bytes = cipher.transform(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // methodId 4 + flags 4 + sequenceNumber 4

        int length = bytes.length + 12;
        byte[] digest = computeHash(this, sha256);
        if (digest != null)
            length += 32;
        io.netty.buffer.ByteBuf buffer = Unpooled.buffer();
        buffer.writeInt(length);
        if (digest != null)
            buffer.writeBytes(digest);
        buffer.writeInt(getMethodId());
        buffer.writeInt(getFlags());
        buffer.writeInt(getSequenceNumber());
        buffer.writeBytes(bytes);

        // UDP path: the frame buffer and this packet are released even if fragmenting throws.
        if (remoteAddress != null) {
            try {
                Datagram.sendFragments(this, context, buffer);
            } finally {
                buffer.release();
                release();
            }
        } else {
            // Stream path: only the client flushes at once; otherwise the write waits for a later
            // flush on the channel.
            context.write(buffer);
            if (isClient)
                context.flush();
            release();
        }
    }

    public io.netty.buffer.ByteBuf getBody() {
        return body;
    }


    public int getFlags() {
        return flags;
    }

    public int getMethodId() {
        return methodId;
    }

    public InetSocketAddress getRemoteAddress() {
        return remoteAddress;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public byte[] getDigest() {
        return digest;
    }

    public boolean hasFlags() {
        return getFlags() != 0;
    }

    public boolean canReadInt() {
        return body.isReadable(4);
    }

    public boolean canReadFloat() {
        return body.isReadable(4);
    }

    public boolean hasNoFlags() {
        return getFlags() == 0;
    }

    public boolean hasReadable() {
        return body.isReadable();
    }

    public boolean isPooled() {
        return pooled;
    }

    /**
     * Checks the length prefix against the remaining bytes, so a negative or oversized length
     * throws before any array is allocated.
     */
    public byte[] readBytes() {
        int len = this.body.readInt();
        if (len < 0 || len > body.readableBytes())
            throw new IndexOutOfBoundsException("length " + len + " exceeds readable bytes " + body.readableBytes());
        byte[] bytes = new byte[len];
        body.readBytes(bytes, 0, len);
        return bytes;
    }

    public int readInt() {
        return body.readInt();
    }

    public long readLong() {
        return body.readLong();
    }

    public String readString() {
        return new String(this.readBytes(), Charset.forName("UTF-8"));
    }

    /**
     * Runs when the pool frees the packet. The body is cleared but kept for reuse, and pooled is
     * set to true so handlers skip a second release.
     */
    @Override
    public void reset() {
        digest = null;
        methodId = 0;
        flags = 0;
        sequenceNumber = 0;
        remoteAddress = null;
        body.clear();
        pooled = true;
        attempts = 0;
    }

    /**
     * Returns the packet to its factory; a missing factory or a failure is printed rather than
     * thrown.
     */
    public void release() {
        try {
            factory.releasePacket(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves reads back to the marked reader index, 0 unless marked otherwise, so a body can be
     * read again from the start.
     */
    public void flip() {
        body.resetReaderIndex();
    }


    @Override
    public String toString() {
        return "Pack{" +
                "m" + methodId +
                "/s" + sequenceNumber +
                '}';
    }


    public void setCipher(LockedCipher cipher) {
        this.cipher = cipher;
    }

    public void setFlags(int fl) {
        this.flags = fl;
    }

    void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setMethodId(int methodId) {
        this.methodId = methodId;
    }

    public void setFactory(PacketFactory factory) {
        this.factory = factory;
    }

    void setPooled(boolean pooled) {
        this.pooled = pooled;
    }

}
