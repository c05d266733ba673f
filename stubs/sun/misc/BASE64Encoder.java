// Stand-in for the JDK-internal sun.misc encoder (on neither Android nor Java 17): BASE64Encoder, with only what this SDK calls.
package sun.misc;

import java.util.Base64;

/**
 * Stand-in for the JDK's old sun.misc.BASE64Encoder (on neither Android nor Java 17): standard
 * Base64 in lines of 76 characters (57 input bytes), each line ended by "\n".
 */
public class BASE64Encoder {
	private static final int BYTES_PER_LINE = 57;

	public String encodeBuffer(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int start = 0; start < data.length; start += BYTES_PER_LINE) {
			int end = Math.min(start + BYTES_PER_LINE, data.length);
			byte[] line = new byte[end - start];
			System.arraycopy(data, start, line, 0, line.length);
			// Lines always end with "\n" here, whereas the JDK's sun.misc encoder ended each line
			// with the platform line separator.
			sb.append(Base64.getEncoder().encodeToString(line)).append('\n');
		}
		return sb.toString();
	}
}
