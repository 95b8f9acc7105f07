/*
 * Helpers for zero-terminated byte strings: conversion to and from Java strings, measuring length,
 * bounded copying, decimal formatting and two-byte character output.
 */
package ca.lanredex.flight;

public final class ByteUtils
{
	public static ByteString toByteString(String string) {
		byte[] bytes = string.getBytes();
		ByteString result = new ByteString();
		result.setBytes(bytes, 0, bytes.length);
		
		return result;
	}
	
	/**
	 * Counts the bytes before the first zero, so the array must contain a zero or the scan runs
	 * past its end.
	 */
	public static int strlen(byte[] bytes) {
		int i = 0;
		
		while (bytes[i] != 0) {
			++i;
		}
		
		return i;
	}
	
	public static void copyCString(byte[] dst, byte[] src, int dstPos, int srcPos, int bytesRead) {
		for (int i = 0; i < bytesRead; i++) {
			dst[dstPos + i] = src[srcPos + i];
			if (src[srcPos + i] == 0) {
				return;
			}
		}
	}
	
	/**
	 * Writes digits backward from index 14, with a zero at 15, and returns the start index. For
	 * example, -42 puts '-', '4', '2', 0 at 12 to 15 and returns 12, so the buffer needs at least
	 * 16 bytes.
	 */
	public static int formatInt(byte[] buffer, int value) {
		boolean isNegative = false;
		int i = 16;
		if (value < 0) {
			isNegative = true;
			value = -value;
		}
		
		buffer[--i] = 0;
		do {
			buffer[--i] = (byte) ('0' + (value % 10));
			
			value /= 10;
		} while (value != 0);
		
		if (isNegative) {
			--i;
			buffer[i] = '-';
		}
		return i;
	}

    public static String decodeString(ByteString source)
    {
        // Each byte maps to the char of the same value, 0 to 255, up to the first zero.
        char[] chars = new char[strlen(source.bytes)];
        for (int i = 0; i < strlen(source.bytes); ++i)
        {
            chars[i] = (char)(source.bytes[i] & 0xFF);
        }
        
        return new String(chars);
    }

    /**
     * Each char becomes two bytes, high byte first; the returned offset points just past the last
     * byte written.
     */
    public static int writeChars(String s, byte[] dst, int offset) {
    	int length = s.length();
    	for (int i = 0; i < length; ++i) {
    		char c = s.charAt(i);
    		dst[offset++] = (byte) (c >>> 8);
    		dst[offset++] = (byte) c;
    	}
    	return offset;
    }   
}
