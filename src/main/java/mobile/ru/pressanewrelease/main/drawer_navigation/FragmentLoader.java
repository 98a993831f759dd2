package mobile.ru.pressanewrelease.main.drawer_navigation;

import android.support.v4.app.Fragment;

/**
 * Implemented by hosts that show one fragment at a time, such as BaseActivity.
 */
public interface FragmentLoader {

    void loadFragment(Fragment fragment);
}
