/*
 * Favorites tab. When a full-access token exists, it fetches the favorites list from the server
 * and shows it in a three-column grid; otherwise it shows an info panel and a login snackbar. The
 * issues list is created once in onCreate and handed to the adapter, which keeps that same object,
 * so loadData refills it in place and the adapter's deletions shrink it. onCreateView finds the
 * views and onViewCreated builds the adapter and snackbar, both before onStart uses them. Tapping
 * a cell opens the reader, and lost connectivity offers the offline downloads screen.
 */
package mobile.ru.pressanewrelease.fr;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthActivity;
import mobile.ru.pressanewrelease.base.BaseFragment;
import mobile.ru.pressanewrelease.base.utils.Utils;
import mobile.ru.pressanewrelease.favorites.DataFavorites;
import mobile.ru.pressanewrelease.favorites.FavoriteAdapter;
import mobile.ru.pressanewrelease.favorites.MainFavorites;
import mobile.ru.pressanewrelease.favorites.ObjectFavorites;
import mobile.ru.pressanewrelease.fr.library.ClickListener;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.downloads.BookmarksActivity;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;
import mobile.ru.pressanewrelease.pdf.downloads.NotificationsActivity;
import mobile.ru.pressanewrelease.pdf.reader.ReaderActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Вкладка избранное
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentFavorite extends BaseFragment implements ClickListener {

    private RecyclerView recyclerView;
    private FavoriteAdapter adapter;
    private CheckBox checkBox;
    ArrayList<ObjectFavorites> issues;
    private RelativeLayout info;
    private RelativeLayout coordinatorLayout;
    Snackbar snackbar;

    private SwipeRefreshLayout swipeRefreshLayout;

    boolean flag = true;

    private void updateViewState(boolean enabled) {
        // true stops the refresh spinner and false starts it.
        swipeRefreshLayout.setRefreshing(!enabled);
    }

    @Override
    public void itemClicked(View view, int position, String typeView) {
        // Only the "pop" type opens the reader. The position indexes issues, which is the
        // adapter's own list, so it matches the tapped cell.
        if ("pop".equals(typeView)) {
            Intent intent = new Intent(getActivity().getApplicationContext(), ReaderActivity.class);
            intent.putExtra("show_pdf_id", issues.get(position).getId());
            startActivity(intent);
        }
    }

    public void loadData() {
        // Fetches the list asynchronously with the full-access token. The callbacks update views,
        // so they run on the main thread.
        PressHttpService.getApi().getFavorites(PressHttpService.getFull()).enqueue(new Callback<MainFavorites<DataFavorites>>() {
            @Override
            public void onResponse(Call<MainFavorites<DataFavorites>> call, Response<MainFavorites<DataFavorites>> response) {
                // The tab may have been left meanwhile. A missing body or data (a server error)
                // is handled as a failure, leaving the list as it is.
                if (!isAdded()) return;
                if (response.body() == null || response.body().getData() == null) {
                    // For example, a 500 reply has a null body, so onFailure runs with t null.
                    // Null is not a NoConnectivityException, so the spinner stops and the service
                    // error snackbar shows.
                    onFailure(call, null);
                } else {
                    // Refilled in place rather than replaced, which keeps the object that the
                    // adapter and itemClicked share.
                    issues.clear();
                    issues.addAll(response.body().getData().getList());
                    adapter.setPosts(issues);
                    adapter.notifyDataSetChanged();
                    updateViewState(true);

                    // An empty reply swaps the grid for the info panel; onStart shows the grid
                    // again before its next load.
                    if (issues.isEmpty()) {
                        info.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void onFailure(Call<MainFavorites<DataFavorites>> call, Throwable t) {
                // The tab may have been left meanwhile. Only connectivity failures prompt the
                // user; other failures stop the spinner and say so.
                if (!isAdded()) return;
                if (t instanceof NoConnectivityException) {
                    // The spinner is left running, and the dialog decides what happens next.
                    offline();
                } else {
                    updateViewState(true);
                    Utils.showSnackbar(coordinatorLayout, getString(R.string.service_error));
                }
            }
        });
    }

    public void offline() {
        // The dialog can't be dismissed by back or outside taps, so the user must pick one: the
        // positive button opens the downloads screen and the negative one calls loadData again.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(null)
                .setMessage("Нет интернета, хотите воспользоваться оффлайн режимом? ")
                .setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), DownloadsActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Попробовать снова", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        loadData();
                    }
                });
        AlertDialog alert = dialogBuilder.create();
        alert.setCancelable(false);
        alert.show();
        // The buttons only exist once the dialog is shown, so their colors are set after show().
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created before any view callbacks, so the list lives on across view recreation and the
        // adapter built in onViewCreated gets it.
        issues = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoite, container, false);
        setActionBarTitle("Избранное");
        recyclerView = view.findViewById(R.id.recyle_view);
        coordinatorLayout = view.findViewById(R.id.myCoordinatorLayout);
        info = view.findViewById(R.id.info);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // The spinner starts on; loadData turns it off on any answer but lost connectivity.
        swipeRefreshLayout.setRefreshing(true);
        // A pull reloads, and the spinner shows until a loadData callback stops it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu action opens its screen, and the event still goes on to super.
        switch (item.getItemId()) {
            case R.id.action_downloads:
                startActivity(new Intent(getActivity(), DownloadsActivity.class));
                break;
            case R.id.action_bookmarks:
                startActivity(new Intent(getActivity(), BookmarksActivity.class));
                break;
            case R.id.action_notifications:
                startActivity(new Intent(getActivity(), NotificationsActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here and in onStop hides the login prompt once the tab leaves the screen.
        snackbar.dismiss();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem needs the menu to already hold these three items.
        menu.findItem(R.id.action_downloads).setVisible(true);
        menu.findItem(R.id.action_notifications).setVisible(true);
        menu.findItem(R.id.action_bookmarks).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null full token means no login, so the info panel and login snackbar show instead of
        // the grid.
        if (PressHttpService.getFull() != null) {
            loadData();
            // Undoes what an earlier empty reply may have hidden, before the new reply arrives.
            info.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
            snackbar.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        snackbar.dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid's own size doesn't depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the application context, which its toasts and Glide loads use, and the
        // same issues object.
        adapter = new FavoriteAdapter(getActivity().getApplicationContext(), issues);
        recyclerView.setAdapter(adapter);
        // Cell taps come back to itemClicked.
        adapter.setClickListener(FragmentFavorite.this);
        // The action opens the login screen.
        snackbar = Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG).setAction(R.string.allert_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(

                        getActivity().getApplicationContext(), AuthActivity.class);
                startActivity(intent);

            }
        });
    }
}
