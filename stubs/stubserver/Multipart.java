/*
 * Splits the body on "--boundary" with a byte search, skipping the CRLF after each delimiter and
 * dropping the CRLF before the next, and reads each part's name and filename from its
 * Content-Disposition header. Parts without a name are dropped; a repeated name keeps the last
 * part.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server (see StubServer): reads a multipart/form-data body into its named
 * parts.
 */
class Multipart {

    static class Part {
        String fileName;
        byte[] data;
    }

    static Map<String, Part> parse(String contentType, byte[] body) throws StubServer.HttpException {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0 || !contentType.startsWith("multipart/form-data")) {
            throw new StubServer.HttpException(400, "multipart/form-data expected");
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                throw new StubServer.HttpException(400, "unterminated multipart body");
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                throw new StubServer.HttpException(400, "bad multipart part");
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = param(line, "name");
                    part.fileName = param(line, "filename");
                }
            }
            if (name != null) {
                parts.put(name, part);
            }
            at = next;
        }
        return parts;
    }

    private static String param(String line, String name) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
