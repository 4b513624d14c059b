package ui.resource;

import app.ui.widgets2.AutoSizeLabel;
import app.util.StringUtils;

public class CodeParser extends AutoSizeLabel {

	/**
	 * Compute sum of decimal digits of a value.
	 * @param v input value
	 * @return sum of digits
	 */
	private static long digitSum(long v) {
		// Zero and negative values give 0 because the loop never runs. For example, 1234 gives 10.
		long s = 0;
		while (v > 0) {
			s += v % 10;
			v /= 10;
		}
		return s;
	}

	/**
	 * Try to decode code with provided checksum.
	 * Returns -1 if the digit sum of the encoded value does not match the checksum.
	 */
	private static long decodeChecked(long encoded, long checksum) {
		// The checksum is checked before decoding, so any mismatch returns -1.
		if (digitSum(encoded) != checksum)
			return -1;
		long tmp = encoded ^ 0x55555555L;
		return tmp / 3;
	}
	
	/**
	 * Parse string in form "code.check" and return decoded number or -1 on error.
	 */
	public static long parseCode(String code) {
		if (StringUtils.isNullOrEmpty(code))
			return -1;

		// Exactly one dot is required, so "12.3.4" or "123" return -1.
		String[] parts = code.split("\\.");
		if (parts.length != 2)
			return -1;

		// Non-numeric or out-of-range parts make parseLong throw, which maps to -1.
		try {
			long encoded = Long.parseLong(parts[0]);
			long checksum = Long.parseLong(parts[1]);
			return decodeChecked(encoded, checksum);
		} catch (Exception ignored) {
		}
		return -1;
	}

	protected CodeParser() {
		super(null, null);
	}
}
