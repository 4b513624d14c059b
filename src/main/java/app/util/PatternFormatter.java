package app.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntFloatMap;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.StringBuilder;

/** Formats strings that share the same pattern with different arguments, appending numbers with no garbage memory. Arguments
 * are referenced as {0}, {1}, ... similar to {@link java.text.MessageFormat}; "{{" produces a literal left curly brace. */
public class PatternFormatter {
	/**
	 * Every format call returns this same builder, so its text is overwritten by the next call;
	 * copy it to keep the result.
	 */
	private StringBuilder buffer = new StringBuilder();
	private String pattern;
	/**
	 * Formats are keyed by argument index and never cleared, so a format applies to every later
	 * call for that index.
	 */
	private IntMap<NumberStyle> argFormats;
	private IntMap<Object> objectArgs;
	private IntIntMap intArgs;
	private IntLongMap longArgs;
	private IntFloatMap floatArgs;

	public PatternFormatter (String pattern) {
		this.pattern = pattern;
		argFormats = new IntMap<NumberStyle>();
		objectArgs = new IntMap<Object>();
		intArgs = new IntIntMap();
		longArgs = new IntLongMap();
		floatArgs = new IntFloatMap();
	}

	/**
	 * When one index holds a value in several maps, int wins over float, then long, then object.
	 */
	private void appendArgument (int index) {
		if (intArgs.containsKey(index)) {
			appendInt(intArgs.get(index, 0), argFormats.get(index));
		} else if (floatArgs.containsKey(index)) {
			appendFloat(floatArgs.get(index, 0), argFormats.get(index));
		} else if (longArgs.containsKey(index)) {
			appendLong(longArgs.get(index, 0), argFormats.get(index));
		} else {
			appendObject(objectArgs.get(index), argFormats.get(index));
		}
	}

	/**
	 * A Double ignores the style and is appended as is; only Integer, Long and Float objects go
	 * through the format.
	 */
	private void appendObject (Object o, NumberStyle format) {
		if (o == null) {
			buffer.append("null");
		} else if (o instanceof String) {
			buffer.append((String)o);
		} else if (o instanceof CharSequence) {
			buffer.append((CharSequence)o);
		} else if (o instanceof Integer) {
			appendInt((Integer)o, format);
		} else if (o instanceof Long) {
			appendLong((Long)o, format);
		} else if (o instanceof Float) {
			appendFloat((Float)o, format);
		} else if (o instanceof Double) {
			buffer.append(((Double)o).doubleValue());
		} else {
			buffer.append(o);
		}
	}

	private void appendFloat (float f, NumberStyle format) {
		if (format != null) {
			format.appendFloat(buffer, f);
		} else {
			buffer.append(f);
		}
	}

	private void appendInt (int i, NumberStyle format) {
		if (format != null) {
			format.appendInt(buffer, i);
		} else {
			buffer.append(i);
		}
	}

	private void appendLong (long l, NumberStyle format) {
		if (format != null) {
			format.appendLong(buffer, l);
		} else {
			buffer.append(l);
		}
	}

	/**
	 * Argument values are dropped after each format so they can't leak into the next call, while
	 * argFormats are kept.
	 */
	private void clearArgs () {
		objectArgs.clear();
		intArgs.clear();
		floatArgs.clear();
		longArgs.clear();
	}

	private void formatInto (StringBuilder builder) {
		builder.setLength(0);
		int argIndex = -1; // -1 means that curly braces are not opened

		for (int index = 0, length = pattern.length(); index < length; index++) {
			final char c = pattern.charAt(index);
			if (argIndex < 0) {
				if (c == '{') { // we may have an escaped curly brace here
					if (index + 1 < length && pattern.charAt(index + 1) == '{') {
						builder.append(c);
						++index; // manually increase index in a "for" cycle
					} else {
						argIndex = 0;
					}
				} else {
					builder.append(c);
				}
			} else {
				if (c == '}') {

					// An index with no value in any map is rejected, but text already appended
					// before it stays in the buffer.
					if (!objectArgs.containsKey(argIndex) && !intArgs.containsKey(argIndex) && !floatArgs.containsKey(argIndex)
						&& !longArgs.containsKey(argIndex)) {
						throw new IllegalArgumentException("Argument index out of bounds: " + argIndex);
					}
					// An empty "{}" parses as index 0, so it passes the check above whenever
					// argument 0 is set and is rejected only here.
					if (pattern.charAt(index - 1) == '{') {
						throw new IllegalArgumentException("Missing argument index after a left curly brace");
					}
					appendArgument(argIndex);
					argIndex = -1;
				} else if (c >= '0' && c <= '9') {
					final int addition = c - '0';
					// Digits accumulate in decimal: "{12}" gives 1, then 12.
					argIndex *= 10;
					argIndex += addition;
				} else {
					throw new IllegalArgumentException("Unexpected '" + c + "' while parsing argument index");
				}
			}
		}

		// A pattern that ends inside braces, such as "a{1", fails here.
		if (argIndex >= 0) {
			throw new IllegalArgumentException("Unmatched braces in the pattern.");
		}
	}

	/**
	 * Arguments must be set again before each call, because they are cleared after formatting.
	 */
	public StringBuilder format () {
		formatInto(buffer);
		clearArgs();
		return buffer;
	}

	public StringBuilder formatFloat (float f) {
		floatArgs.put(0, f);
		return format();
	}

	public StringBuilder formatInt (int i) {
		intArgs.put(0, i);
		return format();
	}

	public StringBuilder formatTwoInts (int i1, int i2) {
		intArgs.put(0, i1);
		intArgs.put(1, i2);
		return format();
	}

	public StringBuilder formatLong (long l) {
		longArgs.put(0, l);
		return format();
	}

	public StringBuilder formatTwoLongs (long l1, long l2) {
		longArgs.put(0, l1);
		longArgs.put(1, l2);
		return format();
	}

	public StringBuilder formatThreeLongs (long l1, long l2, long l3) {
		longArgs.put(0, l1);
		longArgs.put(1, l2);
		longArgs.put(2, l3);
		return format();
	}

	public StringBuilder formatObject (Object o) {
		objectArgs.put(0, o);
		return format();
	}

	public StringBuilder formatTwoObjects (Object o1, Object o2) {
		objectArgs.put(0, o1);
		objectArgs.put(1, o2);
		return format();
	}

	public StringBuilder formatThreeObjects (Object o1, Object o2, Object o3) {
		objectArgs.put(0, o1);
		objectArgs.put(1, o2);
		objectArgs.put(2, o3);
		return format();
	}

	/**
	 * Each element becomes the object argument at its own index; an int or long already set at
	 * that index still takes precedence.
	 */
	public StringBuilder formatArray (Object... objects) {
		for (int i = 0; i < objects.length; i++) {
			objectArgs.put(i, objects[i]);
		}
		formatInto(buffer);
		clearArgs();
		return buffer;
	}

	public void setFormat (int argIndex, NumberStyle format) {
		argFormats.put(argIndex, format);
	}

	public PatternFormatter setIntArg (int argIndex, int value) {
		intArgs.put(argIndex, value);
		return this;
	}

	public PatternFormatter setLongArg (int argIndex, long value) {
		longArgs.put(argIndex, value);
		return this;
	}

	/** Instances of this class specify and can format integers and floats the way, their instances are configured. */
	public static class NumberStyle {
		/**
		 * -1 leaves the integer part uncut and unpadded, since truncateDigits only cuts for 1 to 9
		 * and suffix goes to the builder as the zero-padding length.
		 */
		private int integerDigits = -1;
		private int suffix = -1;

		private String decimalSeparator = ".";
		private int minFractionDigits = -1;
		private int fractionDigits = 4;

		/**
		 * Keeps only the last digits: truncateDigits(12345, 3) is 345. Any count outside 1..9
		 * returns i unchanged.
		 */
		private int truncateDigits (int i, int digits) {
			if (digits == 1) {
				return i % 10;
			} else if (digits == 2) {
				return i % 100;
			} else if (digits == 3) {
				return i % 1000;
			} else if (digits == 4) {
				return i % 10000;
			} else if (digits == 5) {
				return i % 100000;
			} else if (digits == 6) {
				return i % 1000000;
			} else if (digits == 7) {
				return i % 10000000;
			} else if (digits == 8) {
				return i % 100000000;
			} else if (digits == 9) {
				return i % 1000000000;
			}
			return i;
		}

		/** Appends a float value to the builder, formatted according to this style. */
		public void appendFloat (com.badlogic.gdx.utils.StringBuilder builder, float f) {

			// The sign is written first and the magnitude formatted, so rounding behaves the same
			// for negative values.
			if (f < 0) {
				builder.append('-');
				appendFloat(builder, -f);
				return;
			}

			// floorPositive expects a non-negative value, which the sign handling above
			// guarantees.
			int integer = MathUtils.floorPositive(f);
			if (fractionDigits <= 0) {
				builder.append(truncateDigits(integer, integerDigits), suffix);
				return;
			}

			float fraction = f - integer;

			// A fractionDigits above 6 leaves multiplier at 0, so no fraction digits are produced.
			int multiplier = 0;
			if (fractionDigits == 1)
				multiplier = 10;
			else if (fractionDigits == 2)
				multiplier = 100;
			else if (fractionDigits == 3)
				multiplier = 1000;
			else if (fractionDigits == 4)
				multiplier = 10000;
			else if (fractionDigits == 5)
				multiplier = 100000;
			else if (fractionDigits == 6) multiplier = 1000000;

			int fractionInt = MathUtils.round(fraction * multiplier);
			// Rounding can reach the multiplier: a fraction of 0.99996 with 4 digits rounds to
			// 10000, which is carried into the integer part.
			if (multiplier > 0 && fractionInt >= multiplier) {
				integer += 1;
				fractionInt -= multiplier;
			}

			int removedZeros = 0;
			// Trailing zeros are dropped and counted: 2.5 with 4 digits gives 5000, then 5 with 3
			// zeros removed.
			while (fractionInt > 0 && fractionInt % 10 == 0) {
				fractionInt /= 10;
				removedZeros++;
			}

			builder.append(truncateDigits(integer, integerDigits), suffix);

			if (fractionInt > 0 || minFractionDigits > 0) {
				builder.append(decimalSeparator);
				int pos1 = builder.length;
				if (fractionInt > 0) {
					// Padding to fractionDigits - removedZeros restores leading zeros: 1.05 with 2
					// digits gives 5, padded to "05".
					builder.append(fractionInt, fractionDigits - removedZeros);
				}
				int pos2 = builder.length;

				// Pads with zeros until minFractionDigits digits follow the separator: 2.5 with a
				// minimum of 3 gives "2.500".
				int zerosToAdd = minFractionDigits - (pos2 - pos1);
				for (int i = 0; i < zerosToAdd; i++) {
					builder.append('0');
				}
			}
		}

		/** Appends a long value to the builder, keeping the last integerDigits digits when set. */
		private void appendLong (com.badlogic.gdx.utils.StringBuilder builder, long l) {
			if (integerDigits >= 1 && integerDigits <= 9) {
				long modulus = 1;
				for (int d = 0; d < integerDigits; d++)
					modulus *= 10;
				appendInt(builder, (int)(l % modulus));
			} else {
				builder.append(l, suffix);
			}
		}

		/** Appends an int value to the builder, formatted according to this style. */
		public void appendInt (com.badlogic.gdx.utils.StringBuilder builder, int i) {
			// The sign is written first, then the magnitude is truncated and padded.
			if (i < 0) {
				builder.append('-');
				appendInt(builder, -i);
			} else {
				builder.append(truncateDigits(i, integerDigits), suffix);
			}
		}

		/** @param fractionDigits The number of digits after the decimal separator. A value <= 0 means that the fraction won't be
		 * appended to the result string at all.
		 * @return This object (useful for method chaining). */
		public NumberStyle setFractionDigits (int fractionDigits) {
			this.fractionDigits = fractionDigits;

			return this;
		}

		/** @param integerDigits Number of integer digits to keep in the result. Extra digits will be truncated.
		 * @return This object (useful for method chaining). */
		public NumberStyle setIntegerDigits (int integerDigits) {
			this.integerDigits = integerDigits;

			return this;
		}

		/** Setting this parameter to a positive value may add zeros to the output string if the decimal part of the float input
		 * value has fewer than {@code minFractionDigits} digits. */
		public NumberStyle setMinFractionDigits (int minFractionDigits) {
			this.minFractionDigits = minFractionDigits;
			return this;
		}

		public NumberStyle setSuffix (int suffix) {
			this.suffix = suffix;
			return this;
		}
	}
}
