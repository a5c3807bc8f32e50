// Stand-in for the device keystore (the "AndroidKeyStore" JCA provider, absent under Robolectric and on a JVM):
// an in-memory KeyStore of secret keys and an AES KeyGenerator that takes a KeyGenParameterSpec, as
// MasterKey and EncryptedSharedPreferences (through Tink) use them. The tests and the start install it;
// the app does not (the device has the real one).
package com.zenvilia.stubs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreStandIn {
    private const val NAME = "AndroidKeyStore"
    /**
     * Keys live only in this map, so they are lost when the JVM ends, unlike the device keystore,
     * where they persist.
     */
    private val keys = ConcurrentHashMap<String, SecretKey>()

    /** Registers the provider once (again if one from another class loader, e.g. an earlier sandbox, is there). */
    @JvmStatic @Synchronized fun install() {
        val present = Security.getProvider(NAME)
        if (present is KeystoreProvider) return
        if (present != null) Security.removeProvider(NAME)
        Security.addProvider(KeystoreProvider())
    }

    private class KeystoreProvider : Provider(NAME, "1.0", "Device keystore stand-in") {
        init {
            putService(Maker(this, "KeyStore", NAME) { Store() })
            putService(Maker(this, "KeyGenerator", "AES") { AesGenerator() })
        }
    }

    private class Maker(p: Provider, type: String, algorithm: String, val make: () -> Any) :
        Provider.Service(p, type, algorithm, "${p.name}.$type.$algorithm", null, null) {
        override fun newInstance(constructorParameter: Any?) = make()
    }

    /** Generates an AES key of the spec's size and keeps it under the spec's alias. */
    private class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec ?: throw InvalidAlgorithmParameterException("KeyGenParameterSpec required")
            random?.let { this.random = it }
        }
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")
        override fun engineInit(keysize: Int, random: SecureRandom?) = engineInit(random)
        override fun engineGenerateKey(): SecretKey {
            val s = spec ?: throw IllegalStateException("not initialized")
            val bytes = ByteArray((if (s.keySize > 0) s.keySize else 256) / 8).also { random.nextBytes(it) }
            // Unlike the real keystore, the key is a plain SecretKeySpec whose raw bytes can be
            // read, and the spec's purposes, block modes and paddings are not enforced.
            return SecretKeySpec(bytes, "AES").also { keys[s.keystoreAlias] = it }
        }
    }

    /** The in-memory keystore: secret key entries only, no certificates, nothing to load or store. */
    private class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as? SecretKey ?: throw java.security.KeyStoreException("secret keys only")
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineAliases() = Collections.enumeration(keys.keys.toList())
        override fun engineSize() = keys.size
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Null here; the real keystore returns the entry's creation date.
         */
        override fun engineGetCreationDate(alias: String): java.util.Date? = null
        override fun engineSetCertificateEntry(alias: String, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
    }
}
