/*
 * Hosts fragments in the R.id.container view and swaps them on request, recording each swap on the
 * back stack under the fragment's simple class name. onCreate must run before loadFragment,
 * because it caches the fragment manager that loadFragment uses. Back presses unwind that stack
 * and finally leave the activity.
 */
package mobile.ru.pressanewrelease.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.main.drawer_navigation.FragmentLoader;

public class BaseActivity extends AppCompatActivity implements FragmentLoader {

    //region:variables
    FragmentManager mFragmentManager;
    /**
     * Last fragment passed to loadFragment; popping the back stack does not change it.
     */
    Fragment fragment;
    //endregion

    //region:interface - FragmentLoader
    @Override
    public void loadFragment(Fragment fragment) {
        // Null fragments and activities being torn down are skipped. isDestroyed exists only from
        // API 17, so older devices rely on isFinishing alone.
        if (fragment == null
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.isDestroyed())
                || this.isFinishing()) return;

        final FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.addToBackStack(fragment.getClass().getSimpleName());

        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        this.fragment = fragment;
    }
    //endregion

    //region:override methods
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, an empty stack in an activity that is not the task root
        // triggers a second back, which closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0
                && !isTaskRoot()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
    }
    //endregion

}
