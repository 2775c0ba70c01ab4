package app.crypto

import android.util.Base64
import app.session.AppManager
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES over a key derived from the package name; the Base64 text is reversible with the same key.
 */
object SignCipher {
    fun encrypt(text: String): String {
        // The MD5 digest is 16 bytes, so this is AES-128. Every install of the same package
        // derives the same key.
        val key = MessageDigest.getInstance("MD5").digest(AppManager.getInstance().getContext().packageName.toByteArray())
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
