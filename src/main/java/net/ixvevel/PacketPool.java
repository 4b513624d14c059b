/*
 * Stores the two ciphers and delegates packet storage to libGDX Pools, locking on the Packet class
 * around every obtain and free.
 */
package net.ixvevel;

import com.badlogic.gdx.utils.Pools;

public class PacketPool implements PacketFactory {

	private LockedCipher sendCipher;
	private LockedCipher receiveCipher;

	@Override
	public void releasePacket(Packet packet) {
		// every PacketPool shares libGDX's one pool of packets, used by the network and render threads
		synchronized (Packet.class) {
			// A body still referenced elsewhere only drops one reference, and the packet is not
			// freed to the pool. pooled becomes true only if that release brought the count to
			// zero.
			if (packet.getBody().refCnt() > 1) {
				packet.setPooled(packet.getBody().release());
			} else {
				Pools.free(packet);
				packet.setCipher(null);
				packet.setRemoteAddress(null);
			}
		}
	}

	@Override
	public Packet obtainPacket() {
		synchronized (Packet.class) {
			return Pools.obtain(Packet.class);
		}
	}

	@Override
	public void setSendCipher(LockedCipher sendCipher) {
		this.sendCipher = sendCipher;
	}

	@Override
	public LockedCipher getReceiveCipher() {
		return receiveCipher;
	}

	@Override
	public LockedCipher getSendCipher() {
		return sendCipher;
	}

    @Override
    public void setReceiveCipher(LockedCipher receiveCipher) {
        this.receiveCipher = receiveCipher;
    }

}
