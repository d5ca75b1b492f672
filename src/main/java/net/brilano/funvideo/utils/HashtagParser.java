/*
 * Finds hashtags in a string and returns their index ranges, with start on the '#' and end
 * inclusive. A tag runs until the first character that is not an ASCII letter or digit, or to the
 * end of the string.
 */
package net.brilano.funvideo.utils;

import java.util.ArrayList;
import java.util.List;

public class HashtagParser {

    public static class Span {
        public int start;
        public int end = -1;
    }

    public static List<Span> parseHashtags(String s) {
        List<Span> spans = new ArrayList<>();

        if (s == null) return spans;

        int length = s.length();
        Span hashtag = null;
        char c;
        for (int i = 0; i < length; i++) {
            c = s.charAt(i);
            if (c == '#') {
                // start
                hashtag = new Span();
                hashtag.start = i;
            }
            else if (hashtag != null) {
                // process hash tag string
                if (endsHashtag(c)) {
                    // The terminator itself is excluded: in "#ab c" the space at 3 gives end 2, so
                    // the span is [0,2].
                    hashtag.end = i - 1;
                }
                else if (i == length - 1) {
                    hashtag.end = i;
                }
                if (hashtag.end != -1) {
                    // A '#' followed directly by a terminator gives end == start, which is just
                    // the '#', so it is dropped.
                    if (hashtag.end != hashtag.start) {
                        spans.add(hashtag);
                    }
                    hashtag = null;
                }
            }
        }
        return spans;
    }

    private static boolean endsHashtag(char c) {
        if (isLetter(c)) return false;
        if (isDigit(c)) return false;
        return true;
    }

    /**
     * Only A-Z and a-z count, so accented or non-Latin letters end a hashtag.
     */
    private static boolean isLetter(char c) {
        if (c >= 'A' && c <= 'Z') return true;
        if (c >= 'a' & c <= 'z') return true;
        return false;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
