/*
 * Normalises V3-family QR payloads into the V2 layout in one pass over indices. It finds the
 * version prefix and peels off the optional numeric info field. It then splits the flat header,
 * rebuilds it as the V2 sections and appends the records unchanged.
 */
package app.pat;

/**
 * Rewrites a V3-family QR payload into the V2 layout that BarcodeParser.decodeQrPayload reads:
 * <pre>
 * V2/info:id:name:location:user/A:shortcode:outcome/D:ddMMyyyyhhmm:retest/record/record...
 * </pre>
 * The V3 family carries the same fields, records and escapes ("%x" for a lower-case letter, "$hh"
 * for a hex character code, ":" between fields, "/" between sections), but writes the header as
 * one flat section, without the "A:" and "D:" sections:
 * <pre>
 * V31/id:name:location:user:shortcode:outcome:ddMMyyyyhhmm:retest/record/record...
 * V3/42:id:name:location:user:shortcode:outcome:ddMMyyyyhhmm:retest/record/record...
 * </pre>
 * "V3/" followed by anything but 42: or 54: is read as V31. In V3/42: and V3/54: the number is the
 * info field that V2 carries first; V31 has none, so its info field stays empty. For example
 * "V31/PC1:DRILL:LAB:JOE:K7:0:010220241030:12/M:10:0:0:0.12" gives
 * "V31/:PC1:DRILL:LAB:JOE/A:K7:0/D:010220241030:12/M:10:0:0:0.12".
 * A payload whose header has fewer than eight fields is returned unchanged, so, like a V2 payload
 * of the wrong shape, it is then read as plain text.
 */
public class ResultFormatter {

    public String convert(String payload, int version) {
        // Everything up to the first "/" is the version prefix, kept as it is.
        int prefixEnd = payload.indexOf('/') + 1;
        int start = prefixEnd;
        String info = "";
        if (version == 42 || version == 54) {
            int colon = payload.indexOf(':', start);
            info = payload.substring(start, colon);
            start = colon + 1;
        }
        // The header ends at the next "/"; without one it runs to the end and no records are
        // appended.
        int end = payload.indexOf('/', start);
        if (end < 0) {
            end = payload.length();
        }
        // The -1 limit keeps trailing empty fields, so a header ending in ":" still counts its
        // empty retest field. Header fields past the eighth are not copied into the result.
        String[] header = payload.substring(start, end).split(":", -1);
        if (prefixEnd == 0 || header.length < 8) {
            return payload;
        }
        // Example: "V3/42:PC1:DRILL:LAB:JOE:K7:0:010220241030:12" gives
        // "V3/42:PC1:DRILL:LAB:JOE/A:K7:0/D:010220241030:12".
        return payload.substring(0, prefixEnd)
                + info + ":" + header[0] + ":" + header[1] + ":" + header[2] + ":" + header[3]
                + "/A:" + header[4] + ":" + header[5]
                + "/D:" + header[6] + ":" + header[7]
                + payload.substring(end);
    }
}
