/*
 * Supplies preconfigured BoomMenu button builders and lists of valid piece-place/button-place
 * pairs for the picture screens. Every builder call takes the next icon from one of two icon
 * arrays through a single shared static index. The order of builder calls across both kinds
 * therefore decides which icon each button gets. The two data methods walk pairs of the library's
 * piece and button place enums, append the accepted pairs to a caller-supplied list, and return
 * text labels at the same positions. All members are static, and the singleton instance has no
 * fields of its own.
 */
package com.briverix.readingtea.activity.picture.manager;

import android.graphics.Rect;
import android.util.Pair;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.SimpleCircleButton;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.nightonke.boommenu.Util;
import com.briverix.readingtea.R;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuManager {
    /**
     * Seven icons cycled by getArtTeaImageResource in this order; reordering the array reorders
     * the icons on the circle buttons.
     */
    private static int[] imageResourcesArtTea = new int[]{
            R.drawable.ic_upload,
            R.drawable.ic_picture,
            R.drawable.ic_release,
            R.drawable.ic_audit,
            R.drawable.ic_rank,
            R.drawable.ic_guide,
            R.drawable.ic_comment
    };//美术老师的
    /**
     * Two icons cycled by getOtherTeaImageResource for the ham buttons.
     */
    private static int[] imageResourcesOtherTea = new int[]{
            R.drawable.ic_rank,
            R.drawable.ic_comment
    }; //其他老师的

    // 两组图标共用的索引
    private static int imageResourceIndex = 0;

    /**
     * Eagerly created instance; nothing reads instance fields, so calling the static methods
     * directly behaves the same.
     */
    private static BoomMenuManager ourInstance = new BoomMenuManager();

    public static BoomMenuManager getInstance() {
        return ourInstance;
    }

    private BoomMenuManager() {
    }

    /**
     * 获取美术老师的图标
     */
    static int getArtTeaImageResource() {
        // The index is shared with getOtherTeaImageResource and may arrive at any value; wrapping
        // to 0 only once it reaches the length keeps the array read in range.
        if (imageResourceIndex >= imageResourcesArtTea.length) imageResourceIndex = 0;
        return imageResourcesArtTea[imageResourceIndex++];
    }

    /**
     * 获取其他老师图标
     */
    static int getOtherTeaImageResource() {
        // Because the index is shared, an art call can leave it past this two-item array. For
        // example, index 5 after five art calls resets here to 0, returns ic_rank and leaves 1, so
        // the next art call returns ic_picture rather than ic_guide.
        if (imageResourceIndex >= imageResourcesOtherTea.length) imageResourceIndex = 0;
        return imageResourcesOtherTea[imageResourceIndex++];
    }

    // SimpleCircleButton.Builder
    static SimpleCircleButton.Builder getSimpleCircleButtonBuilder() {
        // Each builder call consumes one icon, so the first circle button gets ic_upload only if
        // the shared index is still 0.
        return new SimpleCircleButton.Builder()
                .normalImageRes(getArtTeaImageResource());
    }

    // SimpleCircleButton.Builder which is square
    static SimpleCircleButton.Builder getSquareSimpleCircleButtonBuilder() {
        // isRound(false) drops the circle shape, and equal 20dp corner radii on shadow and button
        // keep the shadow outline matching the rounded square; dp2px converts the 20dp to pixels
        // for the screen density.
        return new SimpleCircleButton.Builder()
                .isRound(false)
                .shadowCornerRadius(Util.dp2px(20))
                .buttonCornerRadius(Util.dp2px(20))
                .normalImageRes(getArtTeaImageResource());
    }

    // TextInsideCircleButton.Builder
    public static TextInsideCircleButton.Builder getTextInsideCircleButtonBuilder(String text) {
        // Consumes the next art icon, with 45 of padding on every side of the image so the text
        // fits inside the circle.
        return new TextInsideCircleButton.Builder()
                .imagePadding(new Rect(45, 45, 45, 45))
                .normalImageRes(getArtTeaImageResource())
                .normalText(text);
    }

    // TextOutsideCircleButton.Builder
    public static TextOutsideCircleButton.Builder getTextOutsideCircleButtonBuilder(String text) {
        return new TextOutsideCircleButton.Builder()
                .imagePadding(new Rect(25, 25, 25, 25))
                .normalImageRes(getArtTeaImageResource())
                .normalText(text);
    }

    // HamButton.Builder with image
    public static HamButton.Builder getHamButtonBuilder(String text, String subtext) {
        // Ham buttons draw from the two-icon array, so consecutive ham buttons alternate between
        // ic_rank and ic_comment when no other builder runs in between.
        return new HamButton.Builder()
                .normalImageRes(getOtherTeaImageResource())
                .normalText(text)
                .subNormalText(subtext);
    }

    static HamButton.Builder getPieceCornerRadiusHamButtonBuilder() {
        // The texts are fixed; only the icon changes between calls.
        return new HamButton.Builder()
                .normalImageRes(getOtherTeaImageResource())
                .normalText("上传图库")
                .subNormalText("我是哪里");
    }

    // HamButton.Builder with shadow color
    public static HamButton.Builder getHamButtonBuilderWithDifferentPieceColor(String text) {
        return new HamButton.Builder()
                .imagePadding(new Rect(25, 25, 25, 25))
                .normalImageRes(getOtherTeaImageResource())
                .shadowColor(0xFF00912A)
                .normalText(text);
    }

    /**
     * 获取图表面板，PieceHolder和ButtonPlace的数据
     *
     * @param l 用于存放PieceHolder和ButtonPlace组合的列表
     */
    static List<String> getCircleButtonData(ArrayList<Pair> l) {
        // strings and l grow in step, so strings.get(k) labels l.get(k); l is appended to and not
        // cleared, so an empty list must be passed to keep that alignment.
        List<String> strings = new ArrayList<>();
        // Get piece holder and button place fine.
        for (int i = 0; i < PiecePlaceEnum.values().length - 1; i++)
            for (int j = 0; j < ButtonPlaceEnum.values().length - 1; j++) {
                // getEnum is looked up by position, and both loops stop one short of
                // values().length, so the last constant of each enum is never paired.
                PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.getEnum(i);
                ButtonPlaceEnum buttonPlaceEnum = ButtonPlaceEnum.getEnum(j);

                // A pair is a candidate when the piece count equals the button count, or when the
                // button place is Horizontal or Vertical, whatever the counts.
                if (piecePlaceEnum.pieceNumber() == buttonPlaceEnum.buttonNumber()
                        || buttonPlaceEnum == ButtonPlaceEnum.Horizontal
                        || buttonPlaceEnum == ButtonPlaceEnum.Vertical) {
                    l.add(new Pair(piecePlaceEnum, buttonPlaceEnum));
                    strings.add(
                            piecePlaceEnum + " "
                                    + buttonPlaceEnum);

                    // A candidate is appended first and dropped here if either side is a ham,
                    // Share or Custom place, so only the remaining circle-style pairs survive.
                    if (piecePlaceEnum == PiecePlaceEnum.HAM_1
                            || piecePlaceEnum == PiecePlaceEnum.HAM_2
                            || piecePlaceEnum == PiecePlaceEnum.HAM_3
                            || piecePlaceEnum == PiecePlaceEnum.HAM_4
                            || piecePlaceEnum == PiecePlaceEnum.HAM_5
                            || piecePlaceEnum == PiecePlaceEnum.HAM_6
                            || piecePlaceEnum == PiecePlaceEnum.Share
                            || piecePlaceEnum == PiecePlaceEnum.Custom
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_1
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_2
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_3
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_4
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_5
                            || buttonPlaceEnum == ButtonPlaceEnum.HAM_6
                            || buttonPlaceEnum == ButtonPlaceEnum.Custom
                            ) {
                        // Removing the last entry of both lists undoes the add just above and
                        // keeps the two lists aligned.
                        l.remove(l.size() - 1);
                        strings.remove(strings.size() - 1);
                    }
                }
            }

        return strings;
    }

    /**
     * 获取Ham面板数据
     *
     * @param l 用于存放PieceHolder和ButtonPlace组合的列表
     */
    static List<String> getHamButtonData(ArrayList<Pair> l) {
        // Same parallel-list contract as getCircleButtonData: l gains one Pair per returned label,
        // at the same index.
        List<String> strings = new ArrayList<>();
        // Get piece holder and button place fine.
        for (int i = 0; i < PiecePlaceEnum.values().length - 1; i++)
            for (int j = 0; j < ButtonPlaceEnum.values().length - 1; j++) {
                PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.getEnum(i);
                ButtonPlaceEnum buttonPlaceEnum = ButtonPlaceEnum.getEnum(j);

                if (piecePlaceEnum.pieceNumber() == buttonPlaceEnum.buttonNumber()
                        || buttonPlaceEnum == ButtonPlaceEnum.Horizontal
                        || buttonPlaceEnum == ButtonPlaceEnum.Vertical) {
                    l.add(new Pair(piecePlaceEnum, buttonPlaceEnum));
                    strings.add(
                            piecePlaceEnum + " "
                                    + buttonPlaceEnum
                    );
                    // The opposite filter drops a candidate when the piece place's getValue is
                    // below HAM_1, when the piece is Share or Custom, or when the button place's
                    // value is below HAM_1; it depends on the ham constants having the higher
                    // values.
                    if (piecePlaceEnum.getValue() < PiecePlaceEnum.HAM_1.getValue()
                            || piecePlaceEnum == PiecePlaceEnum.Share
                            || piecePlaceEnum == PiecePlaceEnum.Custom
                            || buttonPlaceEnum.getValue() < ButtonPlaceEnum.HAM_1.getValue()) {
                        l.remove(l.size() - 1);
                        strings.remove(strings.size() - 1);
                    }
                }
            }

        return strings;
    }
}
