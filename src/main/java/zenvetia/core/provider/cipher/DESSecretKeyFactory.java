package zenvetia.core.provider.cipher;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import zenvetia.core.javax.crypto.SecretKey;
import zenvetia.core.javax.crypto.SecretKeyFactorySpi;
import zenvetia.core.javax.crypto.spec.DESKeySpec;
import zenvetia.core.javax.crypto.spec.SecretKeySpec;

/**
 * This class implements the DES keysecret factory engine.
 *
 * The method <code>generateSecret()</code> returns a <code>DESSecretKey</code>
 * instance that contains the key data found in the 
 * <code>DESKeySpec</code> or <code>SecretKeySpec</code> passed as a parameter.
 * 
 */
public final class DESSecretKeyFactory extends SecretKeyFactorySpi {

    @Override
    protected KeySpec getKeySpec(SecretKey secretKey, Class clazz)
            throws InvalidKeySpecException {
        //  trasladar un objeto DESSecretKey a su correspondidente
        // DESKeySpec, a travez de sus metodos declarados
        // retornado el objeto <code>DESKeySpec</code> correspondientes

        String algorithm = secretKey.getAlgorithm();
        if (!algorithm.equals("DES")) {
            throw new InvalidKeySpecException("Not a DES key");
        }
        String format = secretKey.getFormat();
        if (!format.equals("RAW")) {
            throw new InvalidKeySpecException("Key in unrecognized format");
        }
        String classToSup = DESKeySpec.class.getName();
        String classToTest = clazz.getName();
        if (!classToTest.equals(classToSup)) {
            throw new InvalidKeySpecException("Not a DES key spec");
        }
        byte[] data = secretKey.getEncoded();
        DESKeySpec keySpec = null;
        try {
            keySpec = new DESKeySpec(data);
        } catch (InvalidKeyException ike) {
            throw new InvalidKeySpecException("Bad key " + ike.getMessage());
        }
        return keySpec;
    }

    @Override
    protected SecretKey generateSecret(KeySpec keySpec)
            throws InvalidKeySpecException {


        // HINT generar un objeto <code>DESSecretKey</code>
        // a partir de una instancia formada por un objeto implementador
        // de la interfaz <code>KeySpec</code>
        if (!(keySpec instanceof DESKeySpec)) {
            if (!(keySpec instanceof SecretKeySpec)) {
                throw new InvalidKeySpecException("Not a DES key spec");
            }
            SecretKeySpec secretKeySpec = (SecretKeySpec) keySpec;
            String algorithm = secretKeySpec.getAlgorithm();
            if (!algorithm.equals("DES")) {
                throw new InvalidKeySpecException("Not a DES key spec");
            }

            return new DESSecretKey(secretKeySpec.getEncoded());
        }

        // Ya se que el tipo es correcto
        DESKeySpec desKeySpec = (DESKeySpec) keySpec;
        return new DESSecretKey(desKeySpec.getKey());
    }

    @Override
    protected SecretKey translateKey(SecretKey secretKey)
            throws InvalidKeyException {
        // HINT 
        // generar un objeto <code>DESSecretKey</code>
        // a partir de una instancia formada por un objeto implementador
        // de la interfaz <code>SecretKey</code>


        String algorithm = secretKey.getAlgorithm();
        if (!algorithm.equals("DES")) {
            throw new InvalidKeyException("Not a DES key");
        }
        String format = secretKey.getFormat();
        if (!format.equals("RAW")) {
            throw new InvalidKeyException("Key in unrecognized format");
        }

        return new DESSecretKey(secretKey.getEncoded());
    }
}
