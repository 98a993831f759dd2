/*
 * Shows the server's bookmark list for the current PressHttpService.getFull() value in a
 * pull-to-refresh list, and opens ReaderActivity at the chosen issue and page. Each onStart checks
 * getFull(): if it is non-null, loadData enqueues getBookmarkIssues; if it is null, the info panel
 * and a snackbar whose action opens AuthActivity are shown instead. A usable response replaces the
 * bookmarks field and hands it to bAdapter, so list positions and that field stay in step. A
 * NoConnectivityException opens a blocking dialog offering DownloadsActivity or a retry of
 * loadData.
 */
package mobile.ru.pressanewrelease.pdf.downloads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthActivity;
import mobile.ru.pressanewrelease.base.utils.Utils;
import mobile.ru.pressanewrelease.bookmark.BookmarkAdapter;
import mobile.ru.pressanewrelease.bookmark.Bookmarks;
import mobile.ru.pressanewrelease.bookmark.BookmarksItem;
import mobile.ru.pressanewrelease.bookmark.DataBookmarks;
import mobile.ru.pressanewrelease.fr.library.ClickListener;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.presenter.BasePdfPresenterActivity;
import mobile.ru.pressanewrelease.pdf.reader.ReaderActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookmarksActivity extends BasePdfPresenterActivity implements ClickListener {

    LinearLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager bLayoutManager;
    private RecyclerView bRecyclerView;
    private CheckBox checkBox;
    private BookmarkAdapter adapter;
    RelativeLayout info;
    Snackbar snackbar;


    /**
     * Replaced by each usable response and indexed by itemClicked, so it must be the same list
     * last given to bAdapter.setPosts, or positions point at the wrong bookmark.
     */
    List<BookmarksItem> bookmarks;
    BookmarkAdapter bAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        activateHomeButton(true);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        bookmarks = new ArrayList<>();
        bRecyclerView = findViewById(R.id.recycler);
        info = findViewById(R.id.info);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // The spinner runs until any answer but lost connectivity calls updateViewState(true).
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        bLayoutManager = new LinearLayoutManager(this);
        bLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bAdapter = new BookmarkAdapter(BookmarksActivity.this);
        bRecyclerView.setAdapter(bAdapter);
        bRecyclerView.setLayoutManager(bLayoutManager);
        bAdapter.setClickListener(this);
        // Built once here and reused: onStart shows it when getFull() is null, and onPause
        // dismisses it.
        snackbar = Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                .setAction(R.string.allert_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(BookmarksActivity.this, AuthActivity.class);
                        startActivity(myIntent);
                    }
                });

    }

    /**
     * Dismisses the snackbar that onStart may have shown before the activity leaves the
     * foreground.
     */
    public void onPause() {
        super.onPause();
        snackbar.dismiss();
    }

    /**
     * true stops the refresh spinner and false starts it; visibility of the list and info panel is
     * not touched here.
     */
    private void updateViewState(boolean isLoaded) {
        swipeRefreshLayout.setRefreshing(!isLoaded);
    }

    /**
     * Returns no root view; errors on this screen go through Utils.showSnackbar on
     * coordinatorLayout instead.
     */
    @Override
    protected View getRootViewForSnackbar() {
        return null;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.title_activity_bookmarks);
    }

    /**
     * Acts only when the adapter reports the header "pop". The position indexes bookmarks, so
     * position 2 sends the third bookmark's issue id as show_pdf_id and its page as
     * show_pdf_bookmark.
     */
    @Override
    public void itemClicked(View view, int position, String header) {
        if ("pop".equals(header)) {
            final Intent intent = new Intent(this, ReaderActivity.class);
            intent.putExtra("show_pdf_id", bookmarks.get(position).getIssueId());
            intent.putExtra("show_pdf_bookmark", bookmarks.get(position).getPage());
            startActivity(intent);
        }
    }

    /**
     * Runs on every return to the screen, so the bookmarks are fetched again each time while
     * getFull() is non-null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (PressHttpService.getFull() != null) {
            info.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadData();
            // Redraws the list already held, because the call above only enqueues the request;
            // onResponse notifies again when fresh data arrives.
            bAdapter.notifyDataSetChanged();
        } else {
            info.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            snackbar.show();
        }
    }

    /**
     * enqueue returns at once, and Retrofit calls onResponse or onFailure later on the main
     * thread, so the views are updated only inside those callbacks.
     */
    public void loadData(){
        PressHttpService.getApi().getBookmarkIssues(PressHttpService.getFull()).enqueue(new Callback<Bookmarks<DataBookmarks>>() {
            @Override
            public void onResponse(Call<Bookmarks<DataBookmarks>> call, Response<Bookmarks<DataBookmarks>> response) {
                // A null body or null data (a server error) is handled as a failure, leaving the
                // list unchanged.
                if (response.body() == null || response.body().getData() == null) {
                    // A null throwable is not a NoConnectivityException, so this always takes
                    // onFailure's service-error branch and never opens the offline dialog.
                    onFailure(call, null);
                } else {
                    bookmarks = response.body().getData().getList();
                    bAdapter.setPosts(bookmarks);
                    bAdapter.notifyDataSetChanged();
                    updateViewState(true);

                    // An empty result swaps the list for the info panel. A non-empty result leaves
                    // visibility as onStart set it.
                    if (bookmarks.isEmpty()) {
                        info.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Call<Bookmarks<DataBookmarks>> call, Throwable t) {
                // Only NoConnectivityException opens the offline dialog; other failures stop the
                // spinner and say so.
                if (t instanceof NoConnectivityException) {
                    // The spinner keeps running here; it stops only when a later loadData, from
                    // the retry button or onStart, gets an answer.
                    offline();
                } else {
                    updateViewState(true);
                    Utils.showSnackbar(coordinatorLayout, getString(R.string.service_error));
                }
            }
        });
    }
    /**
     * Both buttons lead somewhere: the positive one opens DownloadsActivity and the negative one
     * calls loadData again.
     */
    public void offline() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null)
                .setMessage("Нет интернета, хотите воспользоваться оффлайн режимом? ")
                .setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BookmarksActivity.this, DownloadsActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Попробовать снова", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadData();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        // With cancel disabled, back presses and outside taps cannot close the dialog, so one of
        // the two buttons must be chosen.
        dialog.setCancelable(false);

        // The buttons are looked up after show(), when the dialog has created them; before that
        // getButton can return null.
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(getResources().getColor(R.color.colorAccent));
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(getResources().getColor(R.color.colorAccent));
    }
}
