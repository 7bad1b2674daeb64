/*
 * At construction, registers every UriEnum's path under the contract's authority and keeps a
 * code-to-enum map. matchUri then turns a content URI into its UriEnum.
 */
package kr.or.dordevik.provider;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

/**
 * Matches the provider's content URIs to their UriEnum by path.
 */
public class ProviderUriMatcher {

    private final UriMatcher mUriMatcher;
    private final SparseArray<UriEnum> mEnumsMap = new SparseArray<>();

    public ProviderUriMatcher() {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        for (UriEnum uri : UriEnum.values()) {
            mUriMatcher.addURI(Contract.CONTENT_AUTHORITY, uri.path, uri.code);
            mEnumsMap.put(uri.code, uri);
        }
    }

    public UriEnum matchUri(Uri uri) {
        final int code = mUriMatcher.match(uri);
        UriEnum uriEnum = mEnumsMap.get(code);
        if (uriEnum == null) {
            // A URI that matches no path yields NO_MATCH, and any code without an enum entry
            // throws here instead of returning null.
            throw new UnsupportedOperationException("Unknown uri with code " + code + ": " + uri);
        }
        return uriEnum;
    }
}
