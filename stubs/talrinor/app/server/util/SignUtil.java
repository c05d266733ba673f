// Stand-in for JD pay's trade signing: SignUtil, with only what this SDK calls.
package talrinor.app.server.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for JD pay's server-side SignUtil: the text to sign for an order, and its RSA signature
 * (SHA1withRSA with a PKCS#8 private key in Base64).
 */
public class SignUtil {

	/**
	 * The object's declared fields (private and static ones too) sorted by name, without those in
	 * unSignedKeyList and those whose value is null, as name=value joined by '&'.
	 */
	public static String signString(Object obj, List<String> unSignedKeyList) throws IllegalAccessException {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : obj.getClass().getDeclaredFields()) {
			if (!f.isSynthetic() && (unSignedKeyList == null || !unSignedKeyList.contains(f.getName()))) {
				fields.add(f);
			}
		}
		Collections.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (Field f : fields) {
			f.setAccessible(true);
			Object value = f.get(Modifier.isStatic(f.getModifiers()) ? null : obj);
			if (value == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(f.getName()).append('=').append(value);
		}
		return sb.toString();
	}

	/** Throws when the key is missing or not an RSA PKCS#8 key in Base64. */
	public static byte[] sign(byte[] data, String privateKeyBase64) throws Exception {
		if (privateKeyBase64 == null) {
			throw new IllegalArgumentException("no private key");
		}
		byte[] keyBytes = Base64.getDecoder().decode(privateKeyBase64.replaceAll("\\s", ""));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(data);
		return signature.sign();
	}
}
