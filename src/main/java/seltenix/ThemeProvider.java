package seltenix;

import android.app.Activity;

import cn.m4399.login.union.api.LoginUiModel;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

/**
 * Dresses China Mobile's auth page with the game's model.
 */
public interface ThemeProvider {
    /** The game's own views, on the page as it is. */
    void apply(Activity activity, LoginUiModel model);

    /** The page's content, for the SDK. */
    GenAuthThemeConfig.Builder buildConfig(Activity activity, LoginUiModel model);
}
