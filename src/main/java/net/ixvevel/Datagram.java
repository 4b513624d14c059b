package net.ixvevel;

import d.a.b.z;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class Datagram {

    private AtomicInteger receivedCount = new AtomicInteger();
    private InetSocketAddress remoteAddress;
    private int packetId;
    private int fragmentCount;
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
    public static void sendFragments(Packet packet, d.a.c.e_2 channel, d.a.b.e_2 data) {
        final int maxSize = 500; // payload bytes per fragment
        int size = data.V();
        int fragSize = size / maxSize + (size % maxSize > 0 ? 1 : 0);

        int index = 0;
        while (data.J()) {
            d.a.b.e_2 frag = z.b(maxSize + 12); // 12 - packet id, fragment total, fragment index
            frag.Z();
            frag.a0();
            frag.u0(packet.getSequenceNumber());
            frag.u0(fragSize);
            frag.u0(index);
            if (data.V() > maxSize) {
                d.a.b.e_2 sliced = data.R(maxSize);
                frag.m0(sliced);
                sliced.release();
                d.a.c.d1.g_2 gpacket = new d.a.c.d1.g_2(frag, packet.getRemoteAddress());
                channel.w(gpacket).a(future -> {
                    if (gpacket.i() > 0) gpacket.release();
                });
                index++;
            } else {
                d.a.b.e_2 sliced = data.R(data.V());
                frag.m0(sliced);
                sliced.release();
                d.a.c.d1.g_2 gpacket = new d.a.c.d1.g_2(frag, packet.getRemoteAddress());
                channel.w(gpacket).a(future -> {
                    if (gpacket.i() > 0) gpacket.release();
                });
                break;
            }
        }
    }


    public void addFragment(d.a.b.e_2 frag) {
        Fragment fragment = new Fragment(frag);
        if (fragment.index < 0 || fragment.index >= fragments.length) {
            fragment.release();
            return;
        }
        if (fragments[fragment.index] == null)
            receivedCount.incrementAndGet();
        fragments[fragment.index] = fragment;
    }

    public Packet assemble(PacketFactory factory) throws Exception {
        if (isComplete()) {
            d.a.b.e_2 data = z.a();
            for (Fragment f : fragments)
                data.m0(f.buffer);
            data.T(); // skip the length prefix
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
        private d.a.b.e_2 buffer;

        public Fragment(d.a.b.e_2 buffer) {
            this.index = buffer.T();
            this.buffer = buffer.r();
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
