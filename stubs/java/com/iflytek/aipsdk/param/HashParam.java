/* Stand-in for the iFlytek private-server speech SDK's HashParam (not served by Maven Central): ordered
 * session parameters, read from and written as "k=v,k2=v2". */
package com.iflytek.aipsdk.param;

import java.util.LinkedHashMap;
import java.util.Map;

public class HashParam {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public void putParam(String key, String value) {
        map.put(key, value);
    }

    /** Reads "k=v,k2=v2": commas inside {} do not split, and a value may hold '='. */
    public void putMultiParam(String params) {
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= params.length(); i++) {
            char c = i < params.length() ? params.charAt(i) : ',';
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (c == ',' && depth <= 0) {
                String kv = params.substring(start, i);
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    map.put(kv.substring(0, eq), kv.substring(eq + 1));
                }
                start = i + 1;
            }
        }
    }

    public boolean removeParam(String key) {
        return map.remove(key) != null;
    }

    public String getString(String key) {
        return map.get(key);
    }

    public void clear() {
        map.clear();
    }

    @Override
    public HashParam clone() {
        HashParam copy = new HashParam();
        copy.map.putAll(map);
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append(sb.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
