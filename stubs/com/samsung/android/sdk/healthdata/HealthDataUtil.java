// Stand-in for the phone health platform's data helpers (its SDK is not served): structured blobs are gzip-compressed JSON arrays.
package com.samsung.android.sdk.healthdata;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class HealthDataUtil {
    public static <T> List<T> getStructuredDataList(byte[] blob, Class<T> cls) {
        if (blob == null) {
            return new ArrayList<>();
        }
        try (InputStreamReader reader = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(blob)), StandardCharsets.UTF_8)) {
            List<T> list = new Gson().fromJson(reader, TypeToken.getParameterized(List.class, cls).getType());
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
