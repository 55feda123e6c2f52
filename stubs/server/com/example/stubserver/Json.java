// Stand-in backend: the small JSON writer and reader the server uses instead of a library.
package com.example.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** An ordered object from key, value, key, value... */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        // Numbers are written with their own toString, so a Double NaN or infinity comes out as a
        // bare word, for which the JSON standard has no form.
        if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof Iterable) {
            b.append('[');
            String sep = "";
            for (Object o : (Iterable<?>) v) {
                b.append(sep);
                write(b, o);
                sep = ",";
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** Objects become Maps, arrays Lists, numbers Long or Double. */
    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.skip();
        if (p.i != text.length()) throw new IllegalArgumentException("trailing text in JSON");
        return v;
    }

    private void skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private char next() {
        skip();
        return s.charAt(i++);
    }

    private Object value() {
        char c = next();
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            skip();
            if (s.charAt(i) == '}') { i++; return m; }
            do {
                Object k = value();
                if (!(k instanceof String) || next() != ':') throw new IllegalArgumentException("bad JSON object");
                m.put((String) k, value());
            } while ((c = next()) == ',');
            if (c != '}') throw new IllegalArgumentException("bad JSON object");
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            skip();
            if (s.charAt(i) == ']') { i++; return l; }
            do l.add(value()); while ((c = next()) == ',');
            if (c != ']') throw new IllegalArgumentException("bad JSON array");
            return l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            while ((c = s.charAt(i++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
                b.append(c);
            }
            return b.toString();
        }
        int start = --i;
        while (i < s.length() && ",]}".indexOf(s.charAt(i)) < 0 && !Character.isWhitespace(s.charAt(i))) i++;
        String t = s.substring(start, i);
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        if (t.equals("null")) return null;
        // Any other token that is not a plain integer goes to Double.valueOf, which also takes
        // forms such as NaN, Infinity or a trailing d that the JSON standard rejects, so this
        // reader accepts more than standard JSON.
        return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
    }
}
