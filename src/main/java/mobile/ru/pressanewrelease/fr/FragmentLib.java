/*
 * Library screen with two tabs that can't be swiped, plus a search box in the action bar that
 * swaps the tabs for a list of results. Opening the search box or clearing its text loads the
 * recent-items list through quary10last. Any other text change runs quary. Both requests store
 * their items in itemses and pass them to sAdapter, and a tap on a row uses its position to look
 * up the same list. The ll and lls views switch between the library and the results. token is set
 * in onCreateView before the menu exists, so any search request has a token to use.
 */
package mobile.ru.pressanewrelease.fr;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.base.BaseActivity;
import mobile.ru.pressanewrelease.base.BaseFragment;
import mobile.ru.pressanewrelease.fr.library.ClickListener;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivity;
import mobile.ru.pressanewrelease.fr.library.search.DataSearchLast;
import mobile.ru.pressanewrelease.fr.library.search.DataSearchResponce;
import mobile.ru.pressanewrelease.fr.library.search.ItemSearchResponce;
import mobile.ru.pressanewrelease.fr.library.search.SAdapter;
import mobile.ru.pressanewrelease.fr.library.search.SearchLast;
import mobile.ru.pressanewrelease.fr.library.search.SearchResponce;
import mobile.ru.pressanewrelease.network.PressHttpService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLib extends BaseFragment implements ClickListener {
    /**
     * Static and shared across instances of this fragment; it is assigned in onCreateView.
     */
    public static ScrollableViewPager viewPager;
    TabLayout tabLayout;
    public static int int_items = 2;
    private String token;
    LinearLayoutManager sLayoutManager;
    RecyclerView sRecyclerView;
    SAdapter sAdapter;
    /**
     * Holds the latest list from either search request. itemClicked uses a row position to index
     * it, so the positions match only because the same list is given to sAdapter.
     */
    List<ItemSearchResponce> itemses;
    /**
     * ll is visible while the library is shown and lls while results are shown; the two are always
     * switched together. result holds the "nothing found" text in res.
     */
    LinearLayout result,ll,lls;
    TextView res;
    SearchView searchView;

    RelativeLayout coordinatorLayout;

    private DrawerLayout mDrawerLayout;


    /**
     * Marks the chosen drawer item checked and closes the drawer. Returning true tells
     * NavigationView the selection was handled. It uses mDrawerLayout, which is assigned in
     * onCreateView.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    /**
     * Tab positions follow the order of addFragment: 0 is PrimaryFragment and 1 is SocialFragment.
     * The child fragment manager makes the pages belong to this fragment rather than to the
     * activity.
     */
    private void setupViewPager(ScrollableViewPager viewPager) {
        Adapter adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(new PrimaryFragment(), "Журналы");
        adapter.addFragment(new SocialFragment(), "Газеты");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void itemClicked(View view, int position,String type) {
        if(type=="pop") {
            Intent intent = new Intent(getActivity().getApplicationContext(), DetailEditionActivity.class);
            String id=String.valueOf(itemses.get(position).getId());
            String name=String.valueOf(itemses.get(position).getName());
            intent.putExtra("id_edition", id);
            startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.fragment_lib , null);
        ((BaseActivity) getActivity()).getSupportActionBar().setElevation(0);
        setHasOptionsMenu(true);
        // Prefers the token held by PressHttpService and falls back to the one stored in
        // AuthPrefs.
        if(PressHttpService.getFull()!=null)
        {
            token = PressHttpService.getFull();
        }
        else {
            token = AuthPrefs.getCheckToken();
        }
        sRecyclerView=view.findViewById(R.id.rv);
        result=view.findViewById(R.id.result);
        ll=view.findViewById(R.id.ll);
        lls=view.findViewById(R.id.lls);
        res=view.findViewById(R.id.res);
        coordinatorLayout=view.findViewById(R.id.coordinatorLayout);


        // Starts in library mode, with the results container hidden until a search returns items.
        ll.setVisibility(View.VISIBLE);
        lls.setVisibility(View.INVISIBLE);

        sLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        sLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sAdapter= new SAdapter(getActivity().getApplicationContext());
        sRecyclerView.setAdapter(sAdapter);
        sRecyclerView.setLayoutManager(sLayoutManager);
        sAdapter.setClickListener(this);


        mDrawerLayout = view.findViewById(R.id.drawer_layout);
        setActionBarTitle("Библиотека");
        viewPager = view.findViewById(R.id.viewpager);
        // Returning true consumes every touch on the pager, so swiping never changes the page;
        // only tapping a tab does.
        viewPager.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (viewPager != null) {
            setupViewPager(viewPager);
        }

        tabLayout = view.findViewById(R.id.tabs);
        // Builds one tab per adapter page and takes each tab's label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }




    /**
     * Keeps two parallel lists, so index i holds a page and its title. Every page must be added
     * before setAdapter, because the count is taken from mFragments.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public int getCount() { return mFragments.size(); }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) { return mFragmentTitles.get(position); }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Forces the search item to be visible each time the menu is prepared.
        menu.findItem(R.id.action_search).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        if (searchView != null)
        {
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quary10last();
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    if(query!=null){

                        // Empty text is also passed on; quary sends it to quary10last, so clearing
                        // the box brings back the recent list.
                        quary(query);
                    }
                    return true;
                }
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Submit does nothing extra, because a search has already run on every
                    // keystroke.
                    return true;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    ll.setVisibility(View.VISIBLE);
                    lls.setVisibility(View.INVISIBLE);
                    // Returning false lets SearchView carry out its default close behaviour.
                    return false;
                }
            });
        }
    }
    /**
     * Sends a search for non-empty text. A reply is used only if its query still equals the text
     * in the box. For example, typing "a" and then "ab" sends two requests; if the "a" reply
     * arrives after the box reads "ab", it is dropped.
     */
    public void quary(String stringquary)
    {
        if(stringquary!=null&&!stringquary.equals("")) {
            Call<SearchResponce<DataSearchResponce>> call =
                    PressHttpService.getApi().getSearch(token, stringquary);
            call.enqueue(new Callback<SearchResponce<DataSearchResponce>>() {
                @Override
                public void onResponse(Call<SearchResponce<DataSearchResponce>> call, Response<SearchResponce<DataSearchResponce>> response) {
                    // Responses without a body, data or items change nothing on screen, nor does
                    // the answer to a query the user has typed past.
                    if (response.body() != null && stringquary.equals(searchView.getQuery().toString())) {
                        if (response.body().getData() != null && response.body().getData().getItems() != null) {
                            itemses = response.body().getData().getItems();
                            sAdapter.setPosts(itemses);
                            sAdapter.notifyDataSetChanged();
                            ll.setVisibility(View.INVISIBLE);
                            lls.setVisibility(View.VISIBLE);
                            // The message is hidden first and shown only for an empty list. With
                            // zero items, the empty results container shows "Ничего не найдено"
                            // instead.
                            result.setVisibility(View.INVISIBLE);
                            if (itemses.size() == 0) {
                                res.setText("Ничего не найдено");
                                result.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchResponce<DataSearchResponce>> call, Throwable t) {
                }
            });
        }
        else {
            quary10last();
        }
    }
    /**
     * Loads the recent items and applies them only while the search text is empty. A late reply
     * therefore can't replace the results of a query typed in the meantime. Unlike quary, it never
     * shows the "nothing found" message, even for an empty list.
     */
    public void quary10last()
    {
        Call<SearchLast<DataSearchLast>> call =
                PressHttpService.getApi().getSearchlast(token);
        call.enqueue(new Callback<SearchLast<DataSearchLast>>() {
            @Override
            public void onResponse(Call<SearchLast<DataSearchLast>> call, Response<SearchLast<DataSearchLast>> response) {
                if (response.body() != null && searchView.getQuery().length() == 0) {
                    // Only a body with status 0 and no error body updates the screen, and only
                    // while the search text is still empty. Anything else leaves it unchanged.
                    if (response.errorBody() != null || response.body().getStatus() != 0) {
                    } else {
                        if (response.body().getData() != null) {
                            if ( response.body().getData().getItems()!=null) {
                                itemses = response.body().getData().getItems();
                                sAdapter.setPosts(itemses);
                                sAdapter.notifyDataSetChanged();
                                ll.setVisibility(View.INVISIBLE);
                                lls.setVisibility(View.VISIBLE);
                                result.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchLast<DataSearchLast>> call, Throwable t) {

            }
        });
    }
}
