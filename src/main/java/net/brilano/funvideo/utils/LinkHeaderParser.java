/*
 * Finds each link with one pattern and maps its rel value to its URL; a null header gives an empty
 * map, and a repeated rel keeps the last URL.
 */
package net.brilano.funvideo.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an RFC 5988 Link header: {@code <url1>; rel="next", <url2>; rel="upload"} gives
 * next → url1 and upload → url2.
 */
public class LinkHeaderParser {
    /**
     * Group 1 is the URL between angle brackets; group 2 is the rel value, with or without quotes.
     */
    private static final Pattern LINK = Pattern.compile("<([^>]*)>[^,<]*?;\\s*rel=\"?([^\";,]+)\"?");

    public static Map<String, String> parseLinkHeader(String header) {
        Map<String, String> links = new HashMap<>();
        if (header != null) {
            Matcher m = LINK.matcher(header);
            while (m.find()) {
                links.put(m.group(2).trim(), m.group(1).trim());
            }
        }
        return links;
    }
}
