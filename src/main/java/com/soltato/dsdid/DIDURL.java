package com.soltato.dsdid;

/**
 * This class supports a set of methods for parsing a DID string or DID URL string according to the URL grammar.
 *
 */
public class DIDURL {

    private String method;
    private String methodSpecificId;
    private String path;
    private String query;
    private String fragment;


    /**
     * Constructor for DIDURL
     */
    public DIDURL(String method, String methodSpecificId, String path, String query, String fragment) {
        this.method = method;
        this.methodSpecificId = methodSpecificId;
        this.path = path;
        this.query = query;
        this.fragment = fragment;
    }

    /**
     * Returns a DIDURL object by parsing the parameter according to the URL grammar.
     *
     * @param didUrl - String of DIDURL, DID URL
     * @return DIDURL - DIDURL object
     *
     * @throws Exception if the string does not start with "did" or has no valid method part
     */
    public static DIDURL getInstance(String didUrl) throws Exception {

        if (!didUrl.startsWith("did"))
            throw new Exception("didUrl must starts with \"did\".");

        String method, methodSpecificId;
        String path, query, fragment;

        int baseIdsIdx = didUrl.indexOf(":", 4);
        int pathIdx = didUrl.indexOf("/", 4);
        int queryIdx = didUrl.indexOf("?", 4);
        int fragIdx = didUrl.indexOf("#", 4);

        if (queryIdx > 0 && pathIdx > queryIdx)
            pathIdx = -1;

        if (baseIdsIdx < 5) {
            throw new Exception("invalid didUrl format.");
        }

        method = didUrl.substring(4, baseIdsIdx);
        methodSpecificId = null;
        path = null;
        query = null;
        fragment = null;

        if (pathIdx > 0) {

            methodSpecificId = didUrl.substring(baseIdsIdx + 1, pathIdx);

            if (queryIdx > 0) {

                path = didUrl.substring(pathIdx, queryIdx);

                if (fragIdx > 0) {

                    query = didUrl.substring(queryIdx + 1, fragIdx);

                    fragment = didUrl.substring(fragIdx + 1);
                } else {

                    query = didUrl.substring(queryIdx + 1);
                }
            } else {

                if (fragIdx > 0) {

                    path = didUrl.substring(pathIdx, fragIdx);
                    fragment = didUrl.substring(fragIdx + 1);
                } else {

                    path = didUrl.substring(pathIdx);
                }
            }
        } else {

            if (queryIdx > 0) {

                methodSpecificId = didUrl.substring(baseIdsIdx + 1, queryIdx);

                if (fragIdx > 0) {

                    query = didUrl.substring(queryIdx + 1, fragIdx);

                    fragment = didUrl.substring(fragIdx + 1);
                } else {

                    query = didUrl.substring(queryIdx + 1);
                }
            } else {

                if (fragIdx > 0) {

                    methodSpecificId = didUrl.substring(baseIdsIdx + 1, fragIdx);
                    fragment = didUrl.substring(fragIdx + 1);
                } else {
                    methodSpecificId = didUrl.substring(baseIdsIdx + 1);
                }
            }
        }
        return new DIDURL(method, methodSpecificId, path, query, fragment);
    }

    /**
     *
     * Returns a DID URL string by combining its parts.
     *
     * @return DID URL string
     */
    public String get() {
        StringBuilder sb = new StringBuilder();

        sb.append("did");
        sb.append(":");
        sb.append(this.method);
        sb.append(":");
        sb.append(this.methodSpecificId);

        if (this.path != null) {

            sb.append(this.path);
        }
        if (this.query != null) {

            sb.append("?");
            sb.append(this.query);
        }
        if (this.fragment != null) {

            sb.append("#");
            sb.append(this.fragment);
        }

        return sb.toString();
    }

    /**
     *
     * Getter for Fragment
     *
     * @return Fragment
     */
    public String getFragment() {
        return this.fragment;
    }

    /**
     *
     * Getter for Method Name
     *
     * @return Method Name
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
     * Getter for Path
     *
     * @return Path
     */
    public String getPath() {
        return this.path;
    }

    /**
     *
     * Getter for Query
     *
     * @return Query
     */
    public String getQuery() {
        return this.query;
    }

    /**
     *
     * Returns string representation of this class
     */
    public String toString() {
        return this.get();
    }

}
