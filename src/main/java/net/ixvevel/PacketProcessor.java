package net.ixvevel;

public interface PacketProcessor {
	void writeData(d.a.c.e_2 context);

	boolean isReady();
	
	void processBuffer(Packet packet, d.a.c.e_2 context);

	void release();
}
