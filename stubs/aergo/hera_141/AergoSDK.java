// Stand-in for the Aergo chain client wrapper: calls and transactions of the DID repository contract, sent to the chain node at aergo-broker.base-url.
package aergo.hera_141;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.soltato.dsaergo.config.DsAergoConfig;

import hera.api.model.ContractResult;
import hera.api.model.TxHash;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AergoSDK {
    private final String baseUrl = DsAergoConfig.getInstance().getString("aergo-broker.base-url");
    private final ObjectMapper mapper = new ObjectMapper();

    /** Sends a transaction calling the contract function with the arguments; answers its hash. */
    public TxHash setQuery(String function, Object[] args) throws IOException {
        Map<?, ?> answer = mapper.readValue(post("/tx", function, args), Map.class);
        return new TxHash((String) answer.get("hash"));
    }

    /** Queries the contract function (read only) with the key. */
    public ContractResult getQuery(String function, String key) throws IOException {
        return new ContractResult(post("/query", function, new Object[] {key}));
    }

    private byte[] post(String path, String function, Object[] args) throws IOException {
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("name", function);
        call.put("args", Arrays.asList(args));
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(mapper.writeValueAsBytes(call));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("chain node answered " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
