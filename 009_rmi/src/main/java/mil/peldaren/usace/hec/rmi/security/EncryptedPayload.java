package mil.peldaren.usace.hec.rmi.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * A value sent encrypted for the holder of a key pair: the value is encrypted with a fresh AES key, which is
 * encrypted with the receiver's (RSA) public key; only the private key gets the value back.
 *
 * @param <T> the type of the value
 */
public class EncryptedPayload<T extends Serializable> implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String KEY_CIPHER = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
	private static final String DATA_CIPHER = "AES/GCM/NoPadding";

	private final byte[] _encryptedKey;
	private final byte[] _iv;
	private final byte[] _encryptedValue;

	public EncryptedPayload(T value, PublicKey publicKey) throws GeneralSecurityException, IOException {
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128);
		SecretKey key = generator.generateKey();
		Cipher data = Cipher.getInstance(DATA_CIPHER);
		data.init(Cipher.ENCRYPT_MODE, key);
		_iv = data.getIV();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		_encryptedValue = data.doFinal(bytes.toByteArray());
		Cipher wrap = Cipher.getInstance(KEY_CIPHER);
		wrap.init(Cipher.ENCRYPT_MODE, publicKey);
		_encryptedKey = wrap.doFinal(key.getEncoded());
	}

	@SuppressWarnings("unchecked")
	public T decrypt(PrivateKey privateKey) throws GeneralSecurityException, IOException, ClassNotFoundException {
		Cipher unwrap = Cipher.getInstance(KEY_CIPHER);
		unwrap.init(Cipher.DECRYPT_MODE, privateKey);
		SecretKey key = new javax.crypto.spec.SecretKeySpec(unwrap.doFinal(_encryptedKey), "AES");
		Cipher data = Cipher.getInstance(DATA_CIPHER);
		data.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, _iv));
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data.doFinal(_encryptedValue)))) {
			return (T) in.readObject();
		}
	}
}
