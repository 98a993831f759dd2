/*
 * First tab of the library: it loads the magazine editions and themes from the server and shows
 * them as a horizontal list and a vertical list. Views are found in onCreateView, adapters are
 * built in onViewCreated, and the request is sent from onStart; that order means the reply
 * callback always finds mAdapter and tAdapter set. A reply with no body, or a failed call, opens a
 * dialog that offers offline mode or a retry. Taps on either list arrive in itemClicked and open
 * the matching screen.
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

import com.viewpagerindicator.CirclePageIndicator;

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
import mobile.ru.pressanewrelease.fr.library.LibraryMagazines;
import mobile.ru.pressanewrelease.fr.library.LibraryMagazinesAdapter;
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

public class PrimaryFragment extends Fragment implements ClickListener {

    LinearLayout jornal_all;
    /**
     * Null until the first reply arrives. The adapters are built with these null values and get
     * real lists later through setPosts.
     */
    List<Edition> edition;
    List<Theme> themes;
    ArrayList<LibraryMagazines> magazines;
    LinearLayoutManager mLayoutManager;
    LinearLayoutManager tLayoutManager;
    LibraryMagazinesAdapter mAdapter;
    RVAdapter tAdapter;
    RecyclerView magazinesRecyclerView;
    RecyclerView themesRecyclerView;
    private String token;
    CirclePageIndicator circleIndicator;
    ProgressBar progressBarJornal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.primary_layout, container, false);
        jornal_all = rootView.findViewById(R.id.jornal_all);
        progressBarJornal = rootView.findViewById(R.id.progressBarJornal);
        circleIndicator = rootView.findViewById(R.id.indicator);
        magazinesRecyclerView = rootView.
                findViewById(R.id.my_recycler_view_magazin);

        themesRecyclerView = rootView.
                findViewById(R.id.my_recycler_view_themes);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(PressHttpService.getFull()!=null)
        {
            token = PressHttpService.getFull();
        }
        else {
            token = AuthPrefs.getCheckToken();
        }
        loaddata();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBarJornal = view.findViewById(R.id.progressBarJornal);
        magazines = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // edition is still null here; the list arrives in loaddata's callback.
        mAdapter= new LibraryMagazinesAdapter(getContext(),edition);
        magazinesRecyclerView.setAdapter(mAdapter);
        magazinesRecyclerView.setLayoutManager(mLayoutManager);

        tLayoutManager = new LinearLayoutManager(getActivity());
        tLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tAdapter = new RVAdapter(getContext(),themes);
        themesRecyclerView.setAdapter(tAdapter);
        themesRecyclerView.setLayoutManager(tLayoutManager);
        tAdapter.setClickListener(this);
        // Both adapters report taps here, and the type string tells which list was tapped.
        mAdapter.setClickListener(this);


        // The magazines list is shown through two animation wrappers, scale around alpha, which
        // replace the plain adapter set a few lines above.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        magazinesRecyclerView.setAdapter(scaleAdapter);

    }


    @Override
    public void itemClicked(View view, int position,String type) {
        if(type=="edition") {
            Intent intent = new Intent(getActivity().getApplicationContext(), ThemeActivity.class);
            String[]extra=new String[]{themes.get(position).getId(),themes.get(position).getName()};
            intent.putExtra("Theme",extra);
            startActivity(intent);
        }
        if(type=="pop") {
            Intent intent = new Intent(getActivity().getApplicationContext(), DetailEditionActivity.class);
            String id=edition.get(position).getId();
            String name=edition.get(position).getName();
            intent.putExtra("id_edition", id);
            startActivity(intent);
        }
    }
    /**
     * A reply with a body fills both lists, shows jornal_all and hides the spinner. A reply
     * without a body is treated as a server error. The dialog's retry button calls this method
     * again.
     */
    public void loaddata() {
        Call<Library<LibraryData>> call =
                PressHttpService.getApi().getLibrary(token);
        call.enqueue(new Callback<Library<LibraryData>>() {
            @Override
            public void onResponse(Call<Library<LibraryData>> call, Response<Library<LibraryData>> response) {
                if(response.body()!=null) {
                    edition = response.body().getData().getMagazines().getEdition();
                    mAdapter.setPosts(edition);
                    mAdapter.notifyDataSetChanged();
                    themes = response.body().getData().getMagazines().getThemes();
                    tAdapter.setPosts(themes);
                    tAdapter.notifyDataSetChanged();
                    jornal_all.setVisibility(View.VISIBLE);
                    progressBarJornal.setVisibility(View.INVISIBLE);
                }
                else
                {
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
     * serverError chooses the message: true for a server error, false for no internet.
     */
    public void offline(boolean serverError)
    {
        // A reply that arrives after the user left the page has no screen to show the dialog on.
        if (!isAdded()) {
            return;
        }
        String message;
        if (serverError){
            message= "Ошибка сервера";
        } else message= "Нет интернета";
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(null)
                .setMessage(message + ", хотите воспользоваться оффлайн режимом? ")
                .setPositiveButton("Ок", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int id) {
                        Intent intent = new Intent(getContext(),DownloadsActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Попробовать снова", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int id) {
                        loaddata();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Not cancelable, so the dialog can only be left through "Ок" (opens DownloadsActivity) or
        // "Попробовать снова" (calls loaddata again).
        dialog.setCancelable(false);
        // The buttons are coloured after show(), because AlertDialog returns its buttons only once
        // it has been shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }
}
