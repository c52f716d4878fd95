package com.mt.airad;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's body cipher: Triple DES (ECB, PKCS5 padding) carried as URL-safe Base64 text.
 * Request bodies go out through encryptString; replies and endpoint tokens come back through
 * decryptString, which gives null for text that does not decrypt under this key.
 */
final class TripleDesUtil
{
    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
    private static final String KEY = "airAD/1.2 body cipherkey";

    private TripleDesUtil()
    {
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException, UnsupportedEncodingException
    {
        // A new Cipher is made on every call, because a Cipher holds state and must not be shared
        // between threads.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // The key's UTF-8 bytes must form a valid DESede key length. Otherwise init throws and
        // both methods return null.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
        return cipher;
    }

    protected static String encryptString(String text)
    {
        try
        {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
            // NO_WRAP keeps the text on one line, and URL_SAFE uses - and _ in place of + and /.
            return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
        }
        catch (GeneralSecurityException e)
        {
            return null;
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    protected static String decryptString(String text)
    {
        try
        {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.URL_SAFE));
            return new String(data, "UTF-8");
        }
        catch (GeneralSecurityException e)
        {
            return null;
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
        catch (IllegalArgumentException e)
        {
            // not Base64 text
            return null;
        }
    }
}
