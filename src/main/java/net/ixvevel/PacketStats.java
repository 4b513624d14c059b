/*
 * Process-wide counters for sent, received and dropped packets, updated atomically and shared by
 * every caller. resetCounters sets all three back to zero.
 */
package net.ixvevel;

import java.util.concurrent.atomic.AtomicLong;

public class PacketStats {

    public static AtomicLong packetsSent = new AtomicLong();
    public static AtomicLong packetsReceived = new AtomicLong();
    public static AtomicLong packetsDropped = new AtomicLong();

    public static void resetCounters() {
        packetsSent.set(0);
        packetsReceived.set(0);
        packetsDropped.set(0);
    }
}
