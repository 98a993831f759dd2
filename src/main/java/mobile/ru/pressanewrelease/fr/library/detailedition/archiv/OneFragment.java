/*
 * Shows one year of an edition's archive as a three-column grid of issues and loads the issues
 * from the archive endpoint in portions. The page index given to newInstance picks the year from
 * the hosting Archiv activity's list in onViewCreated. onStart then picks the token and starts the
 * first load, and the scroll listener asks for the next portion when the last cell shows. Each
 * successful response adds its issues to both the local list and the adapter and records their
 * ids, which go back with later requests as exceptIds so the server skips them. A tap on a cell
 * opens PageOfThisEdition with that issue's id.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.archiv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthActivity;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.fr.library.ClickListener;
import mobile.ru.pressanewrelease.fr.library.detailedition.PageOfThisEdition;
import mobile.ru.pressanewrelease.fr.library.detailedition.archiv.years.DataYear;
import mobile.ru.pressanewrelease.fr.library.detailedition.archiv.years.GridViewAdapter;
import mobile.ru.pressanewrelease.fr.library.detailedition.archiv.years.MainYear;
import mobile.ru.pressanewrelease.fr.library.detailedition.archiv.years.Year;
import mobile.ru.pressanewrelease.fr.library.detailedition.detailissue.DetailIssueData;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OneFragment extends Fragment implements ClickListener {

    /**
     * Bundle key under which newInstance stores the page index and onCreate reads it back.
     */
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    static final String SAVE_PAGE_NUMBER = "save_page_number";
    /**
     * Index into Archiv's list of years; it selects which year this page shows.
     */
    int pageNumber;
    GridViewAdapter adapter;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    String yearString;
    /**
     * Every issue loaded so far, in the same order as the adapter's rows, so a clicked position
     * indexes both.
     */
    ArrayList<Year> issues;
    RelativeLayout lloading, coordinatorLayout;
    TextView textView;
    GridLayoutManager gLayoutManager;
    String id_this_edition;
    Snackbar snackbar;
    DetailIssueData this_edition;

    /**
     * Ids of the loaded issues, each followed by a comma; loadData strips the last comma before
     * sending them.
     */
    private StringBuilder idBuilder;


    private int finished;
    private String token;
    /**
     * True from the start of loadData until its response or failure handler runs.
     */
    private boolean isDataLoading;

    /**
     * These fields are static, so all OneFragment pages share them; each page copies its year into
     * the instance fields yearValue and yearString right away.
     */
    static ArrayList<Integer> massive;
    static Integer year;
    static String editionId;

    int yearValue;


    /**
     * The page index goes into the arguments bundle, which the fragment framework keeps across
     * recreation, rather than into a field.
     */
    public static Fragment newInstance(int pageNumber) {
        OneFragment pageFragment = new OneFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, pageNumber);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    protected void initLoading() {
        recyclerView.addOnScrollListener(loadingScroll);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects creation through newInstance, since getArguments is null otherwise.
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
        issues = new ArrayList<>();
        // Built once here and shown or dismissed by every loadData call and its callbacks.
        progressDialog = new ProgressDialog(getContext(), R.style.ProgressDialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        idBuilder = new StringBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_one, null);
        recyclerView = view.findViewById(R.id.recyle_view);
        lloading = view.findViewById(R.id.lloading);
        textView = view.findViewById(R.id.text);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Prefers the token held by PressHttpService and falls back to the stored check token; it
        // is re-read on every start.
        if (PressHttpService.getFull() != null) {
            token = PressHttpService.getFull();
        } else {
            token = AuthPrefs.getCheckToken();
        }


        // onStart runs after onViewCreated, so editionId and yearString are set by now. Each start
        // loads another portion, with the ids already shown excluded.
        loadData();


    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The action opens AuthActivity.
        snackbar = Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG).setAction(R.string.allert_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getContext(), AuthActivity.class);
                startActivity(intent);

            }
        });
        // An index past the end of the list is only logged, and year keeps the value it already
        // had.
        massive=((Archiv)getActivity()).getMassive();
        try {
            year=massive.get(pageNumber);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // The edition id comes from a static field on Archiv and goes into every request for
        // this page.
        editionId=Archiv.editionId;

        yearValue=year;
        yearString=String.valueOf(yearValue);


        gLayoutManager=new GridLayoutManager(getActivity().getApplicationContext(),3);
        recyclerView.setLayoutManager(gLayoutManager);

        adapter = new GridViewAdapter(getActivity().getApplicationContext());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        // Must come after setLayoutManager, because the scroll listener reads gLayoutManager.
        initLoading();
    }


    // Loads the next portion when the last item becomes visible, unless the server reported the list as finished
    RecyclerView.OnScrollListener loadingScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // With 30 items, the first visible at 24 and 6 visible, sum is 30 and equals the
            // total, so a load starts; it needs exact equality.
            int visibleItemCount = gLayoutManager.getChildCount();
            int totalItemCount = gLayoutManager.getItemCount();
            int firstVisibleItems = gLayoutManager.findFirstVisibleItemPosition();
            int sum = visibleItemCount + firstVisibleItems;

            // finished holds the server's flag, and 1 stops further loads. isDataLoading
            // blocks a second request while one is in flight.
            if (finished != 1 && !isDataLoading && sum == totalItemCount) {
                Log.d("LOAD DATA", "LOAD DATA");
                loadData();
            }
        }
    };

    @Override
    public void itemClicked(View view, int position, String tag) {
        // GridViewAdapter passes its type field, "pop", with every click. The position indexes
        // issues because issues and the adapter grow together.
        if (tag == "pop") {
            Intent intent = new Intent(getActivity().getApplicationContext(), PageOfThisEdition.class);
            id_this_edition = issues.get(position).getId();
            intent.putExtra("id_this_edition", id_this_edition);
            startActivity(intent);
        }
    }



    protected void loadData() {
        progressDialog.show();
        isDataLoading = true;

        // ids already loaded, comma-separated, without the trailing comma
        String exceptIds = idBuilder.length() == 0 ? "" : idBuilder.toString().substring(0, idBuilder.length() - 1);

        // The first call sends an empty exceptIds. After issues 7 and 9 load, idBuilder holds
        // "7,9," and the next call sends "7,9".
        PressHttpService.getApi().getArchive(token, editionId, yearString,exceptIds).enqueue(new Callback<MainYear<DataYear>>() {
            @Override
            public void onResponse(Call<MainYear<DataYear>> call, Response<MainYear<DataYear>> response) {
                // An error status has no body: handled as a failed request.
                if (response.body() == null || response.body().getData() == null) {
                    onFailure(call, null);
                    return;
                }
                // Added to issues and to the adapter in the same step, so the positions in both
                // stay aligned.
                List<Year> data = response.body().getData().getList();
                issues.addAll(data);
                adapter.addPosts(data);
                finished = response.body().getData().getFinished();

                // Ids are recorded only after a successful response, so a failed request adds
                // nothing to exceptIds.
                for (Year issue : data) {
                    idBuilder.append(issue.getId()).append(",");
                }

                isDataLoading = false;
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<MainYear<DataYear>> call, Throwable t) {
                // The next scroll to the end, or the offline dialog's retry, asks again.
                isDataLoading = false;
                progressDialog.dismiss();
                // The page may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                // A connectivity failure offers the offline downloads screen; any other failure
                // shows a short snackbar.
                if (t instanceof NoConnectivityException) {
                    offline();
                } else {
                    Snackbar.make(coordinatorLayout, R.string.e_network_weird, Snackbar.LENGTH_LONG).show();
                }
            }


        });
    }

    /**
     * Asks whether to go offline. OK opens DownloadsActivity, and the other button calls loadData
     * again; the dialog can't be dismissed without choosing one.
     */
    public void offline() {

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                .setTitle(null)
                .setMessage("Нет интернета, хотите воспользоваться оффлайн режимом? ")
                .setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), DownloadsActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Попробовать снова", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadData();

                    }
                });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.setCancelable(false);

        // AlertDialog creates its buttons only when shown, so the colours are set after show().
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

}
