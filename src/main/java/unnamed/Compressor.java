/*
 * Turns a string into zlib-format bytes with java.util.zip.Deflater, and keeps the total
 * compressed length of the last non-empty call in a static counter that every caller shares.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class Compressor {

	public static int deflatedBytes = 0;

	public static byte[] compress(String str, String charsetName)
			throws IOException {
		byte[] output = null;
		// An input that StringUtils.isEmpty reports as empty skips compression entirely, so the
		// method returns null rather than an empty array.
		if (!StringUtils.isEmpty(str)) {
			Deflater compresser = new Deflater();
			compresser.setInput(str.getBytes(charsetName));
			compresser.finish();
			// The output is drained 8192 bytes at a time; for example, 20000 compressed bytes
			// would arrive as chunks of 8192, 8192 and 3616, and deflatedBytes would end at 20000.
			byte[] buf = new byte[8192];
			ByteArrayOutputStream bos = null;
			deflatedBytes = 0;
			try {
				bos = new ByteArrayOutputStream();
				while (!compresser.finished()) {
					int compressedDataLength = compresser.deflate(buf);
					deflatedBytes = deflatedBytes + compressedDataLength;
					bos.write(buf, 0, compressedDataLength);
				}
				compresser.end();
			} finally {
				if (bos != null) {
					bos.close();
				}
			}
			output = bos.toByteArray();
		}
		return output;
	}
}
