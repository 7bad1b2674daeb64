/*
 * Holds an IV as an IvParameterSpec. Each engineInit stores a spec, either the one given or one
 * built from raw bytes, and the getters return that spec or its IV bytes. Format names and the
 * requested spec class are ignored. ivSpec is null until an init call, so init must come before
 * the getters.
 */
package zenvetia.core.provider.cipher;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import zenvetia.core.javax.crypto.spec.IvParameterSpec;

public class IvParameters extends AlgorithmParametersSpi {
    private IvParameterSpec ivSpec;

    @Override
    protected byte[] engineGetEncoded() throws IOException {
        return ivSpec.getIV();
    }

    @Override
    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
            throws InvalidParameterSpecException {
        return ivSpec;
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec paramSpec)
            throws InvalidParameterSpecException {
        if (!(paramSpec instanceof IvParameterSpec)) {
            throw new InvalidParameterSpecException("Not a IV param spec");
        }

        ivSpec = (IvParameterSpec) paramSpec;
    }

    @Override
    protected String engineToString() {
        return "IV Parameters";
    }

    @Override
    protected byte[] engineGetEncoded(String format) throws IOException {
        return (engineGetEncoded());
    }

    @Override
    protected void engineInit(byte[] params) throws IOException {
        // Any failure building the spec from the bytes is passed on as an IOException carrying its
        // text.
        try {
            ivSpec = new IvParameterSpec(params);
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }

    @Override
    protected void engineInit(byte[] params, String format)
            throws IOException {
        engineInit(params);
    }
}
