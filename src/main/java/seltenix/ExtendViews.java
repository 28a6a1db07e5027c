package seltenix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.login.union.api.LoginUiModel;

import java.util.List;

/**
 * Puts the game's own views on an auth page, once each however often it is asked.
 */
public class ExtendViews {

    public static void apply(Activity activity, List<LoginUiModel.ExtendViewHolder> holders) {
        apply((ViewGroup) activity.findViewById(android.R.id.content), activity.getLayoutInflater(), holders);
    }

    /** The same on a page that is not an activity's, such as the SDK's own auth page in a dialog. */
    public static void apply(ViewGroup content, LayoutInflater inflater, List<LoginUiModel.ExtendViewHolder> holders) {
        // A page without a content view gets nothing added, and this does not throw.
        if (content == null) {
            return;
        }
        for (LoginUiModel.ExtendViewHolder holder : holders) {
            // The holder is the view's tag, so a holder already on the page is skipped and
            // repeated calls add no duplicates.
            if (content.findViewWithTag(holder) != null) {
                continue;
            }
            // Inflating against the content view with attach set to false keeps the layout's
            // params without adding the view twice.
            View view = inflater.inflate(holder.layoutId, content, false);
            view.setTag(holder);
            view.setOnClickListener(holder.onClick);
            content.addView(view);
        }
    }
}
