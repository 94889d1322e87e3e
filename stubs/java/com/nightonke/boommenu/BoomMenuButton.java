// Stand-in for the BoomMenu library's BoomMenuButton: a menu button that, tapped, shows its buttons over the screen.
package com.nightonke.boommenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Tapping the button lays a dimmed panel over the activity's content with one button per builder
 * (Ham: one under the other; otherwise three to a row). Tapping a button calls
 * OnBoomListener.onClicked(index, button) and closes the panel; tapping beside them closes it.
 */
public class BoomMenuButton extends TextView {
    private final List<BoomButtonBuilder<?>> builders = new ArrayList<>();
    private ButtonEnum buttonEnum = ButtonEnum.TextInsideCircle;
    private PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.Unknown;
    private OnBoomListener listener;
    private FrameLayout shown;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub labels the button with fixed text, while the library's BoomMenuButton draws
        // pieces (dots, hams or share lines) as set by setPiecePlaceEnum.
        setText("菜单");
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> boom());
    }

    public void setButtonEnum(ButtonEnum buttonEnum) {
        this.buttonEnum = buttonEnum;
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    /** The buttons are placed by their ButtonEnum alone here. */
    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }

    public void addBuilder(BoomButtonBuilder<?> builder) {
        builders.add(builder);
    }

    public void setOnBoomListener(OnBoomListener listener) {
        this.listener = listener;
    }

    private void boom() {
        if (shown != null || builders.isEmpty()) {
            return;
        }
        if (listener != null) {
            listener.onBoomWillShow();
        }
        Context context = getContext();
        shown = new FrameLayout(context);
        shown.setBackgroundColor(0x88000000);
        shown.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackgroundClick();
            }
            reboom();
        });
        ViewGroup panel;
        int margin = Util.dp2px(8);
        boolean ham = buttonEnum == ButtonEnum.Ham;
        if (ham) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            panel = column;
        } else {
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(3);
            panel = grid;
        }
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final BoomButton button = builders.get(i).build(context);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClicked(index, button);
                }
                reboom();
            });
            ViewGroup.MarginLayoutParams lp = ham
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new GridLayout.LayoutParams();
            if (!ham) {
                lp.width = lp.height = Util.dp2px(80);
            }
            lp.setMargins(margin, margin, margin, margin);
            panel.addView(button, lp);
        }
        shown.addView(panel, new FrameLayout.LayoutParams(ham ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View content = getRootView().findViewById(android.R.id.content);
        ((ViewGroup) (content != null ? content : getRootView())).addView(shown,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both show callbacks fire within this one call, and the buttons appear without animation,
        // while the library calls onBoomDidShow only when its boom animation ends.
        if (listener != null) {
            listener.onBoomDidShow();
        }
    }

    /** Closes the shown buttons. */
    private void reboom() {
        if (shown == null) {
            return;
        }
        if (listener != null) {
            listener.onBoomWillHide();
        }
        ((ViewGroup) shown.getParent()).removeView(shown);
        shown = null;
        // The hide callbacks likewise come back to back here, while the library waits for its
        // reboom animation before onBoomDidHide.
        if (listener != null) {
            listener.onBoomDidHide();
        }
    }
}
