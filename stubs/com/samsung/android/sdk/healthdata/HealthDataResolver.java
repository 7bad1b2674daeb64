// Stand-in for the phone health platform's resolver (its SDK is not served): reads and sums the records the store holds.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HealthDataResolver {

    /**
     * The store and handler are ignored here, and read and aggregate take their records from
     * HealthDataStore's static records; the SDK resolver works through the connected store it is
     * given.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        List<HealthData> rows = new ArrayList<>();
        for (HealthData record : HealthDataStore.records(request.mDataType, request.mFilter)) {
            HealthData row = new HealthData();
            for (String p : request.mProperties) {
                row.put(p, record.get(p));
            }
            rows.add(row);
        }
        return new HealthResultHolder<>(new ReadResult(rows));
    }

    public HealthResultHolder<AggregateResult> aggregate(AggregateRequest request) {
        Map<List<Object>, HealthData> groups = new LinkedHashMap<>();
        for (HealthData record : HealthDataStore.records(request.mDataType, request.mFilter)) {
            List<Object> key = new ArrayList<>();
            for (String[] g : request.mGroups) {
                key.add(record.get(g[0]));
            }
            HealthData row = groups.get(key);
            if (row == null) {
                row = new HealthData();
                for (int i = 0; i < key.size(); i++) {
                    row.put(request.mGroups.get(i)[1], key.get(i));
                }
                groups.put(key, row);
            }
            for (String[] f : request.mFunctions) {
                Object v = record.get(f[0]);
                double sum = (row.get(f[1]) == null ? 0d : ((Number) row.get(f[1])).doubleValue())
                        + (v instanceof Number ? ((Number) v).doubleValue() : 0d);
                row.put(f[1], sum);
            }
        }
        return new HealthResultHolder<>(new AggregateResult(new ArrayList<>(groups.values())));
    }

    public static class Filter {
        private final String mProperty;
        private final Object mValue;
        private final List<Filter> mAll;

        private Filter(String property, Object value, List<Filter> all) {
            mProperty = property;
            mValue = value;
            mAll = all;
        }

        public static Filter eq(String property, Object value) {
            return new Filter(property, value, null);
        }

        public static Filter and(Filter... filters) {
            return new Filter(null, null, Arrays.asList(filters));
        }

        boolean matches(HealthData data) {
            if (mAll != null) {
                for (Filter f : mAll) {
                    if (!f.matches(data)) {
                        return false;
                    }
                }
                return true;
            }
            Object v = data.get(mProperty);
            if (v instanceof Number && mValue instanceof Number) {
                return ((Number) v).doubleValue() == ((Number) mValue).doubleValue();
            }
            return v != null && v.equals(mValue);
        }
    }

    public static class ReadRequest {
        final String mDataType;
        final String[] mProperties;
        final Filter mFilter;

        ReadRequest(String dataType, String[] properties, Filter filter) {
            mDataType = dataType;
            mProperties = properties;
            mFilter = filter;
        }

        public static class Builder {
            private String mDataType;
            private String[] mProperties = new String[0];
            private Filter mFilter;

            public Builder setDataType(String dataType) {
                mDataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                mProperties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                mFilter = filter;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(mDataType, mProperties, mFilter);
            }
        }
    }

    public static class AggregateRequest {
        public enum AggregateFunction {
            SUM
        }

        final String mDataType;
        final List<String[]> mFunctions;
        final List<String[]> mGroups;
        final Filter mFilter;

        AggregateRequest(String dataType, List<String[]> functions, List<String[]> groups, Filter filter) {
            mDataType = dataType;
            mFunctions = functions;
            mGroups = groups;
            mFilter = filter;
        }

        public static class Builder {
            private String mDataType;
            private final List<String[]> mFunctions = new ArrayList<>();
            private final List<String[]> mGroups = new ArrayList<>();
            private Filter mFilter;

            public Builder setDataType(String dataType) {
                mDataType = dataType;
                return this;
            }

            /** Only SUM exists here. */
            public Builder addFunction(AggregateFunction function, String property, String alias) {
                mFunctions.add(new String[]{property, alias});
                return this;
            }

            public Builder addGroup(String property, String alias) {
                mGroups.add(new String[]{property, alias});
                return this;
            }

            public Builder setFilter(Filter filter) {
                mFilter = filter;
                return this;
            }

            public AggregateRequest build() {
                return new AggregateRequest(mDataType, mFunctions, mGroups, mFilter);
            }
        }
    }

    public static class ReadResult implements Iterable<HealthData> {
        private final List<HealthData> mRows;

        ReadResult(List<HealthData> rows) {
            mRows = rows;
        }

        @Override
        public Iterator<HealthData> iterator() {
            return mRows.iterator();
        }

        /**
         * An empty body here, where the SDK's close releases the data behind the result.
         */
        public void close() {
        }
    }

    public static class AggregateResult implements Iterable<HealthData> {
        private final List<HealthData> mRows;

        AggregateResult(List<HealthData> rows) {
            mRows = rows;
        }

        @Override
        public Iterator<HealthData> iterator() {
            return mRows.iterator();
        }

        public void close() {
        }
    }
}
