// Stand-in for the BoomMenu library's ButtonPlaceEnum: how the shown buttons are placed; values match PiecePlaceEnum's.
package com.nightonke.boommenu.BoomButtons;

import com.nightonke.boommenu.Util;

public enum ButtonPlaceEnum {
    SC_5_1(9, 5),
    SC_6_1(13, 6),
    SC_7_1(19, 7),
    SC_8_1(25, 8),
    SC_9_1(32, 9),
    HAM_1(35, 1),
    HAM_2(36, 2),
    HAM_3(37, 3),
    HAM_4(38, 4),
    HAM_5(39, 5),
    HAM_6(40, 6),
    Horizontal(41, -1),
    Vertical(42, -1),
    Custom(43, -1),
    Unknown(-1, -1);

    private final int value;
    private final int buttons;

    ButtonPlaceEnum(int value, int buttons) {
        this.value = value;
        this.buttons = buttons;
    }

    public int getValue() {
        return value;
    }

    /** The number of buttons, -1 when any number fits. */
    public int buttonNumber() {
        return buttons;
    }

    public static ButtonPlaceEnum getEnum(int value) {
        return Util.byValue(values(), e -> e.value, value, Unknown);
    }
}
