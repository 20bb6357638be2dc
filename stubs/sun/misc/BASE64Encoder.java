// Stand-in for the JDK 8 class sun.misc.BASE64Encoder, which JDK 17 lacks.
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] bytes) {
		return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(bytes);
	}
}
