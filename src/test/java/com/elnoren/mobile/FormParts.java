/*
 * Splits a multipart/form-data body into an ordered map from part name to its values, so tests can
 * check uploads either as the TestServer received them or as an Apache MultipartEntity writes
 * them. Both public entry points reduce their input to a content type and a body string, and hand
 * these to the private parser.
 */
package com.elnoren.mobile;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

/** Reads a multipart/form-data body, as a TestServer received it or an entity writes it: each part's name with its values, in order. */
public class FormParts {

    public static Map<String, List<String>> of(RecordedRequest request) {
        // The body buffer is cloned so that reading it here leaves the recorded request readable
        // for later checks.
        return of(request.getHeader("Content-Type"), request.getBody().clone().readString(Charset.forName("UTF-8")));
    }

    public static Map<String, List<String>> of(MultipartEntity entity) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        return of(entity.getContentType().getValue(), out.toString("UTF-8"));
    }

    private static Map<String, List<String>> of(String type, String body) {
        // Keeps only the boundary parameter and adds the leading dashes; for "multipart/form-data;
        // boundary=XyZ" this gives "--XyZ", the delimiter before each part.
        String boundary = "--" + type.replaceAll(".*boundary=([^;]*).*", "$1");
        Map<String, List<String>> parts = new LinkedHashMap<>();
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        // Pieces such as the preamble and the closing "--" have no name header, so they add
        // nothing.
        for (String part : body.split(Pattern.quote(boundary))) {
            // Headers end at the first blank line; a piece without one is matched against an empty
            // string and skipped.
            int split = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (m.find()) {
                if (!parts.containsKey(m.group(1))) {
                    parts.put(m.group(1), new ArrayList<String>());
                }
                // The value runs from just after the four-character blank line to before the CRLF
                // that precedes the next delimiter, so "...\r\n\r\nhi\r\n" gives "hi"; repeated
                // names append in body order.
                parts.get(m.group(1)).add(part.substring(split + 4, part.length() - 2));
            }
        }
        return parts;
    }

    /** The one value of a part, null when the form has no such part. */
    public static String value(Map<String, List<String>> parts, String name) {
        // For a repeated name only its first value is given.
        return parts.containsKey(name) ? parts.get(name).get(0) : null;
    }
}
