/*
 * Two static helpers: one prints a throwable locally and sends a second one to Crashlytics, the
 * other reads a JSON text field with a fallback field.
 */
package app.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Small helpers shared by the API calls and the chat jobs.
 */
public final class Outline {
    private Outline() {
    }

    // Prints the first throwable and reports the second to crash reporting
    public static void reportException(Throwable printed, Throwable reported) {
        printed.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(reported);
    }

    // Text of field, or of fallbackField when field is missing or empty; "" when neither has text
    public static String getText(JsonNode node, String field, String fallbackField) {
        // Jackson's path never returns null, and a missing field gives a node whose asText is
        // empty, so one length check covers both a missing and an empty field. E.g. {"l":"en"}
        // with field "language" and fallback "l" gives "en".
        String text = node.path(field).asText();
        if (text.length() == 0)
            text = node.path(fallbackField).asText();
        return text;
    }
}
