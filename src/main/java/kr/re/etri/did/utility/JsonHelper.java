/*
 * Builds the Gson instances that turn DID data to and from JSON, with custom adapters for byte
 * arrays, dates and authentication entries. DID_GSON writes bytes as hex, dates as UTC strings
 * through DidUtility, and Authentication2 as either a bare id or an embedded key object. The
 * authentication adapter calls back into DID_GSON to handle the embedded PublicKey2. Every
 * instance is created once in the static block and then shared.
 */
package kr.re.etri.did.utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.soltato.dsdid.utility.DidUtility;

import kr.re.etri.did.data.Authentication2;
import kr.re.etri.did.data.PublicKey2;

import java.lang.reflect.Type;
import java.util.Date;

public class JsonHelper {

    private static final Gson AUTHENTICATOR_GSON;
    private static final Gson BASE64URL_GSON;
    private static final Gson HEX_GSON;

    /**
     * The only public instance. Use it for DidDoc so that hex bytes, UTC dates and both
     * authentication forms all apply.
     */
    public static final Gson DID_GSON;

    static {
        DID_GSON = new GsonBuilder()
                .registerTypeAdapter(byte[].class, new ByteArrayToHexStringTypeAdapter())
                .registerTypeAdapter(Date.class, new DateToUTCStringTypeAdapter())
                .registerTypeHierarchyAdapter(Authentication2.class, new AuthenticatorTypeAdaptor())
                .create();

        // Configured exactly like DID_GSON.
        AUTHENTICATOR_GSON = new GsonBuilder()
                .registerTypeAdapter(byte[].class, new ByteArrayToHexStringTypeAdapter())
                .registerTypeAdapter(Date.class, new DateToUTCStringTypeAdapter())
                .registerTypeHierarchyAdapter(Authentication2.class, new AuthenticatorTypeAdaptor())
                .create();

        // Writes byte arrays as URL-safe Base64 through Base64Url2. Text that cannot be decoded
        // reads back as null rather than raising an error, because Base64Url2 catches the failure.
        BASE64URL_GSON = new GsonBuilder()
                .registerTypeAdapter(byte[].class, new ByteArrayToBase64URLTypeAdapter())
                .create();

        HEX_GSON = new GsonBuilder()
                .registerTypeAdapter(byte[].class, new ByteArrayToHexStringTypeAdapter())
                .create();
    }

    /**
     * Maps each byte[] to a single hex string through ArrayUtils, and back, instead of using
     * Gson's default array of numbers.
     */
    private static class ByteArrayToHexStringTypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

        @Override
        public byte[] deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return ArrayUtils.hexToBytes(jsonElement.getAsString());
        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(ArrayUtils.bytesToHex(src));
        }
    }

    private static class ByteArrayToBase64URLTypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

        @Override
        public byte[] deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return Base64Url2.decodeBase64Url(jsonElement.getAsString());
        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64Url2.encodeBase64Url(src));
        }
    }

    private static class DateToUTCStringTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Any failure while reading, including a wrong format or a non-string element, becomes
            // a JsonParseException whose message names the expected yyyy-MM-ddTHH:mm:ssZ shape.
            try {
                return DidUtility.getDatefromUTCString(jsonElement.getAsString());
            } catch (Exception e) {
                throw new JsonParseException("UTC String 형식이 \"yyyy-MM-ddTHH:mm:ssZ\"이 아님");
            }
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(DidUtility.getUTCTimeString(src));
        }
    }

    /**
     * Registered as a hierarchy adapter, so it also handles subclasses of Authentication2.
     */
    private static class AuthenticatorTypeAdaptor implements JsonSerializer<Authentication2>, JsonDeserializer<Authentication2> {


        @Override
        public Authentication2 deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {

            if (jsonElement == null) {
                throw new JsonParseException("Authentication is null");
            }

            Authentication2 authentication = new Authentication2();

            // A single value is taken as the id; anything else is read as an embedded public key.
            if (jsonElement.isJsonPrimitive()) {

                String id;
                try {
                    // For a number or boolean primitive, getAsString yields its text, so a JSON
                    // value of 12 becomes the id "12".
                    id = jsonElement.getAsString();
                } catch (Exception e) {
                    throw new JsonParseException("Authentication value is in valid");
                }

                authentication.setId(id);
                return authentication;
            } else {
                // Turns the element back into JSON text, which DID_GSON parses as a PublicKey2.
                // For example, {"id":"k1","publicKeyHex":"ab"} gives a key with those two fields,
                // while the entry's own id stays null.
                String pubKey = jsonElement.toString();
                authentication.setPublicKey(DID_GSON.fromJson(pubKey, PublicKey2.class));
                return authentication;
            }

        }

        @Override
        public JsonElement serialize(Authentication2 src, Type typeOfSrc, JsonSerializationContext context) {

            // The id takes priority, so an entry holding both an id and a key writes only the id
            // and drops the key. With neither set, the method returns null.
            if (src.getId() != null) {
                return new JsonPrimitive(src.getId());
            } else if (src.getPublicKey() != null) {
                String pubKey = DID_GSON.toJson(src.getPublicKey());
                // Re-parses the DID_GSON text into a tree so that the key is embedded as a JSON
                // object rather than as an escaped string.
                return new JsonParser().parse(pubKey);
            } else {
                return null;
            }

        }
    }

}
