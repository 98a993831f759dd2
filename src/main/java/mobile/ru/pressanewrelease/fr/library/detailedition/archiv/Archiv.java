package mobile.ru.pressanewrelease.fr.library.detailedition.archiv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.base.utils.Utils;
import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEdition;
import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEditionData;
import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEditionList;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An edition's archive: one tab per year that has issues, newest first, each page an OneFragment
 * with that year's issues. Extras: "id_detail" (edition id) and "name" (title, may be null).
 */
public class Archiv extends AppCompatActivity {

    //region:constants
    private static final String EXTRA_ID_DETAIL = "id_detail";
    private static final String EXTRA_NAME = "name";
    private static final String SAVED_YEARS = "saved_years";
    //endregion

    //region:fields
    /**
     * The edition id. OneFragment sends it with every request for its year.
     */
    public static String editionId;

    /**
     * The years of the edition's issues, newest first; page i shows massive.get(i).
     */
    private final ArrayList<Integer> massive = new ArrayList<>();
    private String token;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    //endregion

    //region:public
    public ArrayList<Integer> getMassive() {
        return massive;
    }
    //endregion

    //region:override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archiv);
        editionId = getIntent().getStringExtra(EXTRA_ID_DETAIL);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        getSupportActionBar().setTitle(name != null ? name : getString(R.string.archiv_title));

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        progressBar = findViewById(R.id.progress_bar);

        // The full token when logged in, otherwise the guest check token.
        if (PressHttpService.getFull() != null) {
            token = PressHttpService.getFull();
        } else {
            token = AuthPrefs.getCheckToken();
        }

        // Restored pages read the years as soon as their views are built (in onStart), so the
        // saved years are put back here, without waiting for the server.
        ArrayList<Integer> savedYears = savedInstanceState == null ? null
                : savedInstanceState.getIntegerArrayList(SAVED_YEARS);
        if (savedYears != null) {
            massive.addAll(savedYears);
            setupViewPager();
        } else {
            loadData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList(SAVED_YEARS, massive);
    }
    //endregion

    //region:private
    /**
     * Fetches the edition's issues and keeps the distinct years of their create dates. The pager is
     * set up only then, because each page reads its year when its view is built.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        PressHttpService.getApi().getDetailEdition(token, editionId)
                .enqueue(new Callback<DetailEdition<DetailEditionData>>() {
                    @Override
                    public void onResponse(Call<DetailEdition<DetailEditionData>> call, Response<DetailEdition<DetailEditionData>> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.body() == null || response.body().getData() == null
                                || response.body().getData().getList() == null) {
                            Utils.showSnackbar(viewPager, getString(R.string.service_error));
                            return;
                        }

                        DetailEditionData data = response.body().getData();
                        if (getIntent().getStringExtra(EXTRA_NAME) == null && data.getName() != null) {
                            getSupportActionBar().setTitle(data.getName());
                        }
                        massive.clear();
                        massive.addAll(getYears(data.getList()));
                        setupViewPager();
                    }

                    @Override
                    public void onFailure(Call<DetailEdition<DetailEditionData>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        // No connectivity opens the offline dialog (downloads or retry); any other
                        // error shows its message.
                        if (t instanceof NoConnectivityException) {
                            offline();
                        } else {
                            Utils.showSnackbar(viewPager, t.getMessage());
                        }
                    }
                });
    }

    /**
     * Distinct years, newest first, read from create dates such as "2017-05-12 10:00:00". Entries
     * without a readable year are skipped.
     */
    private static List<Integer> getYears(List<DetailEditionList> issues) {
        TreeSet<Integer> years = new TreeSet<>(Collections.<Integer>reverseOrder());
        for (DetailEditionList issue : issues) {
            String createDate = issue.getCreateDate();
            if (createDate == null || createDate.length() < 4)
                continue;
            try {
                years.add(Integer.valueOf(createDate.substring(0, 4)));
            } catch (NumberFormatException e) {
                // not a year: skipped
            }
        }
        return new ArrayList<>(years);
    }

    /**
     * Cannot be dismissed: the user opens the downloads or tries again.
     */
    private void offline() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.archiv_offline)
                .setPositiveButton(R.string.archiv_offline_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Archiv.this, DownloadsActivity.class));
                    }
                })
                .setNegativeButton(R.string.archiv_offline_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadData();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void setupViewPager() {
        viewPager.setAdapter(new YearsAdapter(getSupportFragmentManager()));
        // The tabs are built from the adapter's page titles, so this comes after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }
    //endregion

    //region:inner classes
    /**
     * Page i is the OneFragment of the i-th year; its title is that year.
     */
    private class YearsAdapter extends FragmentStatePagerAdapter {

        YearsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return massive.size();
        }

        @Override
        public Fragment getItem(int position) {
            return OneFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return String.valueOf(massive.get(position));
        }
    }
    //endregion
}
