/*
 * Base fragment that owns RxJava subscriptions and one blocking progress dialog. Subscriptions
 * collected through addToDisposables are disposed and forgotten together in onDestroy. showLoader
 * replaces any open dialog and hideLoader closes it. Titles go to the hosting activity's support
 * action bar.
 */
package mobile.ru.pressanewrelease.base;

import android.app.ProgressDialog;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.R;

public class BaseFragment extends Fragment {
    //region:fields
    private List<Disposable> disposables = new ArrayList<>();
    private ProgressDialog progress;
    //endregion

    //region:public
    public void addToDisposables(Disposable disposable) {
        disposables.add(disposable);
    }

    public List<Disposable> getDisposables() {
        return disposables;
    }

    public void hideLoader() {
        if (progress != null)
            progress.dismiss();
    }

    public void setActionBarTitle(@StringRes int title) {
        setActionBarTitle(getString(title));
    }

    /**
     * The host activity must be a BaseActivity, or the cast throws ClassCastException; with no
     * action bar the title is dropped.
     */
    public void setActionBarTitle(String title) {
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void showLoader(String message) {
        // An earlier dialog still showing is dismissed first, so hideLoader closes the new one.
        hideLoader();
        // No title is shown, and the last argument makes the dialog indeterminate.
        progress = ProgressDialog.show(getActivity(), null, message, true);
    }

    public void showLoder(){
        showLoader(getString(R.string.loading));
    }
    //endregion

    //region:override
    @Override
    public void onDestroy() {
        // Each subscription is disposed before the list is emptied, so none outlives the fragment.
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }

        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    //endregion

}
