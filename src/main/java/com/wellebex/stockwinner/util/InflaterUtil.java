/*
 * Inflates a complete zlib-compressed byte array into a new array, reusing one Inflater, a
 * 1024-byte chunk buffer and one output stream across calls; state is reset before and after each
 * call, and close ends the Inflater for good.
 */
package com.wellebex.stockwinner.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

/**
 * <p>
 * 解压缩工具类，基于java.util.zip.Inflater实现
 * </p>
 * 
 */
public class InflaterUtil {

	private static int cachesize = 1024;
	private byte[] buf = null;
	private Inflater decompresser = null;
	ByteArrayOutputStream o = null;

	public InflaterUtil() {
		buf = new byte[cachesize];
		decompresser = new Inflater();
		o = new ByteArrayOutputStream();
	}

	public byte[] decompressBytes(byte[] input) throws Exception {

		// Starts each call with a fresh zlib stream on the shared Inflater.
		decompresser.reset();

		decompresser.setInput(input);
		byte[] output;
		try {
			while (!decompresser.finished()) {
				int nDecompressLen = decompresser.inflate(buf);
				if (nDecompressLen == 0) {
					// Zero output with all input consumed means the data ended early, so the loop
					// stops and returns what was inflated so far.
					if (decompresser.needsInput()) {
						break;
					} else if (decompresser.needsDictionary()) {
						throw new Exception("Need Dictionary");
					}
				}
				o.write(buf, 0, nDecompressLen);
			}

			output = o.toByteArray();
			decompresser.reset();
			o.reset();
		} catch (Exception e) {
			decompresser.end();
			// 旧的解压器已释放，重新创建一个供后续调用使用
			decompresser = new Inflater();
			o.reset();
			throw new Exception(e.getMessage());
		}
		return output;

	}

	public void close() throws IOException {

		decompresser.end();
		o.close();

	}

}
