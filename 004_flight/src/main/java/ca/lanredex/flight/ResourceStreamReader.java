/*
 * Reads one logical byte stream stored as numbered resources, named from the path plus a dot and
 * the chunk index; every chunk but the last has the same size. The constructor reads the chunk
 * size and total size from the start of chunk 0. Reads move to the next file when the current one
 * is used up. seek maps a position to a chunk and offset, reopening a file when it must move back.
 */
package ca.lanredex.flight;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceStreamReader extends ByteReader {

	private byte[] buffer = new byte[4];
	private InputStream input;
	private int totalSize;
	private int chunkSize;
	private int chunkIndex;
	private int chunkPos;
	private int chunkLength;
	private ByteString path;
	
	public ResourceStreamReader(ByteString path) {
		this.path = new ByteString();
		
		this.path.append(
				ByteString.fromByte((byte) '/')
				.plus(path)
				.plus(ByteString.fromByte((byte) '.')));
		
		this.openChunk(0);
		if (this.input != null) {
			// The first chunk starts with the chunk size and the total size
			this.totalSize = 4096;
			this.chunkLength = this.totalSize;
			int chunk = this.readInt();
			int size = this.readInt();
			this.chunkPos += 8;
			// A zero chunk size, or one larger than the total, makes the whole stream a single
			// chunk; chunk 0 with size 10000 gives one 10000-byte chunk.
			if (chunk == 0 || size < chunk) {
				chunk = size;
			}
			this.chunkLength = chunk;
			this.totalSize = size;
			this.chunkSize = chunk;
			// Reopens chunk 0 at its first byte, so positions given to seek include the 8 header
			// bytes.
			this.seek(0);
		}
	}
	
	public int readFully(byte[] dest, int offset, int length) {
		int left = length;
		int end = offset + length;
		int read;
		do {
			read = this.chunkLength - this.chunkPos;
			if (read <= 0) {
				this.closeInput();
				++this.chunkIndex;
				this.openChunk(this.chunkIndex);
				read = this.chunkLength;
				if (read <= 0) {
					break;
				}
			}
			
			read = MathUtil.minInt(left, read);
			try {
				int readTotal = 0;
				// Short reads are repeated until this slice is filled.
				while (read != (readTotal += this.input.read(dest, 
						(end - left) + readTotal, 
						read - readTotal))) {
					if (readTotal < 0) {
						throw new IOException();
					}
				}
			} catch (Exception e) {
			}
			
			this.chunkPos += read;
			left -= read;
		} while (left > 0);
		
		// The requested length is returned even when the chunks run out early.
		return length;
	}
	
	public int read(byte[] dest, int offset) {
		return 0;
	}
	
	public int readInt() {
		byte[] buf = buffer;
		this.readFully(buf, 0, 4);
		return (buf[0] & 0xFF) << 24 |
			   (buf[1] & 0xFF) << 16 |
			   (buf[2] & 0xFF) << 8 | 
			    (buf[3] & 0xFF);
	}
	
	public byte readByte() {
		if (this.chunkPos >= this.chunkLength) {
			this.closeInput();
			++this.chunkIndex;
			this.openChunk(this.chunkIndex);
		}
		
		byte[] buf = buffer;
		try {
			int bytesRead;
			while ((bytesRead = this.input.read(buf, 0, 1)) < 1) {
				if (bytesRead < 0) {
					throw new IOException();
				}
			}
		} catch (Exception e) {
		}
		
		++this.chunkPos;
		return buf[0];
	}

	public void seek(int position) {
		int totalSize = this.totalSize;
		int chunkSize = this.chunkSize;
		int chunkIndex = 0;
		int chunkOffset = 0;
		
		if (position >= totalSize) {
			// Positions at or past the end clamp to the end of the last chunk. With a total of
			// 10000 and chunks of 4096, position 5000 maps to chunk 1, offset 904, and 12000 maps
			// to chunk 2, offset 1808.
			chunkIndex = (totalSize - 1) / chunkSize;
			chunkOffset = totalSize - (chunkIndex * chunkSize);
		} else {
			chunkIndex = position / chunkSize;
			chunkOffset = position % chunkSize;
		}

		// Streams only move forward, so moving back or to another chunk reopens the file and skips
		// from its start; otherwise only the gap past chunkPos is skipped.
		if (chunkIndex != this.chunkIndex || chunkOffset < this.chunkPos) {
			this.chunkIndex = chunkIndex;
			this.closeInput();
			this.openChunk(this.chunkIndex);
		} else {			
			chunkOffset -= this.chunkPos;
		}
		
		int size = 0;
		try {
			for (int skipped = -1; size < chunkOffset && skipped != 0; size += skipped) {
				skipped = (int)this.input.skip(chunkOffset - size);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.chunkPos += size;
	}
	
	private void closeInput() {
		try {
			this.input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.input = null;
	}
	
	private void openChunk(int chunkIndex) {
		int chunkSize = this.chunkSize;
		if (chunkSize > 0) {
			// Chunks below the full-chunk count get chunkSize bytes and later ones get the
			// remainder, such as 1808 in the example above.
			int fullChunks = this.totalSize / chunkSize;
			if (chunkIndex < fullChunks) {
				this.chunkLength = chunkSize;
			} else {
				this.chunkLength = this.totalSize - fullChunks * chunkSize;
			}
		}
		this.chunkPos = 0;
		
		String fullPath = ByteUtils.decodeString(path.plus(new ByteString(chunkIndex)));
		
		// The absolute "/..." resource path resolves from the application's own classes.
		Class cls = ResourceStreamReader.class;
		InputStream in = cls.getResourceAsStream(fullPath);
		if (in == null) {
			this.input = null;
		} else {
			this.input = in;
		}
	}
}
