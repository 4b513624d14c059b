/*
 * Decodes incoming frames into pooled packets and creates outgoing ones, leaving pool storage and
 * cipher fields to implementations. decode reads a 32-byte digest, the method id, the flags and
 * the sequence number, then decrypts the rest unless the method is ping. Created packets carry the
 * factory's send cipher and point back to the factory for release.
 */
package net.ixvevel;

import game.shared.common.commands.Command;
import net.protocol.IdentifiedType;

public interface PacketFactory {

	default Packet decode(io.netty.buffer.ByteBuf byteBuffer) throws Exception {
		if (byteBuffer == null)
			throw new IllegalArgumentException("Pack: newInstance(byteBuffer): byteBuffer was null");

		try {
			Packet p = obtainPacket();
			p.setFactory(this);


			// Records the frame's readable size at entry in the attempts field.
			p.setAttempts(byteBuffer.readableBytes()); // attempts
			p.setDigest(new byte[32]);  // digest      
			io.netty.buffer.ByteBuf temp = byteBuffer.readBytes(32);
			temp.getBytes(0, p.getDigest(), 0, 32);
			temp.release();

			p.setMethodId(byteBuffer.readInt()); // methodId
			p.setFlags(byteBuffer.readInt()); // flags
			p.setSequenceNumber(byteBuffer.readInt()); // sequenceNumber
			byte[] bytes = io.netty.buffer.ByteBufUtil.getBytes(byteBuffer);
			// Ping bodies are taken as plain bytes and skip decryption.
			if (this.getReceiveCipher() != null && p.getMethodId() != Command.ping.getId()) {
				try {
					bytes = this.getReceiveCipher().transform(bytes);
				} catch (Exception e) {
					throw new Exception(e);
				}
			}
			p.getBody().writeBytes(bytes);
			p.setPooled(false);


			return p;
		} finally {
			// The input buffer is freed whether decoding succeeds or throws, so callers must not
			// use it afterwards.
			byteBuffer.release();
		}
	}

	default Packet createForMethod(IdentifiedType method) {
		if (method == null)
			throw new IllegalArgumentException("Pack: newInstance(method): method was null");
		return createWithMethodId(method.getId());
	}

	default Packet createWithMethodId(int methodId) {
		Packet p = obtainPacket();
		p.setPooled(false);
		p.setMethodId(methodId);
		p.setFactory(this);
		p.setCipher(this.getSendCipher());
		return p;
	}

	void releasePacket(Packet packet);

	Packet obtainPacket();

	default void setSendCipher(LockedCipher sendCipher) {
	}

	default LockedCipher getReceiveCipher() {
		return null;
	}

	default LockedCipher getSendCipher() {
		return null;
	}

	default void setReceiveCipher(LockedCipher receiveCipher) {
	}

}
