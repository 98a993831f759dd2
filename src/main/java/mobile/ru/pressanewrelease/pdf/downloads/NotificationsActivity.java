/*
 * Shows the server's notification list for the current PressHttpService.getFull() value in a
 * pull-to-refresh list, with no action on item taps. onStart decides the mode: if getFull() is
 * non-null, loadData enqueues getNotification; if it is null, the info panel and a snackbar
 * offering AuthActivity are shown instead. A usable response replaces the notifications field,
 * hands it to nAdapter and stops the spinner; an empty one swaps the list for the info panel. A
 * NoConnectivityException opens a blocking dialog offering DownloadsActivity or another loadData.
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
import mobile.ru.pressanewrelease.favorites.FavoriteAdapter;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.notification.DataNotification;
import mobile.ru.pressanewrelease.notification.ItemNotification;
import mobile.ru.pressanewrelease.notification.Notification;
import mobile.ru.pressanewrelease.notification.NotificationAdapter;
import mobile.ru.pressanewrelease.pdf.presenter.BasePdfPresenterActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends BasePdfPresenterActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager nLayoutManager;
    LinearLayout coordinatorLayout;
    private RecyclerView nRecyclerView;
    RelativeLayout info;
    private CheckBox checkBox;
    private FavoriteAdapter adapter;
    Snackbar snackbar;
    /**
     * Replaced by each usable response and passed to nAdapter.setPosts.
     */
    List<ItemNotification> notifications;
    NotificationAdapter nAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        activateHomeButton(true);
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
        notifications = new ArrayList<>();
        nRecyclerView = findViewById(R.id.recycler);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        nLayoutManager = new LinearLayoutManager(this);
        nLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nAdapter = new NotificationAdapter(NotificationsActivity.this);
        nRecyclerView.setAdapter(nAdapter);
        nRecyclerView.setLayoutManager(nLayoutManager);
        // Built once and reused: onStart shows it when getFull() is null, and onPause dismisses
        // it.
        snackbar = Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                .setAction(R.string.allert_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(NotificationsActivity.this, AuthActivity.class);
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
     * true stops the refresh spinner and false starts it; list and info visibility are left
     * unchanged.
     */
    private void updateViewState(boolean isLoaded) {
        swipeRefreshLayout.setRefreshing(!isLoaded);
    }

    /**
     * Returns no root view; errors here go through Utils.showSnackbar on coordinatorLayout
     * instead.
     */
    @Override
    protected View getRootViewForSnackbar() {
        return null;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.title_activity_notifications);
    }

    /**
     * Runs on every return to the screen, so notifications are fetched again each time while
     * getFull() is non-null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (PressHttpService.getFull() != null) {
            info.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadData();
            // Redraws the list already held; the fetched list arrives later in onResponse, which
            // notifies again.
            nAdapter.notifyDataSetChanged();
        } else {
            info.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            snackbar.show();
        }
    }

    /**
     * enqueue returns at once, and Retrofit delivers onResponse or onFailure later on the main
     * thread, where all view changes for the result happen.
     */
    public void loadData(){
        PressHttpService.getApi().getNotification(PressHttpService.getFull()).enqueue(new Callback<Notification<DataNotification>>() {
            @Override
            public void onResponse(Call<Notification<DataNotification>> call, Response<Notification<DataNotification>> response) {
                // A null body or null data (a server error) is handled as a failure, leaving the
                // list unchanged.
                if (response.body() == null || response.body().getData() == null) {
                    // With a null throwable, onFailure takes its service-error branch: the spinner
                    // stops and a snackbar appears, never the offline dialog.
                    onFailure(call, null);
                } else {
                    notifications = response.body().getData().getList();
                    nAdapter.setPosts(notifications);
                    nAdapter.notifyDataSetChanged();
                    updateViewState(true);

                    // An empty list hides the swipe layout, so pull-to-refresh is unavailable
                    // until onStart makes it visible again.
                    if (notifications.isEmpty()) {
                        info.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Call<Notification<DataNotification>> call, Throwable t) {
                // Only NoConnectivityException opens the offline dialog; other failures stop the
                // spinner and say so.
                if (t instanceof NoConnectivityException) {
                    // The spinner keeps running; it stops only when a later loadData, from the
                    // retry button or onStart, gets an answer.
                    offline();
                } else {
                    updateViewState(true);
                    Utils.showSnackbar(coordinatorLayout, getString(R.string.service_error));
                }
            }
        });
    }
    /**
     * The positive button opens DownloadsActivity and the negative one calls loadData again.
     */
    public void offline() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null)
                .setMessage("Нет интернета, хотите воспользоваться оффлайн режимом? ")

                .setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(NotificationsActivity.this, DownloadsActivity.class);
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
        // Back presses and outside taps cannot close the dialog, so one of the two buttons must be
        // chosen.
        dialog.setCancelable(false);

        // The buttons are fetched after show(), when the dialog has created them; before that
        // getButton can return null.
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(getResources().getColor(R.color.colorAccent));
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(getResources().getColor(R.color.colorAccent));
    }
}
