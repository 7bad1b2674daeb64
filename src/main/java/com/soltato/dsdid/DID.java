package com.soltato.dsdid;

/**
 * This class supports a set of methods for parsing a DID string according to the URL grammar.
 *
 */
public class DID {

    private String method;
    private String methodSpecificId;

    /**
     * Constructor for DID
     */
    protected DID(String method, String methodSpecificId) {
        this.method = method;
        this.methodSpecificId = methodSpecificId;
    }

    /**
     * Returns a DID by parsing the parameter according to the URL grammar.
     *
     * @param input Input DID string
     * @return DID, or null if the input does not start with "did"
     */
    public static DID getInstance(String input) {

        if (!input.startsWith("did")) return null;

        int baseIdsIdx = input.indexOf(":", 4);
        int pathIdx = input.indexOf("/", 4);
        int queryIdx = input.indexOf("?", 4);
        int fragIdx = input.indexOf("#", 4);

        int endIdxOfDid = pathIdx;
        if (queryIdx > 0 && (endIdxOfDid <= 0 || queryIdx < endIdxOfDid)) {
            endIdxOfDid = queryIdx;
        }
        if (fragIdx > 0 && (endIdxOfDid <= 0 || fragIdx < endIdxOfDid)) {
            endIdxOfDid = fragIdx;
        }
        if (endIdxOfDid <= 0) {
            endIdxOfDid = input.length();
        }

        String method = input.substring(4, baseIdsIdx);
        String methodSpecificId = input.substring(baseIdsIdx + 1, endIdxOfDid);

        return new DID(method, methodSpecificId);
    }

    /**
     * Returns a DID string by combining the method and the method specific id.
     *
     * @return DID string
     */
    public String get() {
        return "did" + ":" + this.method + ":" + this.methodSpecificId;
    }

    /**
     *
     * Getter for Method
     *
     * @return Method
     */
    public String getMethod() {
        return this.method;
    }

    /**
     *
     * Getter for Method Specific Id
     *
     * @return Method Specific Id
     */
    public String getMethodSpecificId() {
        return this.methodSpecificId;
    }

    /**
     *
     * Returns string representation of this class
     */
    public String toString() {
        return this.get();
    }

}
