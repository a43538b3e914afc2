/*
 * Value object for one fancy ad, which AdLoader receives from FancyAdRepository.nextAd and passes
 * to onFancyAdLoaded. It carries the package, icon and image URLs, texts, call-to-action, rating,
 * style and an id. Fields are private and have no setters, so an item never changes after
 * construction. equals, hashCode and toString all cover the same nine fields, so items can serve
 * as map keys or be compared for duplicates.
 */
package master.app.screentime.modules.adfancy;

import java.util.Objects;

public final class AdItem {
    private String packageName;
    private String iconUrl;
    private String title;
    private String body;
    private String cta;
    private String imageUrl;
    /**
     * Compared with Float.compare in equals, so NaN equals NaN while 0.0f and -0.0f are treated as
     * different.
     */
    private float rating;
    private String style;
    /**
     * adId has no getter. It is read only by equals, hashCode and toString.
     */
    private String adId;

    public AdItem(String packageName,
                  String iconUrl,
                  String title,
                  String body,
                  String cta,
                  String imageUrl,
                  float rating,
                  String style,
                  String adId) {
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.title = title;
        this.body = body;
        this.cta = cta;
        this.imageUrl = imageUrl;
        this.rating = rating;
        this.style = style;
        this.adId = adId;
    }

    public final String getBody() {
        return this.body;
    }

    public final String getCta() {
        return this.cta;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final float getRating() {
        return this.rating;
    }

    public final String getStyle() {
        return this.style;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Each field is compared with a null-safe check, so two items that both have a null title
     * still match. A null or non-AdItem argument returns false.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AdItem) {
                AdItem other = (AdItem)o;
                if (Objects.equals(this.packageName, other.packageName)
                        && Objects.equals(this.iconUrl, other.iconUrl)
                        && Objects.equals(this.title, other.title)
                        && Objects.equals(this.body, other.body)
                        && Objects.equals(this.cta, other.cta)
                        && Objects.equals(this.imageUrl, other.imageUrl)
                        && Float.compare(this.rating, other.rating) == 0
                        && Objects.equals(this.style, other.style)
                        && Objects.equals(this.adId, other.adId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the usual 31-multiplier chain over the fields in declaration order, with null strings
     * counting as 0 and the rating as its raw float bits. This keeps it consistent with equals,
     * and integer overflow simply wraps.
     */
    public int hashCode() {
        String packageName = this.packageName;
        int i = 0;
        int result = (packageName != null ? packageName.hashCode() : 0) * 31;
        String iconUrl = this.iconUrl;
        result = (result + (iconUrl != null ? iconUrl.hashCode() : 0)) * 31;
        String title = this.title;
        result = (result + (title != null ? title.hashCode() : 0)) * 31;
        String body = this.body;
        result = (result + (body != null ? body.hashCode() : 0)) * 31;
        String cta = this.cta;
        result = (result + (cta != null ? cta.hashCode() : 0)) * 31;
        String imageUrl = this.imageUrl;
        // The multiply by 31 is deferred to the next line. The rating step therefore becomes
        // result*31 + bits, then *31 again before style, which still matches the standard h = 31*h
        // + field sequence.
        result = result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = (result * 31 + Float.floatToIntBits(this.rating)) * 31;
        String style = this.style;
        result = (result + (style != null ? style.hashCode() : 0)) * 31;
        String adId = this.adId;
        if (adId != null) {
            i = adId.hashCode();
        }

        return result + i;
    }

    /**
     * The output is labelled FancyAd, not AdItem, so log searches should use that prefix.
     */
    public String toString() {
        return "FancyAd(packageName=" + this.packageName + ", iconUrl=" + this.iconUrl + ", title=" + this.title + ", body=" + this.body + ", cta=" + this.cta + ", imageUrl=" + this.imageUrl + ", rating=" + this.rating + ", style=" + this.style + ", adId=" + this.adId + ")";
    }
}
