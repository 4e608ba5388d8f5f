package app.share;

import android.text.TextUtils;

import crypto.SecretShares;
import secretshare.ShareParams;
import secretsharing.SecretSharer;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.memory.ConcurrentLogger;
import digest.DigestUtil;

public class EcdhCipherManager {

    private static final String TAG = "EncryptOrDecryptUtil";

    public String mClientPubCode;
    public String mClientPriCode;

    public String mServerPubCode;
    public String mServerPriCode;

    public final ConcurrentHashMap<String, String> mServerPubCodes = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, String> mServerPriCodes = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, String> mClientPubCodes = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, String> mClientPriCodes = new ConcurrentHashMap<>();

    public static volatile EcdhCipherManager instance;

    public EcdhCipherManager() {
    }


    /**
     * Create keyPairs for client, per task when a task id is given, otherwise the shared key pair.
     *
     * @param publicCode The public code from server
     * @param taskId     the task unique identifier, or null for the shared key pair
     */
    public void generateClientKeyPair(String publicCode, String taskId) {
        try {
            // Agree on the EC parameter generator, get the parameters after decoding publicCode, use them to generate ClientkeyPair
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.getDecoder().decode(publicCode));
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            ECPublicKey ecPublicKey = (ECPublicKey) keyFactory.generatePublic(keySpec);

            ECParameterSpec ecParameterSpec = ecPublicKey.getParams();

            KeyPairGenerator mClientKeyPairGenerator = KeyPairGenerator.getInstance(keyFactory.getAlgorithm());
            mClientKeyPairGenerator.initialize(ecParameterSpec);
            KeyPair keyPair = mClientKeyPairGenerator.generateKeyPair();
            if (taskId != null ) {
                String clientPubCode = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
                String clientPriCode = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
                ConcurrentLogger.debugTagged(TAG, "Current task is: " + taskId + " , client public code is: "
                    + clientPubCode);
                mClientPubCodes.put(taskId, clientPubCode);
                mClientPriCodes.put(taskId, clientPriCode);
            }else {
                mClientPubCode = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
                mClientPriCode = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
            }
            SolleToLog.logDebug(TAG, "generatorClientCode success.");
        } catch (Exception e) {
            SolleToLog.logError(TAG, "generatorClientCode error " + e.toString());
        }
    }

    public void clearClientCodes() {
        mClientPubCode = null;
        mClientPriCode = null;
    }

    public void clearServerCodes() {
        mServerPubCode = null;
        mServerPriCode = null;
    }

    /**
     * Create keyPairs for server, per task when a task id is given, otherwise the shared key pair.
     *
     * @param taskId the task unique identifier, or null for the shared key pair
     */
    public void generateServerKeyPair(String taskId) {
        if (!TextUtils.isEmpty(mServerPubCode) && (taskId == null || mServerPubCodes.get(taskId) != null)) {
            return;
        }
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");

            // Initialize the generator with a key size of 256
            keyPairGenerator.initialize(256);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            if (taskId != null && mServerPubCodes.get(taskId) == null) {
                String clientPubCode = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
                String clientPriCode = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
                ConcurrentLogger.debugTagged(TAG, "Current task is: " + taskId + " , server public code is: "
                    + clientPubCode);
                mServerPubCodes.put(taskId, clientPubCode);
                mServerPriCodes.put(taskId, clientPriCode);
            } else if (TextUtils.isEmpty(mServerPubCode)) {
                SolleToLog.logDebug(TAG, "TextUtils.isEmpty(mServerPubCode).");
                mServerPubCode = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
                mServerPriCode = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
            }
            SolleToLog.logDebug(TAG, "generatorServerCode success.");
        } catch (Exception e) {
            SolleToLog.logError(TAG, "generatorServerCode failed " + e.toString());
        }
    }


    /**
     * Create the server keyPair of a task on the curve of the peer's public code (an iOS peer
     * names its own), unless the task has one. Falls back to generateServerKeyPair when the code
     * does not decode.
     *
     * @param publicCode the peer's public code
     * @param taskId     the task unique identifier, or null for the shared key pair
     */
    public void prepareServerKey(String publicCode, String taskId) {
        if (taskId != null ? mServerPubCodes.get(taskId) != null : !TextUtils.isEmpty(mServerPubCode)) {
            return;
        }
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.getDecoder().decode(publicCode));
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            ECParameterSpec ecParameterSpec = ((ECPublicKey) keyFactory.generatePublic(keySpec)).getParams();
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(keyFactory.getAlgorithm());
            keyPairGenerator.initialize(ecParameterSpec);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            String serverPubCode = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
            String serverPriCode = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
            if (taskId != null) {
                mServerPubCodes.put(taskId, serverPubCode);
                mServerPriCodes.put(taskId, serverPriCode);
            } else {
                mServerPubCode = serverPubCode;
                mServerPriCode = serverPriCode;
            }
            SolleToLog.logDebug(TAG, "prepareServerKey success.");
        } catch (Exception e) {
            SolleToLog.logError(TAG, "prepareServerKey error " + e.toString());
            generateServerKeyPair(taskId);
        }
    }

    /**
     * Obtain the client public code of the given task, or the shared one.
     *
     * @param taskId the task unique identifier, or null for the shared code
     */
    public String getClientPublicCode(String taskId) {
        if (taskId != null) {
            if (!mClientPubCodes.containsKey(taskId)) {
                SolleToLog.logDebug(TAG, "getClientPublicCode, but not exist the pub code for task: " + taskId);
                return mClientPubCode;
            }
            ConcurrentLogger.debugTagged(TAG, "Concurrent getClientPublicCode, clientPublicCode is"
                + mClientPubCodes.get(taskId) + " , taskId is: " + taskId);
            return mClientPubCodes.get(taskId);
        }
        return mClientPubCode;
    }

    /**
     * Obtain the server public code of the given task, or the shared one,
     * generating the key pair first when needed.
     *
     * @param taskId the task unique identifier, or null for the shared code
     */
    public String getServerPublicCode(String taskId) {
        if (taskId != null) {
            generateServerKeyPair(taskId);
        } else if (TextUtils.isEmpty(mServerPubCode)) {
            generateServerKeyPair(null);
        }

        if (taskId != null) {
            ConcurrentLogger.debugTagged(TAG, "Concurrent getServerPublicCode, serverPublicCode is"
                + mServerPubCodes.get(taskId));
            return mServerPubCodes.get(taskId);
        }
        return mServerPubCode;
    }

    /**
     * release KeyPairs from certain task
     *
     * @param taskId the task unique identifier
     */
    public void releaseKeys(String taskId) {
        ConcurrentLogger.debugTagged(TAG, "releasePubAndPriCode, task is:" + taskId);
        if (taskId != null) {
            mClientPriCodes.remove(taskId);
            mClientPubCodes.remove(taskId);
            mServerPriCodes.remove(taskId);
            mServerPubCodes.remove(taskId);
        }
    }

    /**
     * A concrete implementation of serverDecrypt for peer devices.
     *
     * @param encryptedDataKey           The string after base64 encoded for encryptedDataKey
     * @param encryptedDataInitialVector The string after base64 encoded for encryptedDataInitialVector
     * @return The decrypted data map with the input of certain encrypted string array
     */
    public HashMap serverDecrypt(String[] encryptedDataKey, String encryptedDataInitialVector) {
        SolleToLog.logDebug(TAG, "server decrypt data!");
        SecretKey serverDecode = deriveSharedKey(mServerPriCode, encryptedDataInitialVector);
        String matchKey;
        HashMap<String, String> tempMap = new HashMap<>();
        for (String s : encryptedDataKey) {
            matchKey = doAes(s, serverDecode, Cipher.DECRYPT_MODE, "AES/CTR/NoPadding");
            tempMap.put(s, matchKey);
        }
        return tempMap;
    }

    /**
     * A concrete implementation of clientDecrypt for peer devices.
     *
     * @param encryptedDataKey           The string after base64 encoded for encryptedDataKey
     * @param encryptedDataInitialVector The string after base64 encoded for encryptedDataInitialVector
     * @return The decrypted data map with the input of certain encrypted string array
     */
    public HashMap clientDecryptForIos(String[] encryptedDataKey, String encryptedDataInitialVector, String taskId) {
        SolleToLog.logDebug(TAG, "client decrypt data for iOS!");
        String clientPriCodeCurrent = mClientPriCode;
        if (taskId != null && mClientPriCodes.containsKey(taskId)) {
            clientPriCodeCurrent = mClientPriCodes.get(taskId);
            ConcurrentLogger.debugTagged(TAG, "Concurrent clientDecryptionForiOS, clientPriCode found: "
                + (clientPriCodeCurrent != null));
        }
        // client uses clientPriCode and encryptedDataInitialVector to generate encryption algorithm
        SecretKey clientDecode = deriveSharedKey(clientPriCodeCurrent, encryptedDataInitialVector);
        HashMap<String, String> tempMap = new HashMap<>();

        if (clientDecode == null) {
            return tempMap;
        }
        // after encoding symmetric encryptionAlgorithm with base64
        String encodedISqKey = Base64.getEncoder().encodeToString(clientDecode.getEncoded());
        // generate same secrect key using encodedISqKey
        SecretKeySpec secretKeySpec = buildAesKey(encodedISqKey);
        String matchKey;
        for (String s : encryptedDataKey) {
            if (!TextUtils.isEmpty(s)) {
                matchKey = doAes(s, secretKeySpec, Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding");
                tempMap.put(s, matchKey);
            }
        }
        return tempMap;
    }

    /**
     * A concrete implementation of clientEncrypt for peer devices.
     *
     * @param friendsDataKey             The string after base64 encoded for friendsDataKey
     * @param encryptedDataInitialVector The string after base64 encoded for encryptedDataInitialVector
     * @return The encrypted data map with the input of certain encrypted string array
     */
    public HashMap clientEncrypt(String[] friendsDataKey, String encryptedDataInitialVector, String taskId) {
        SolleToLog.logDebug(TAG, "client encrypt data!");
        String clientPriCodeCurrent = mClientPriCode;
        if (taskId != null && mClientPriCodes.containsKey(taskId)) {
            clientPriCodeCurrent = mClientPriCodes.get(taskId);
            ConcurrentLogger.debugTagged(TAG, "clientEncryption, clientPriCode found: "
                + (clientPriCodeCurrent != null));
        }
        SecretKey clientEncode = deriveSharedKey(clientPriCodeCurrent, encryptedDataInitialVector);
        HashMap<String, String> tempMap = new HashMap<>();

        String encryptedData;
        for (String s : friendsDataKey) {
            encryptedData = doAes(s, clientEncode, Cipher.ENCRYPT_MODE, "AES/CTR/NoPadding");
            if (encryptedData == null) {
                return tempMap;
            }
            tempMap.put(s, encryptedData);
        }
        return tempMap;
    }

    /**
     * A concrete implementation of clientEncrypt for peer devices
     * which either one is iOS device
     *
     * @param friendsDataKey             The string after base64 encoded for friendsDataKey
     * @param encryptedDataInitialVector The string after base64 encoded for encryptedDataInitialVector
     * @return The encrypted data map with the input of certain encrypted string array
     */
    public HashMap clientEncryptForIos(String[] friendsDataKey, String encryptedDataInitialVector, String taskId) {
        SolleToLog.logDebug(TAG, "client encrypt data for iOS!");
        String clientPriCodeCurrent = mClientPriCode;
        if (taskId != null && mClientPriCodes.containsKey(taskId)) {
            clientPriCodeCurrent = mClientPriCodes.get(taskId);
        }
        // generate encryption algorithm with clientPriCode and encryptedDataInitialVector
        SecretKey clientEncode = deriveSharedKey(clientPriCodeCurrent, encryptedDataInitialVector);
        HashMap<String, String> tempMap = new HashMap<>();

        if (clientEncode == null) {
            return tempMap;
        }
        // after encoding symmetric encryptionAlgorithm with base64
        String encodedISqKey = Base64.getEncoder().encodeToString(clientEncode.getEncoded());
        // generate same secrect key using encodedISqKey
        SecretKeySpec secretKeySpec = buildAesKey(encodedISqKey);
        String encryptedData;
        for (String s : friendsDataKey) {
            encryptedData = doAes(s, secretKeySpec, Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding");
            if (encryptedData == null) {
                return tempMap;
            }
            tempMap.put(s, encryptedData);
        }
        return tempMap;
    }

    /**
     * A concrete implementation of clientEncrypt for peer devices
     * which either one is iOS device
     *
     * @param plainData                  original data, hashMap type
     * @param encryptedDataInitialVector The string after base64 encoded for encryptedDataInitialVector
     * @param taskId                     the task unique identifier.
     * @return The encrypted data map with the input of certain encrypted string array
     */
    public HashMap clientEncryptForOLive(Map plainData, String encryptedDataInitialVector, String taskId) {
        SolleToLog.logDebug(TAG, "client encrypt data for iOS OLive!");
        String clientPriCodeCurrent = mClientPriCode;
        if (taskId != null && mClientPriCodes.containsKey(taskId)) {
            clientPriCodeCurrent = mClientPriCodes.get(taskId);
            ConcurrentLogger.debugTagged(TAG, "clientEncryptionForOLive, mClientPriCode found: "
                + (clientPriCodeCurrent != null));
        }
        // generate encryption algorithm with clientPriCode and encryptedDataInitialVector
        SecretKey clientEncode = deriveSharedKey(clientPriCodeCurrent, encryptedDataInitialVector);
        HashMap<String, String> tempMap = new HashMap<>();

        if (clientEncode == null) {
            return tempMap;
        }
        // after encoding symmetric encryptionAlgorithm with base64
        String encodedISqKey = Base64.getEncoder().encodeToString(clientEncode.getEncoded());
        // generate same secrect key using encodedISqKey
        SecretKeySpec secretKeySpec = buildAesKey(encodedISqKey);
        String encryptedData;
        for (Object key : plainData.keySet()) {
            encryptedData = doAes((String) plainData.get(key), secretKeySpec, Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding");
            if (encryptedData == null) {
                continue;
            }
            tempMap.put((String) key, encryptedData);
        }
        return tempMap;
    }

    /**
     * A concrete implementation of serverEncrypt for peer devices
     * which either one is iOS device
     *
     * @param plainData                  original data, hashMap type
     * @param encryptedDataInitialVector The string after base64 encoded for encryptedDataInitialVector
     * @param taskId                     the task unique identifier.
     * @return The encrypted data map with the input of certain encrypted string array
     */
    public HashMap serverEncryptForOLive(Map plainData, String encryptedDataInitialVector, String taskId) {
        SolleToLog.logDebug(TAG, "server encrypt data for iOS Olive!");
        String serverPriCodeCurrent = mServerPriCode;
        if (taskId != null && mServerPriCodes.containsKey(taskId)) {
            serverPriCodeCurrent = mServerPriCodes.get(taskId);
            ConcurrentLogger.debugTagged(TAG, "serverEncryptionForOLive, serverPriCode found: "
                + (serverPriCodeCurrent != null));
        }

        // generate encryption algorithm with serverPriCode and encryptedDataInitialVector
        SecretKey serverEncode = deriveSharedKey(serverPriCodeCurrent, encryptedDataInitialVector);
        HashMap<String, String> tempMap = new HashMap<>();

        if (serverEncode == null) {
            return tempMap;
        }
        // after encoding symmetric encryptionAlgorithm with base64
        String encodedISqKey = Base64.getEncoder().encodeToString(serverEncode.getEncoded());
        // generate same secrect key using encodedISqKey
        SecretKeySpec secretKeySpec = buildAesKey(encodedISqKey);
        String encryptedData;
        for (Object key : plainData.keySet()) {
            encryptedData = doAes((String) plainData.get(key), secretKeySpec, Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding");
            if (encryptedData == null) {
                continue;
            }
            tempMap.put((String) key, encryptedData);
        }
        return tempMap;
    }

    /**
     * A concrete implementation of serverEncrypt for peer devices,
     * which either one is iOS device
     *
     * @param friendsDataKey             The string after base64 encoded for friendsDataKey
     * @param encryptedDataInitialVector The string after base64 encoded for encryptedDataInitialVector
     * @return The encrypted data map with the input of certain encrypted string array
     */
    public HashMap serverEncryptForIos(String[] friendsDataKey, String encryptedDataInitialVector, String taskId) {
        SolleToLog.logDebug(TAG, "server encrypt data for iOS!");
        String serverPriCodeCurrent = mServerPriCode;
        if (taskId != null && mServerPriCodes.containsKey(taskId)) {
            serverPriCodeCurrent = mServerPriCodes.get(taskId);
            ConcurrentLogger.debugTagged(TAG, "Concurrent serverEncryptionForiOS, serverPriCode found: "
                + (serverPriCodeCurrent != null));
        }

        SecretKey serverEncode = deriveSharedKey(serverPriCodeCurrent, encryptedDataInitialVector);
        HashMap<String, String> tempMap = new HashMap<>();

        if (serverEncode == null) {
            return tempMap;
        }
        // after encoding symmetric encryptionAlgorithm with base64
        String encodedISqKey = Base64.getEncoder().encodeToString(serverEncode.getEncoded());
        // generate same secrect key using encodedISqKey
        SecretKeySpec secretKeySpec = buildAesKey(encodedISqKey);
        String key;
        for (String s : friendsDataKey) {
            key = doAes(s, secretKeySpec, Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding");
            tempMap.put(s, key);
        }
        return tempMap;
    }

    /**
     * A concrete implementation of serverDecrypt for peer devices,
     * which either one is iOS device
     *
     * @param encryptedDataKey           The string after base64 encoded for encryptedDataKey
     * @param encryptedDataInitialVector The string after base64 encoded for encryptedDataInitialVector
     * @return The encrypted data map with the input of certain encrypted string array
     */
    public HashMap serverDecryptForIos(String[] encryptedDataKey, String encryptedDataInitialVector, String taskId) {
        SolleToLog.logDebug(TAG, "server decrypt data for iOS!");
        String serverPriCodeCurrent = mServerPriCode;
        if (taskId != null ) {
            serverPriCodeCurrent = mServerPriCodes.get(taskId);
            ConcurrentLogger.debugTagged(TAG, "Concurrent serverDecryptionForiOS, serverPriCode found: "
                + (serverPriCodeCurrent != null));
        }

        // generate encryption algorithm with serverPriCode and encryptedDataInitialVector
        SecretKey serverDecode = deriveSharedKey(serverPriCodeCurrent, encryptedDataInitialVector);
        HashMap<String, String> tempMap = new HashMap<>();

        if (serverDecode == null) {
            return tempMap;
        }

        // after encoding symmetric encryptionAlgorithm with base64
        String encodedISqKey = Base64.getEncoder().encodeToString(serverDecode.getEncoded());
        // generate same secrect key using encodedISqKey
        SecretKeySpec secretKeySpec = buildAesKey(encodedISqKey);
        String key;
        for (String s : encryptedDataKey) {
            if (!TextUtils.isEmpty(s)) {
                key = doAes(s, secretKeySpec, Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding");
                tempMap.put(s, key);
            }
        }
        return tempMap;
    }

    public final SecretKey deriveSharedKey(String priCode, String pubCode) {
        SecretKey sq = null;
        try {
            if (!TextUtils.isEmpty(priCode) && !TextUtils.isEmpty(pubCode)) {

                // generate KeyFactory by key algorithm
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                //  Construct representation of PKCS#8 format private key
                //  after agreed to base64, can get private key by generatePrivate().
                byte[] privateCodeBytes = Base64.getDecoder().decode(priCode);
                PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateCodeBytes));

                //  Construct representation of X.509 format public key
                //  after agreed to base64, can get public key by generatePublic().
                byte[] publicCodeBytes = Base64.getDecoder().decode(pubCode);
                PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicCodeBytes));
                KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
                keyAgreement.init(privateKey);
                keyAgreement.doPhase(publicKey, true);
                SecretKey ecdhCode = keyAgreement.generateSecret("TlsPremasterSecret");

                sq = ecdhCode;
                SolleToLog.logInfo(TAG, "generate ecdhCode success.");
            }
        } catch (Exception e) {
            SolleToLog.logError(TAG, "generate ecdhCode error " + e.toString());
        }
        return sq;
    }

    /**
     * A general concrete implementation of doAes for peer devices.
     *
     * @param matchKeyData The string after base64 encoded for encryptedDataKey
     * @return The decrypted or encrypted string with the input of certain string
     */
    public static String doAes(String matchKeyData, SecretKey secretKeySpec, int decryptMode, String algorithm) {
        String decryptionContent;
        if (secretKeySpec == null) {
            return null;
        }
        try {
            final byte[] encodedRules
                = (decryptMode == Cipher.ENCRYPT_MODE) ? matchKeyData.getBytes("UTF-8") : Base64.getDecoder().decode(matchKeyData);

            byte[] decodedMatchKeyData;
            String preKey = "0102030405060708";
            byte[] preKeyByte = preKey.getBytes("UTF-8");

            final IvParameterSpec ivParameterSpec = new IvParameterSpec(preKeyByte);

            final Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(decryptMode, secretKeySpec, ivParameterSpec);
            decodedMatchKeyData = cipher.doFinal(encodedRules);
            decryptionContent = (decryptMode == Cipher.ENCRYPT_MODE) ? Base64.getEncoder().encodeToString(decodedMatchKeyData)
                : new String(decodedMatchKeyData, "UTF-8");
            return decryptionContent;
        } catch (Exception e) {
            SolleToLog.logError(TAG, "doAES failed "+ e.toString());
            decryptionContent = null;
        }
        return decryptionContent;
    }

    public static SecretKeySpec buildAesKey(String content) {
        if (content == null) {
            return null;
        }
        if (content.length() < 16) {
            StringBuilder contentBuilder = new StringBuilder(content);
            int length = content.length();
            while (length < 16) {
                contentBuilder.append("0");
                length++;
            }
            content = contentBuilder.toString();
        } else if (content.length() > 16) {
            content = content.substring(0, 16);
        }
        try {
            return new SecretKeySpec(content.getBytes("UTF-8"), "AES");
        } catch (Exception e) {
            SolleToLog.logError(TAG, e.toString());
            return null;
        }
    }

    public static EcdhCipherManager getInstance() {
        if (instance == null) {
            synchronized (EcdhCipherManager.class) {
                if (instance == null) {
                    instance = new EcdhCipherManager();
                }
            }
        }
        return instance;
    }

    public static String encryptAesCtr(String content, String key) {
        SecretKeySpec keySpec = buildAesKey(key);
        return doAes(content, keySpec, 1, "AES/CTR/NoPadding");
    }

    public static byte[] getSha256Hash(byte[] data) {
        try {
            return DigestUtil.sha256(new byte[][]{data});
        } catch (NoSuchAlgorithmException e) {
            SolleToLog.logError(TAG, "getSHA256Hash, NoSuchAlgorithmException err =" + e.getLocalizedMessage());
            return new byte[0];
        }
    }

    /**
     * Generate secret shares of the content with a random two byte salt.
     *
     * @param content the content to share
     * @return the generated shares, or null on failure
     */
    public static SecretShares createSecretShares(String content) {
        try {
            SecretSharer secretSharer = new SecretSharer();
            ShareParams shareParams = new ShareParams();
            byte[] salt = new byte[2];
            new SecureRandom().nextBytes(salt);
            byte[] info = "share".getBytes(StandardCharsets.UTF_8);
            shareParams.setSalt(salt);
            shareParams.setInfo(info);
            secretSharer.init(shareParams);
            return secretSharer.generate(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            SolleToLog.logError(TAG, e.toString());
            return null;
        }
    }

    /**
     * Hash the content with SHA-256 as a hex string, falling back to its hash code.
     */
    public static String sha256Hex(String content) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(content.getBytes(StandardCharsets.UTF_8));
            return HexUtils.toHexString(messageDigest.digest());
        } catch (Exception e) {
            SolleToLog.logError(TAG, e.toString());
            return String.valueOf(content.hashCode());
        }
    }

    /**
     * Verify the content against base64 encoded shares, salt and info.
     *
     * @return true if verification succeeds, false otherwise or on failure
     */
    public static boolean verifySecretShares(String content, String shares, String salt, String info) {
        try {
            SecretSharer secretSharer = new SecretSharer();
            ShareParams shareParams = new ShareParams();
            shareParams.setSalt(android.util.Base64.decode(salt, android.util.Base64.DEFAULT));
            shareParams.setInfo(android.util.Base64.decode(info, android.util.Base64.DEFAULT));
            secretSharer.init(shareParams);
            return secretSharer.verify(content.getBytes(StandardCharsets.UTF_8),
                android.util.Base64.decode(shares, android.util.Base64.DEFAULT),
                getSha256Hash(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            SolleToLog.logError(TAG, e.toString());
            return false;
        }
    }
}
