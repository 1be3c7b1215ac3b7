/*
 * Entries of the 'more' menu, each pairing a menu id and an icon with title and URL string
 * resources.
 */
package app.optional;

import com.garrorio.thermomixfriend.R;

public enum MoreMenuItem {
    FAQ(R.id.moreFAQ, R.drawable.ic_help, R.string.faq_title, R.string.faq_url),
    LEGAL(R.id.moreLegal, R.drawable.ic_description, R.string.legal_title, R.string.legal_url);

    /**
     * menuId and iconRes are not final, so they can be reassigned on the enum constant that all
     * users share.
     */
    public int menuId;
    public int iconRes;
    public final int titleRes;
    public final int urlRes;

    MoreMenuItem(int menuId, int iconRes, int titleRes, int urlRes) {
        this.menuId = menuId;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.urlRes = urlRes;
    }
}
