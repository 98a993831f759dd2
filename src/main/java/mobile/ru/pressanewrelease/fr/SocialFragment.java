/*
 * Shows a library screen with a horizontal strip of editions and a vertical list of themes, both
 * filled from one getLibrary request. onCreateView finds the views, onViewCreated builds both
 * adapters and makes the fragment their click listener, and onStart picks the token and calls
 * loaddata, so each return to the foreground reloads the data. loaddata passes the reply's edition
 * and theme lists to the adapters and keeps them in fields that itemClicked indexes by position.
 * On failure, offline shows a dialog that either opens the downloads screen or calls loaddata
 * again.
 */
package mobile.ru.pressanewrelease.fr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.fr.library.ClickListener;
import mobile.ru.pressanewrelease.fr.library.Edition;
import mobile.ru.pressanewrelease.fr.library.Library;
import mobile.ru.pressanewrelease.fr.library.LibraryData;
import mobile.ru.pressanewrelease.fr.library.LibraryNewspaper;
import mobile.ru.pressanewrelease.fr.library.LibraryNewspaperAdapter;
import mobile.ru.pressanewrelease.fr.library.RVAdapter;
import mobile.ru.pressanewrelease.fr.library.Theme;
import mobile.ru.pressanewrelease.fr.library.ThemeActivity;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivity;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialFragment  extends Fragment implements ClickListener {
    ProgressBar progressBarNews;
    LinearLayout news_all;
    RecyclerView newspaperRecyclerView, themesRecyclerView;
    LinearLayoutManager mLayoutManager,tLayoutManager;
    LibraryNewspaperAdapter mAdapter;
    RVAdapter tAdapter;
    /**
     * Chosen in onStart and sent with every getLibrary request.
     */
    private String token;
    ArrayList<LibraryNewspaper> newspaper;
    /**
     * Only loaddata fills these, and itemClicked reads them by adapter position, so they must hold
     * what the adapters display.
     */
    List<Edition> edition; List<Theme> themes;



    /**
     * Routes clicks from both adapters by the type tag. "edition" opens ThemeActivity with the
     * theme's id and name as a String array under "Theme". "pop" opens DetailEditionActivity with
     * only the edition id under "id_edition".
     */
    @Override
    public void itemClicked(View view, int position, String type) {
        if (type == "edition" ) {
            Intent intent =new Intent(getActivity().getApplicationContext(),ThemeActivity.class);
            // The receiver relies on this order: index 0 is the id and index 1 is the name.
            String[] extra={themes.get(position).getId(),themes.get(position).getName()};
            intent.putExtra("Theme",extra);
            startActivity(intent);

        }
        if (type == "pop" ) {
            Intent intent =new Intent(getActivity().getApplicationContext(), DetailEditionActivity.class);
            String id=edition.get(position).getId();
            String name=edition.get(position).getName();
            intent.putExtra("id_edition",id);
            startActivity(intent);

        }
    }


    public void loaddata(){

        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, which is why they can touch views directly.
        Call<Library<LibraryData>> call=PressHttpService.getApi().getLibrary(token);

        call.enqueue(new Callback<Library<LibraryData>>() {
            @Override
            public void onResponse(Call<Library<LibraryData>> call, Response<Library<LibraryData>> response) {
                // Retrofit leaves body() null for non-2xx responses, so an HTTP error goes to
                // offline(true) just like an empty answer.
                if (response.body() != null) {
                    edition = response.body().getData().getNewspaper().getEdition();

                    // Each adapter gets its new list and a full refresh, and the lists stay in
                    // fields so itemClicked can find the clicked entry.
                    mAdapter.setPosts(edition);
                    mAdapter.notifyDataSetChanged();

                    themes = response.body().getData().getNewspaper().getThemes();

                    tAdapter.setPosts(themes);
                    tAdapter.notifyDataSetChanged();

                    // The content replaces the spinner only on success; on any error the spinner
                    // is left as it was behind the dialog.
                    news_all.setVisibility(View.VISIBLE);
                    progressBarNews.setVisibility(View.INVISIBLE);

                } else {
                    offline(true);
                }
            }

            @Override
            public void onFailure(Call<Library<LibraryData>> call, Throwable t) {
                // A missing connection is worded as no network; any other failure (timeout,
                // unreadable reply) as a server error.
                if (t instanceof NoConnectivityException) {
                    offline(false);
                } else {
                    offline(true);
                }
            }
        });
    }

    /**
     * serverError = true means the server answered without a body or the request failed otherwise; false
     * means no connectivity. Either way the user can open downloads offline or retry the request.
     */
    public void offline(boolean serverError) {
        // A reply that arrives after the user left the page has no screen to show the dialog on.
        if (!isAdded()) {
            return;
        }
        // Only the first half of the message changes; the question about offline mode is appended
        // in both cases.
        String message = (serverError) ? "Ошибка сервера": "Нет интернета" ;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(null).setMessage(message + ", хотите воспользоваться оффлайн режимом? ")
                .setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Ок" leads to the downloads screen as the offline alternative.
                        Intent intent =new Intent(getContext(),DownloadsActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Попробовать снова", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry sends a fresh request, and a new failure opens another dialog.
                        loaddata() ;
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // With cancel turned off, back presses and outside taps cannot close the dialog, so the
        // user must pick one of the two buttons.
        dialog.setCancelable(false);
        // getButton only returns the button views once the dialog has been shown, so the colouring
        // has to come after show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only inflates the layout and looks up views; the adapters are attached in
        // onViewCreated, which runs after this returns.
        View view = inflater.inflate(R.layout.social_layout, container, false);
        progressBarNews = view.findViewById(R.id.progressBarNews);
        news_all = view.findViewById(R.id.news_all);
        newspaperRecyclerView = view.findViewById(R.id.my_recycler_view_news);
        themesRecyclerView=view.findViewById(R.id.my_recycler_view_themes);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // A value from PressHttpService.getFull() takes precedence; otherwise the token stored by
        // AuthPrefs is used.
        if (PressHttpService.getFull()!=null){
            token=PressHttpService.getFull();
        }else {
            token=AuthPrefs.getCheckToken();
        }
        // onStart runs after onViewCreated, so mAdapter and tAdapter already exist when the reply
        // arrives.
        loaddata();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newspaper = new ArrayList<LibraryNewspaper>();
        mLayoutManager=new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // On first creation, edition and themes are still null here, so both adapters start
        // without data until loaddata supplies lists.
        mAdapter = new LibraryNewspaperAdapter(getContext(), edition);
        newspaperRecyclerView.setAdapter(mAdapter);
        newspaperRecyclerView.setLayoutManager(mLayoutManager);
        tLayoutManager=new LinearLayoutManager(getActivity());
        tLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tAdapter=new RVAdapter(getContext(),themes);
        themesRecyclerView.setAdapter(tAdapter);
        themesRecyclerView.setLayoutManager(tLayoutManager);

        // The fragment listens to both lists, and itemClicked tells them apart by the type string
        // each adapter passes.
        tAdapter.setClickListener(this);
        mAdapter.setClickListener(this);

        AlphaInAnimationAdapter adapter = new AlphaInAnimationAdapter(mAdapter);

        // This replaces the plain adapter set above with fade and scale-in wrappers around
        // mAdapter; mAdapter remains the object that loaddata updates.
        newspaperRecyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
    }
}
