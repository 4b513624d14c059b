/*
 * Rewinds a packet, runs execute, then releases it when shouldRelease allows and the packet is not
 * already back in the pool.
 */
package net.ixvevel;

public interface PacketHandler {

	default void handle(Packet packet) {
		try {
			packet.flip();
			execute(packet);
		} finally {
			if (shouldRelease() && !packet.isPooled())
				packet.release();
		}
	}

	boolean shouldRelease();

	int getIndex();

	int getLength();

	void execute(Packet pack);
}
