// Stand-in for the Aergo chain client's transaction hash (hera.api.model), as the DID broker uses it.
package hera.api.model;

public class TxHash {
    private final String value;

    public TxHash(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
