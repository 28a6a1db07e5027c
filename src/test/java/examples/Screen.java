package examples;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Prints what a window shows, for the examples and the start launcher. */
public final class Screen {

    /** The texts of every shown view under root, in layout order, on one line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        // trim drops the space that leads the first " [".
        return out.toString().trim();
    }

    public static void printLatestDialog(String label) {
        // A dialog must already have been shown, since getLatestDialog has nothing else to return.
        System.out.println(label + ": " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not visible hides its whole subtree, children included.
        if (v.getVisibility() != View.VISIBLE) return;
        // Button and CheckBox are TextViews too, so their labels print as well, e.g. "[OK]
        // [Cancel]".
        if (v instanceof TextView) out.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
