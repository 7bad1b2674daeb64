// Stand-in for the Aergo chain client's contract query result (hera.api.model): the raw JSON the contract returned.
package hera.api.model;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class ContractResult {
    private final byte[] result;

    public ContractResult(byte[] result) {
        this.result = result;
    }

    public byte[] getResultInRawBytes() {
        return result;
    }

    /** Maps the contract's JSON answer onto the given type; fields it does not name are skipped. */
    public <T> T bind(Class<T> type) throws IOException {
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(result, type);
    }
}
