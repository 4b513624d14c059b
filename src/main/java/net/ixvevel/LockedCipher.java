/*
 * Serializes use of one shared javax.crypto Cipher behind a lock, so concurrent callers run
 * doFinal one at a time, each as a complete single-shot transform.
 */
package net.ixvevel;

import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class LockedCipher {

	private ReentrantLock lock = new ReentrantLock();

	private Cipher cipher;

	public LockedCipher(Cipher cipher) {
		this.cipher = cipher;
	}

	public byte[] transform(byte[] bytes) throws BadPaddingException, IllegalBlockSizeException {
		this.lock.lock();
		try {
			return this.cipher.doFinal(bytes);
		} finally {
			this.lock.unlock();
		}
	}

}
