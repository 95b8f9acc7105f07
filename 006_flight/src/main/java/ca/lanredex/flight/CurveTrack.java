package ca.lanredex.flight;

/**
 * Keyframe curve. Table: [0] keyframe count, [1] channel count, [2] bytes per channel, [3] shift
 * applied by setKeyframe, [4] interpolate flag, [5] loop length (0 = no loop), [6] cached keyframe
 * index or -1; then one time per keyframe from 7, then the packed samples from [0] + 7.
 */
public final class CurveTrack {
	private short[] table;
	/** Keyframe a at 0, keyframe b at 4: at most four channels. */
	private static int[] scratch = new int[8];

	public CurveTrack() {
	}

	/** An empty interpolating, non-looping curve, filled with setKeyframe. */
	public CurveTrack(short count, byte channels, byte shift, byte bytesPerChannel) {
		int samples = count * channels;
		if (bytesPerChannel == 1) {
			samples = (samples + 1) >> 1;
		}
		table = new short[7 + count + samples];
		table[0] = count;
		table[1] = channels;
		table[2] = bytesPerChannel;
		table[3] = shift;
		table[4] = 1;
		table[5] = 0;
		table[6] = -1;
	}

	public static CurveTrack cast(Object obj) {
		return (CurveTrack) obj;
	}

	public final CurveTrack readState(ObjectReader reader) {
		table = reader.readShorts(reader.readShort());
		return this;
	}

	/** Writes the channel values of time t into out. */
	public final void interpolate(int t, int[] out) {
		short channels = table[1];
		short loop = table[5];
		int[] tmp = scratch;
		int r = t;
		if (loop != 0) {
			r = t % loop;
			if (r < 0) {
				r += loop;
			}
		}
		int i = findIndex(r);
		readPoint(i, tmp, 0);
		if (table[4] == 1) {
			readPoint(i + 1, tmp, 4);
			int ia = wrapIndex(i);
			int ib = wrapIndex(i + 1);
			int ta = table[ia + 7];
			int tb = table[ib + 7];
			if (ia > ib) {
				if (r < tb) {
					r += loop;
				}
				tb += loop;
			}
			int d = tb - ta;
			if (d != 0) {
				// Rounds to the nearest value rather than toward zero.
				int half = MathUtil.abs(d >> 1);
				for (int ch = 0; ch < channels; ch++) {
					int acc = (tb - r) * tmp[ch] + (r - ta) * tmp[4 + ch];
					tmp[ch] = (acc + (acc < 0 ? -half : half)) / d;
				}
			}
		}
		for (int ch = 0; ch < channels; ch++) {
			out[ch] = tmp[ch];
		}
	}

	public final void setKeyframe(int index, short time, int[] values) {
		short[] data = table;
		data[index + 7] = time;
		short channels = data[1];
		short bytes = data[2];
		int base = data[0] + 7;
		int cursor = index * channels * bytes;
		if (bytes > 1) {
			cursor = (cursor >> 1) + base;
		}
		for (int ch = 0; ch < channels; ch++) {
			int sample = values[ch] >> data[3];
			if (bytes == 2) {
				data[cursor] = (short) sample;
			} else {
				// Even cursors hold the high byte of a word, odd ones the low byte.
				int word = base + (cursor >> 1);
				int shift = (~cursor & 1) << 3;
				data[word] = (short) (data[word] & ~(255 << shift) | (sample & 255) << shift);
			}
			cursor++;
		}
	}

	private int findIndex(int value) {
		short[] data = table;
		short count = data[0];
		// Playback mostly moves forward: the cached keyframe and the next one are tried first.
		if (data[6] != -1) {
			int cached = data[6];
			int next = cached < count - 1 ? cached + 1 : 0;
			if (data[cached + 7] <= value && (next == 0 || data[next + 7] > value)) {
				return cached;
			}
			int next2 = next < count - 1 ? next + 1 : 0;
			if (data[next + 7] <= value && (next2 == 0 || data[next2 + 7] > value)) {
				data[6] = (short) next;
				return next;
			}
		}
		int left = 0;
		int right = count - 1;
		while (left < right) {
			int mid = (left + right + 1) >> 1;
			if (data[mid + 7] <= value) {
				left = mid;
			} else {
				right = mid - 1;
			}
		}
		if (left == 0 && data[7] > value) {
			// Before the first keyframe: a looping curve takes its value at the loop end.
			data[6] = -1;
			return data[5] != 0 && data[5] != value ? findIndex(data[5]) : -1;
		}
		data[6] = (short) left;
		return left;
	}

	private void readPoint(int rawIndex, int[] dst, int off) {
		short[] data = table;
		short channels = data[1];
		short bytes = data[2];
		int base = data[0] + 7;
		int cursor = wrapIndex(rawIndex) * channels * bytes;
		if (bytes > 1) {
			cursor = (cursor >> 1) + base;
		}
		for (int ch = 0; ch < channels; ch++) {
			if (bytes == 2) {
				dst[off + ch] = data[cursor];
			} else {
				int word = data[base + (cursor >> 1)];
				dst[off + ch] = (byte) (word >> ((~cursor & 1) << 3));
			}
			cursor++;
		}
	}

	/** Out-of-range indices wrap when looping and clamp otherwise. */
	private int wrapIndex(int i) {
		short count = table[0];
		if (i < 0) {
			return table[5] != 0 ? count - 1 : 0;
		}
		if (i >= count) {
			return table[5] != 0 ? 0 : count - 1;
		}
		return i;
	}
}
