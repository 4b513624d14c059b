/*
 * Splits an outgoing encoded frame into numbered UDP fragments. On the receiving side it collects
 * the fragments of one packet into a fixed slot array until every slot is filled, then joins them
 * and decodes the result through a PacketFactory. Fragments are stored by their own index, so
 * arrival order does not matter. Duplicates and out-of-range indices are released and ignored.
 * reset releases every stored fragment buffer.
 */
package net.ixvevel;

import io.netty.buffer.Unpooled;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class Datagram {

    /**
     * Counts distinct accepted fragments atomically; isComplete compares it with fragmentCount.
     */
    private AtomicInteger receivedCount = new AtomicInteger();
    private InetSocketAddress remoteAddress;
    private int packetId;
    private int fragmentCount;
    /**
     * One slot per expected fragment, addressed by the index int each fragment carries.
     */
    private Fragment[] fragments;


    public Datagram(int packetId, int fragmentCount, InetSocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
        this.packetId = packetId;
        this.fragmentCount = fragmentCount;
        this.fragments = new Fragment[fragmentCount];
    }

    /**
     * Slices data into chunks and sends each of them as a datagram.
     */
    public static void sendFragments(Packet packet, Channel channel, ByteBuf data) {
        final int maxSize = 500; // payload bytes per fragment
        int size = data.readableBytes();
        // Ceiling division. For example, 1201 bytes gives 2 + 1 = 3 fragments (500, 500, 201),
        // while exactly 1000 gives 2. Empty data gives 0, and the loop sends nothing.
        int fragSize = size / maxSize + (size % maxSize > 0 ? 1 : 0);

        int index = 0;
        while (data.isReadable()) {
            // The capacity covers a full payload plus the three 4-byte header ints written below.
            ByteBuf frag = Unpooled.buffer(maxSize + 12); // 12 - packet id, fragment total, fragment index
            frag.markReaderIndex();
            frag.markWriterIndex();
            frag.writeInt(packet.getSequenceNumber());
            frag.writeInt(fragSize);
            frag.writeInt(index);
            // While more than 500 bytes remain, a full 500-byte slice is sent and the loop
            // continues. The final 500 or fewer bytes go out as the last fragment and end the
            // loop.
            if (data.readableBytes() > maxSize) {
                ByteBuf sliced = data.readBytes(maxSize);
                frag.writeBytes(sliced);
                sliced.release();
                DatagramPacket gpacket = new DatagramPacket(frag, packet.getRemoteAddress());
                // The packet is released after the write completes, but only if Netty's write path
                // has not already dropped its reference count to zero.
                channel.writeAndFlush(gpacket).addListener(future -> {
                    if (gpacket.refCnt() > 0) gpacket.release();
                });
                index++;
            } else {
                ByteBuf sliced = data.readBytes(data.readableBytes());
                frag.writeBytes(sliced);
                sliced.release();
                DatagramPacket gpacket = new DatagramPacket(frag, packet.getRemoteAddress());
                channel.writeAndFlush(gpacket).addListener(future -> {
                    if (gpacket.refCnt() > 0) gpacket.release();
                });
                break;
            }
        }
    }


    /**
     * Expects a buffer positioned at the fragment's index int. Fragment retains it, so the
     * caller's own reference is unaffected.
     */
    public void addFragment(ByteBuf frag) {
        Fragment fragment = new Fragment(frag);
        // An index outside 0 to fragmentCount - 1 is rejected so a bad header cannot overrun the
        // array. The retained reference is released.
        if (fragment.index < 0 || fragment.index >= fragments.length) {
            fragment.release();
            return;
        }
        // The first copy of an index wins; later duplicates are released without changing the
        // counter.
        if (fragments[fragment.index] != null) {
            fragment.release();
            return;
        }
        receivedCount.incrementAndGet();
        fragments[fragment.index] = fragment;
    }

    /**
     * Copies fragments in index order, not arrival order, into a fresh buffer. Each fragment
     * contributes only the bytes after its index int. Throws while any slot is still empty.
     */
    public Packet assemble(PacketFactory factory) throws Exception {
        if (isComplete()) {
            ByteBuf data = Unpooled.buffer();
            for (Fragment f : fragments)
                data.writeBytes(f.buffer);
            data.readInt(); // skip the length prefix
            Packet packet = factory.decode(data);
            packet.setRemoteAddress(remoteAddress);
            return packet;
        } else {
            throw new Exception("Datagram is not complete: " + receivedCount.get() + "/" + fragmentCount);
        }
    }

    public boolean isComplete() {
        return fragmentCount == receivedCount.get();
    }

    /**
     * Releases the stored buffers and clears the slots and identity fields; receivedCount keeps
     * its value.
     */
    public void reset() {
        for (Fragment frag : fragments)
            if (frag != null)
                frag.release();
        fragments = null;
        packetId = 0;
        fragmentCount = 0;
        remoteAddress = null;
    }


    private static class Fragment implements Comparable<Fragment> {
        private int index;
        private ByteBuf buffer;

        /**
         * Reading the index first advances the reader index, so buffer exposes only the payload
         * that assemble copies.
         */
        public Fragment(ByteBuf buffer) {
            this.index = buffer.readInt();
            this.buffer = buffer.retain();
        }

        @Override
        public int compareTo(Fragment o) {
            return Integer.compare(index, o.index);
        }

        public void release() {
            buffer.release();
        }
    }

}
