package app.catalog.model;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * Common read-only view implemented by Link and Product.
 */
public interface Listing {
    String getId();
    String getTitle();
    String getDescription();
    String getUrl();
    String getIcon();

    /**
     * Facilitates the JSON reading strategy.
     */
    ListingHelper helper = ListingHelper.INSTANCE;

    /**
     * A stateless singleton shared through Listing.helper. Interface fields are implicitly static
     * final, so every caller gets INSTANCE.
     */
    public final static class ListingHelper {
        public static final ListingHelper INSTANCE = new ListingHelper();

        /**
         * Given a JSON object and the field name to read will check if there is a translations object with attributes
         * with the default language. If not will fallback to the field with the same value name.
         *
         * @param node         the JSON object.
         * @param name         the name of the field to read.
         * @return the value of the translation if any or the default value otherwise.
         */
        public final String readTranslatedField(JsonNode node, String name) {
            JsonNode translations = node.get("translations");
            String translation = null;

            // Only a null result triggers the plain-field fallback below. A translated empty
            // string therefore wins over the plain field.
            if (translations != null) {
                String locale = Locale.getDefault().getLanguage();

                JsonNode field = translations.get(locale);
                JsonNode value = field != null ? field.get(name) : null;

                translation = value != null ? value.asText() : null;
            }

            if (translation == null) {
                JsonNode field = node.get(name);

                translation = field != null ? field.asText() : null;
            }

            return translation;
        }

        public final String readIcon(JsonNode child) {
            // Tries icon, then imageUrl, then bannerUrl, and takes the first that is not blank.
            // path() turns a missing key into an empty string, which counts as blank.
            String imageUrl = child.path("icon").asText();

            if (imageUrl == null || StringsKt.isBlank(imageUrl)) {
                imageUrl = child.path("imageUrl").asText();
            }

            if (imageUrl == null || StringsKt.isBlank(imageUrl)) {
                imageUrl = child.path("bannerUrl").asText();
            }

            // If all three are blank the result is null, never an empty or whitespace-only string.
            if (imageUrl == null || StringsKt.isBlank(imageUrl)) {
                imageUrl = null;
            }

            return imageUrl;
        }
    }
}
