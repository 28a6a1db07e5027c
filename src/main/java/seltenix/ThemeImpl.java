/*
 * Supplies the content view for the carrier's auth page. buildConfig inflates ViewFactory's page
 * from the model given at construction, then sets its login button to GONE so it takes no space.
 * apply adds the game's extra views from the model passed in.
 */
package seltenix;

import android.app.Activity;
import android.view.View;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.LoginUiModel;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

/**
 * The SDK's page (ViewFactory's) for China Mobile, whose auth page draws its own login button.
 */
public class ThemeImpl implements ThemeProvider {
    private final LoginUiModel model;

    public ThemeImpl(LoginUiModel model) {
        this.model = model;
    }

    @Override
    public void apply(Activity activity, LoginUiModel model) {
        ExtendViews.apply(activity, model.extendViewHolders());
    }

    @Override
    public GenAuthThemeConfig.Builder buildConfig(Activity activity, LoginUiModel model) {
        // Uses the constructor's model, not the parameter, so the two can differ.
        View page = new ViewFactory(activity.getLayoutInflater()).createPageView(this.model);
        page.findViewById(R.id.ct_account_login_btn).setVisibility(View.GONE);
        return new GenAuthThemeConfig.Builder().setAuthContentView(page);
    }
}
