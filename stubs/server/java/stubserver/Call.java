/*
 * Part of the stand-in for the app's backend: one request as the routes see it. Params come from
 * the query, a form body (application/x-www-form-urlencoded) or the text parts of a
 * multipart/form-data body; file parts of any name are kept in files.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {

    /** A file part of a multipart body. */
    public static class Upload {
        public final String field;
        public final String fileName;
        public final byte[] data;

        Upload(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public final String method;
    /** The URL path without leading slashes, e.g. "members/user/register/email". */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Upload> files = new ArrayList<>();
    public final State state;

    Call(HttpExchange ex, State state) throws IOException {
        this.state = state;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/", "");
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The param, or "" when it was not sent. */
    public String p(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** A param the app sends already URL-encoded (nickNm, lastSchool, question), decoded once more. */
    public String decoded(String name) {
        try {
            return URLDecoder.decode(p(name), "UTF-8");
        } catch (Exception e) {
            return p(name);
        }
    }

    /** The param, or a refusal with ERR0000 when it is missing or empty. */
    public String need(String name) throws Refusal {
        String value = p(name);
        if (value.isEmpty()) throw new Refusal("ERR0000");
        return value;
    }

    /** The last path segment, e.g. the {type} of members/user/register/{type}. */
    public String last() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The member whose accessToken this call carries; refused with ERR0037 when none has it. */
    public Member member() throws Refusal {
        return state.byToken(p("accessToken"));
    }

    /** A success answer to add fields to: {"status":"T"}. */
    public JSONObject ok() throws Exception {
        return new JSONObject().put("status", "T");
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, mark, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                files.add(new Upload(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), data));
            } else {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
