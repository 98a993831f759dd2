package mobile.ru.pressanewrelease.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;

import mobile.ru.pressanewrelease.PressaApplication;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.BaseActivity;
import mobile.ru.pressanewrelease.fr.FragmentFavorite;
import mobile.ru.pressanewrelease.fr.FragmentLenta;
import mobile.ru.pressanewrelease.fr.FragmentLib;
import mobile.ru.pressanewrelease.settings.FragmentSettings;

/**
 * Launcher: a drawer with the feed, the library, favourites and the account, shown one at a time
 * in R.id.container. It also holds the Checkout that FragmentSettings takes from its host.
 */
public class MainActivity extends BaseActivity {

    //region:variables
    /**
     * Written by FragmentSettings when it logs out.
     */
    public static boolean flag;

    private ActivityCheckout mCheckout;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    //endregion

    //region:public
    public ActivityCheckout getCheckout() {
        return mCheckout;
    }
    //endregion

    //region:override methods
    /**
     * Purchase flow results go to the checkout first so it can finish pending billing requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCheckout.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An open drawer is closed first. BaseActivity puts every fragment, the first one too, on the
     * back stack, so popping the last entry on the task root would leave an empty container: the
     * activity finishes instead.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }

        if (isTaskRoot() && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.main_drawer);
        // The toggle shows the drawer icon as the toolbar's home button and opens the drawer on tap.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                loadFragment(createFragment(item.getItemId()));
                drawerLayout.closeDrawers();
                return true;
            }
        });

        // The checkout exists before the first fragment runs: the commit below executes only after
        // onCreate returns, and FragmentSettings reads getCheckout in its onStart.
        mCheckout = Checkout.forActivity(this, PressaApplication.get(this).getBilling());
        mCheckout.start();

        // After a re-creation the fragment manager restores the shown fragment by itself.
        if (savedInstanceState == null) {
            loadFragment(new FragmentLenta());
        }
    }

    /**
     * The items start hidden; FragmentFavorite shows and handles them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The checkout is stopped before super.onDestroy, while the activity is still valid.
        mCheckout.stop();
        super.onDestroy();
    }

    /**
     * FragmentSettings empties the back stack when it logs out and then opens the login screen.
     * Coming back to an empty container, the feed is shown again.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            navigationView.setCheckedItem(R.id.nav_lenta);
            loadFragment(new FragmentLenta());
        }
    }
    //endregion

    //region:private
    private Fragment createFragment(int itemId) {
        switch (itemId) {
            case R.id.nav_library:
                return new FragmentLib();
            case R.id.nav_favorite:
                return new FragmentFavorite();
            case R.id.nav_account:
                return FragmentSettings.newInstance(null);
            default:
                return new FragmentLenta();
        }
    }
    //endregion
}
