package seltenix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.login.union.api.LoginUiModel;

import java.util.List;

/**
 * Puts the game's own views on an auth page, once each however often it is asked.
 */
public class ExtendViews {

    public static void apply(Activity activity, List<LoginUiModel.ExtendViewHolder> holders) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        for (LoginUiModel.ExtendViewHolder holder : holders) {
            if (content.findViewWithTag(holder) != null) {
                continue;
            }
            View view = activity.getLayoutInflater().inflate(holder.layoutId, content, false);
            view.setTag(holder);
            view.setOnClickListener(holder.onClick);
            content.addView(view);
        }
    }
}
