/*
 * The contract for processing incoming packets, writing output data to a channel, reporting
 * readiness and releasing resources.
 */
package net.ixvevel;

public interface PacketProcessor {
	void writeData(io.netty.channel.Channel context);

	boolean isReady();
	
	void processBuffer(Packet packet, io.netty.channel.Channel context);

	void release();
}
