package com.lanverix.util.crypto;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's crypto library, which cannot be had here. AES-128 in CBC mode with
 * PKCS5 padding; the key is the first 16 bytes of SHA-256 of the given key, and each file starts
 * with its random 16-byte IV.
 */
public class CipherManager
{
	private static final CipherManager instance = new CipherManager();

	private SecretKeySpec secretKey;

	private CipherManager()
	{
	}

	public static CipherManager getInstance()
	{
		return instance;
	}

	public synchronized void init(String key) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		secretKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	public synchronized void encrypt(String source, String destination) throws Exception
	{
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
		try (InputStream in = new FileInputStream(source); OutputStream file = new FileOutputStream(destination))
		{
			file.write(iv);
			try (OutputStream out = new CipherOutputStream(file, cipher))
			{
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
				}
			}
		}
	}
}
