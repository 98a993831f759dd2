/*
 * Base activity that binds the layout's R.id.main_toolbar as the support action bar and shows the
 * subclass title in it. Binding happens in the first onStart that finds the toolbar, and the
 * home-button flag is read only then, so activateHomeButton must be called before that. Each
 * onStart applies getActivityTitle again, centred in the toolbar's R.id.toolbar_title view when
 * the layout has one. Subclasses also supply the root view that snackbars attach to.
 */
package mobile.ru.pressanewrelease.base;

import android.app.ProgressDialog;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.utils.Utils;

public abstract class BaseToolbarActivity extends AppCompatActivity {

    //region:private
    private ActionBar actionBar;
    private boolean activateHomeButton;
    private Toolbar toolbar;
    //endregion

    //region:protected
    protected abstract String getActivityTitle();

    protected abstract View getRootViewForSnackbar();
    //endregion

    //region:override
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button, and the item still goes to super afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The lookup repeats on each start until a toolbar is found; without one, no action bar or
        // title is set.
        if (toolbar == null) {
            toolbar = findViewById(R.id.main_toolbar);
        }

        if (toolbar != null) {
            if (actionBar == null) {
                setSupportActionBar(toolbar);

                actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(activateHomeButton);
                actionBar.setDisplayShowHomeEnabled(activateHomeButton);
            }

            setActivityCenterTitle(getActivityTitle());
        }
    }
    //endregion


    //region:protected
    protected void activateHomeButton(boolean b) {
        activateHomeButton = b;
    }

    protected void setActivityCenterTitle(String title) {
        setActivityTitle(title, true);
    }

    protected void setActivityLeftTitle(String title) {
        setActivityTitle(title, false);
    }

    protected void showProgress(ProgressDialog progress, boolean show) {
        Utils.showDialog(progress, show);
    }

    protected void showSnackbar(@StringRes int title) {
        showSnackbar(getString(title));
    }

    protected void showSnackbar(String title) {
        Utils.showSnackbar(getRootViewForSnackbar(), title);
    }

    protected void showView(boolean show, View... views) {
        for (View v : views) {
            showView(show, v);
        }
    }

    protected void showView(boolean show, View v) {
        if (v == null)
            return;

        // Hidden views use GONE, so they also give up their layout space.
        v.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    //endregion

    //region:private
    private void setActivityTitle(String title, boolean isCenter) {
        // Left and centred titles exclude each other. With the title view, isCenter true puts the
        // text there and clears the action bar title, and false does the opposite; without it, the
        // action bar always shows the title.
        if (actionBar != null) {
            final TextView textView = toolbar.findViewById(R.id.toolbar_title);
            if (textView != null) {
                actionBar.setTitle(isCenter ? null : title);
                textView.setText(isCenter ? title : null);
            } else {
                actionBar.setTitle(title);
            }
        }
    }
    //endregion
}
