// Stand-in for the BoomMenu library's ButtonEnum: the kind of buttons a BoomMenuButton shows.
package com.nightonke.boommenu;

public enum ButtonEnum {
    /** Round buttons with the text under the image, laid out in rows. */
    TextInsideCircle,
    /** Full-width buttons with the image beside the text, one under the other. */
    Ham
}
