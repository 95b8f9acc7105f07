/*
 * Evaluates a keyframed multi-channel curve held in one short array read by load. The array has a
 * seven-entry header (keyframe count, channels, bytes per channel, a shift, an interpolation flag,
 * loop length, cached keyframe index), then one time per keyframe, then samples packed at 8 or 16
 * bits. readSamples wraps the time into the loop, finds the keyframe with findIndex, unpacks it
 * with readPoint and, when the flag is 1, blends it with the next keyframe. setSample writes a
 * keyframe back in the same packing. Every instance shares the static scratch array, whose second
 * half starts at 4, so there are at most four channels.
 */
package ca.lanredex.flight;

public final class EnvelopeCurve {
	private short[] table = null;
	private static int[] scratch = new int[8];

	public static EnvelopeCurve cast(Object obj) {
		return (EnvelopeCurve) obj;
	}

	public final void readSamples(int timePos, int[] outSamples) {
		short sampleCount = table[(int) 1];
		short loopLen = table[(int) 5];
		int[] tmp = scratch;

		// ---- wrap looped time into [0, loopLen) ----
		int r = timePos;
		if (loopLen != 0) {
			short l = loopLen;
			// Java's % keeps the sign, so a negative result is moved up: loopLen 100 and timePos
			// -30 give -30, then 70.
			r = timePos % l;
			if (r < 0) {
				r += l;
			}
		}

		int i = findIndex(r);
		readPoint(i, tmp, 0);

		// ---- interpolation flag ----
		if (table[(int) 4] == 1) {
			readPoint(i + 1, tmp, 4);
			int ia = wrapIndex(i);
			int ib = wrapIndex(i + 1);

			// keyframe times
			short ta = table[ia + 7];
			int tb = table[ib + 7];

			// wrap segment if needed
			if (ia > ib) {
				if (r < tb) {
					r += loopLen;
				}
				tb += loopLen;
			}

			// segment length
			int d = tb - ta;

			// lerp with guarded zero-length segments
			if (d != 0) {
				int half = MathUtil.abs(d >> 1);
				for (int ch = 0; ch < sampleCount; ++ch) {
					// The weights are the distances to the opposite keyframe, and adding half of d
					// rounds to the nearest value. With ta 0, tb 10, samples 0 and 5 and r 3, acc
					// is 15 and (15+5)/10 gives 2.
					int acc = (tb - r) * tmp[ch] + (r - ta) * tmp[4 + ch];
					int bias = (acc < 0) ? -half : half; // round toward nearest
					tmp[ch] = (acc + bias) / d;
				}
			}
		}

		// emit
		for (int ch = 0; ch < sampleCount; ++ch) {
			outSamples[ch] = tmp[ch];
		}
	}

	public final void setSample(int idx, short timeValue, int[] sampleBuffer) {
		table[idx + 7] = timeValue;

		for (int q = 0; q < table[(int) 1]; q++) {
			// Shifts each channel right by the negated header shift, changing the caller's buffer
			// in place.
			sampleBuffer[q] >>= -table[(int) 3];
		}

		int[] input = sampleBuffer;
		int index = idx;

		short[] data = table;
		int base = data[(int) 0] + 7;

		short bytesPerChan = data[(int) 2];
		short chanCount = data[(int) 1];
		// For 16-bit samples cursor becomes the absolute word index base + index*channels. For
		// 8-bit samples it stays a byte offset relative to base.
		int cursor = index * (chanCount * bytesPerChan);
		if (bytesPerChan > 1) {
			cursor >>= 1;
			cursor += base; // word pointer when >8-bit samples
		}

		for (int q = 0; q < data[(int) 1]; q++) {
			int sample = input[q];

			if (bytesPerChan == 2) {
				data[cursor] = (short) sample;
			} else {
				int word = base + (cursor >> 1);
				// An even byte offset is the high byte of its word, as in readPoint. The mask
				// keeps the other byte: for offset 6 the mask is 0x00FF and the sample goes to the
				// high byte of word base+3.
				int bitShift = (cursor & 1) << 3;
				int newByte = (sample & 255) << ((~cursor & 1) << 3);
				int mask = 255 << bitShift;
				data[word] = (short) (data[word] & mask | newByte);
			}

			cursor++;
		}
	}

	public final EnvelopeCurve load(ObjectReader reader) {
		table = reader.readShorts(reader.readShort());
		return this;
	}

	private int findIndex(int value) {
		int nValue;
		short[] data = table;

		// Fast path tries the cached keyframe and then the one after it. A successor that wraps to
		// 0 means the keyframe is last and has no upper bound.
		if (data[(int) 6] != -1) {
			nValue = data[(int) 6];
			short next = (short) (nValue < data[(int) 0] - 1 ? nValue + 1 : 0);

			if (data[nValue + 7] <= value && (next == 0 || data[next + 7] > value)) {
				return nValue;
			}

			short next2 = (short) (next < data[(int) 0] - 1 ? next + 1 : 0);

			if (data[next + 7] <= value && (next2 == 0 || data[next2 + 7] > value)) {
				data[(int) 6] = next;
				return next;
			}
		}

		// binary search over the keyframe times
		nValue = data[(int) 0] >> 1;
		int left = 0;
		int right = data[(int) 0] - 1;

		while (left != right) {
			short nVal = data[nValue + 7];

			if (nVal < value) {
				left = nValue;
				int full = right - left >> 1;
				nValue += full > 0 ? full : 1;
			} else if (nVal > value) {
				right = nValue - 1;
				nValue = right - (right - left >> 1);
			} else {
				data[(int) 6] = (short) nValue;
				return nValue;
			}
		}

		// before the first keyframe: retry at the loop length when looping
		if (left == 0 && data[(int) 0 + 7] > value) {
			data[(int) 6] = -1;

			return data[(int) 5] != 0 && data[(int) 5] != value ? findIndex(data[(int) 5]) : -1;
		}

		data[(int) 6] = (short) left;
		return left;
	}

	private void readPoint(int rawIndex, int[] dst, int dstOff) {
		short[] data = table;

		short entryStartOffset = data[(int) 0];
		short args8S = data[(int) 2]; // bytes per channel
		short sampleCount = data[(int) 1]; // channels

		int base = entryStartOffset + 7;

		int stride = args8S * sampleCount;
		int i = wrapIndex(rawIndex);
		int cursor = i * stride;

		if (args8S > 1) {
			cursor >>= 1;
			cursor += base; // word pointer for 16-bit samples
		}

		for (int q = 0; q < sampleCount; ++q) {
			int sample;
			if (args8S == 2) {
				sample = (short) data[cursor]; // 16-bit sample
			} else {
				// 8-bit unpack from shorts, high byte first
				int word = data[base + (cursor >> 1)];
				int shift = (~cursor & 1) << 3;
				// The byte cast sign-extends, so a stored 0xFF reads as -1.
				sample = (byte) (word >> shift);
			}
			cursor++;

			dst[dstOff + q] = sample;
		}
	}

	private int wrapIndex(int i) {
		short sampleCount = table[(int) 0];

		if (i < 0) {
			// Out-of-range indexes wrap when the curve loops and clamp when it does not. With four
			// keyframes, -1 maps to 3 or 0, and 4 maps to 0 or 3.
			i = table[(int) 5] != 0 ? sampleCount - 1 : 0;
		} else if (i >= sampleCount) {
			i = table[(int) 5] != 0 ? 0 : sampleCount - 1;
		}
		return i;
	}
}
