// Stand-in for the BoomMenu library's PiecePlaceEnum: how many dots/bars the menu button draws.
package com.nightonke.boommenu.Piece;

import com.nightonke.boommenu.Util;

public enum PiecePlaceEnum {
    DOT_5_1(9, 5),
    DOT_6_1(13, 6),
    DOT_7_1(19, 7),
    DOT_8_1(25, 8),
    DOT_9_1(32, 9),
    HAM_1(35, 1),
    HAM_2(36, 2),
    HAM_3(37, 3),
    HAM_4(38, 4),
    HAM_5(39, 5),
    HAM_6(40, 6),
    Share(41, 3),
    Custom(42, -1),
    Unknown(-1, -1);

    private final int value;
    private final int pieces;

    PiecePlaceEnum(int value, int pieces) {
        this.value = value;
        this.pieces = pieces;
    }

    public int getValue() {
        return value;
    }

    /** The number of pieces, -1 when not fixed. */
    public int pieceNumber() {
        return pieces;
    }

    public static PiecePlaceEnum getEnum(int value) {
        return Util.byValue(values(), e -> e.value, value, Unknown);
    }
}
