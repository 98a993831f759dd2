/*
 * Shows one theme as two lists: a horizontal strip of popular editions and a vertical list of
 * editions that grows page by page as the user scrolls to its end. The theme id and title come
 * from the string array extra "Theme". onCreate builds the views, adapters and token, and onStart
 * then fetches the popular list, fetches the first page and attaches the scroll listener. Paging
 * state is shared by the listener and loadData: the ids already shown, the server's finished flag
 * and an in-flight flag. Tapping a card in either list opens DetailEditionActivity with that
 * card's id.
 */
package mobile.ru.pressanewrelease.fr.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivity;
import mobile.ru.pressanewrelease.fr.library.totheme.ThemeData;
import mobile.ru.pressanewrelease.fr.library.totheme.ThemeDetail;
import mobile.ru.pressanewrelease.fr.library.totheme.ThemeEdition;
import mobile.ru.pressanewrelease.fr.library.totheme.ThemeEditionAdapter;
import mobile.ru.pressanewrelease.fr.library.totheme.ThemePopular;
import mobile.ru.pressanewrelease.fr.library.totheme.ThemePopularAdapter;
import mobile.ru.pressanewrelease.network.PressHttpService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeActivity extends AppCompatActivity implements ClickListener{
    RecyclerView popularRecyclerView;
    RecyclerView editionRecyclerView;
    LinearLayoutManager eLayoutManager;
    LinearLayoutManager pLayoutManager;
    ThemeEditionAdapter eAdapter;
    ThemePopularAdapter pAdapter;
    private StringBuilder idBuilder;// используем для поиска, на бекенде кидаем стринг айдишников от учавствующих в пагинации и разделяем запятой
    private boolean finished; //сигнализируем об окончании пагинации
    List<ThemeEdition> edition;
    List<ThemePopular> popular;
    String[] data;
    String id_edition;
    String name_edition;
    NestedScrollView all_themes;
    ProgressBar progressBarthemes;
    private String token;
    /**
     * Set before a page request and cleared on success or failure, so the scroll listener starts
     * at most one page request at a time.
     */
    private boolean isDataLoading;
    private String ids = "";

    /**
     * Reads eLayoutManager, so it may only be attached after onCreate has created that manager.
     */
    RecyclerView.OnScrollListener loadingScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = eLayoutManager.getChildCount(); //получаем количество карточек на экране
            int totalItemCount = eLayoutManager.getItemCount(); //получаем количество всех карточек
            int firstVisibleItems = eLayoutManager.findFirstVisibleItemPosition(); //получаем первую видимую карточку
            int pastVisibleItems = visibleItemCount + firstVisibleItems; //получаем позицию за последней видимой карточкой
            // Worked example: 20 cards loaded, with the first visible at position 16 and 4 on
            // screen, gives 16 + 4 = 20, equal to the total, so the next page is requested. The
            // check is skipped while a request is running or after the server reported the last
            // page.
            if ((! finished) && (!isDataLoading) && pastVisibleItems == totalItemCount) {
                Log.d("LOAD DATA", "LOAD DATA");
                loadData();
            }
        }
    };

    //слушает, когда прокрутка достигает конца списка
    protected void initLoading(){

        editionRecyclerView.addOnScrollListener(loadingScroll);

    }

    //задаем слушатель нажатия на карточку
    @Override
    public void itemClicked(View v, int position, String type) {
        // The type string tells which list was tapped, and position indexes the matching backing
        // list, so edition and popular must hold the same items in the same order as their
        // adapters.
        if ("edition".equals(type)) {
            Intent intent = new Intent(this, DetailEditionActivity.class);
            id_edition = edition.get(position).getId();
            name_edition = edition.get(position).getName();
            intent.putExtra("id_edition", id_edition);
            startActivity(intent);
        }
        if ("pop".equals(type)) {
            Intent intent = new Intent(this, DetailEditionActivity.class);
            id_edition = popular.get(position).getId();
            name_edition = popular.get(position).getName();
            intent.putExtra("id_edition", id_edition);
            startActivity(intent);
        }
    }

        //грузим список издании
    protected void loadData() {
        isDataLoading = true;
        String idsJoin = "";
        //игнорируем из поиска те id, которые уже присутствуют в списке на экране
        if (idBuilder.length() == 0) {
            idsJoin = "";
        } else {
            // Every id is appended with a trailing comma, so the last character is dropped: ids 12
            // and 40 build "12,40," and are sent as "12,40". On the first page the builder is
            // empty and an empty string is sent.
            idsJoin = idBuilder.toString().substring(0, idBuilder.length() - 1);
        }
        PressHttpService.getApi().getTheme(token, data[0], idsJoin)
                .enqueue(new Callback<ThemeDetail<ThemeData>>() {
                    //Обрабатываем результат загрузки
                    @Override
                    public void onResponse(Call<ThemeDetail<ThemeData>> call, Response<ThemeDetail<ThemeData>> response) {
                        // An error status has no body: handled as a failed request.
                        if (response.body() == null || response.body().getData() == null) {
                            // Passing a null throwable reuses onFailure's reset of the loading
                            // flag and the spinner; the throwable is not read there.
                            onFailure(call, null);
                            return;
                        }
                        List<ThemeEdition> list = response.body().getData().getEdition();
                        // The page goes into both the local list used by itemClicked and the
                        // adapter, in the same order, keeping click positions aligned with what is
                        // displayed.
                        edition.addAll(list);
                        eAdapter.addPosts(list);
                        // Once the server reports true, the scroll listener stops asking for
                        // pages.
                        finished = response.body().getData().isFinished();
                        //добавляем все iдишники в сборку, что бы исключить дубли
                        for (ThemeEdition edition : list
                                ) {
                            // These ids are sent back on the next request so the server leaves out
                            // editions already on screen.
                            idBuilder.append(edition.getId()).append(",");
                        }
                        isDataLoading = false;
                        // The content appears and the spinner hides after the first answer.
                        all_themes.setVisibility(View.VISIBLE);
                        progressBarthemes.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(Call<ThemeDetail<ThemeData>> call, Throwable t) {
                        // The next scroll to the end asks again.
                        isDataLoading = false;
                        all_themes.setVisibility(View.VISIBLE);
                        progressBarthemes.setVisibility(View.INVISIBLE);
                    }
                });

    }

    //грузим список популярных
    protected void loadPopular(){
        // Sends no exclusion ids; only the popular part of the answer is used here, and the
        // editions in it are ignored.
        PressHttpService.getApi().getTheme(token, data[0], null)
                .enqueue(new Callback<ThemeDetail<ThemeData>>() {
                    @Override
                    public void onResponse(Call<ThemeDetail<ThemeData>> call, Response<ThemeDetail<ThemeData>> response) {
                        // An empty answer leaves the popular strip as it was, and a failure is
                        // ignored too, with no retry.
                        if (response.body() == null || response.body().getData() == null) {
                            return;
                        }
                        // The whole list is replaced, not appended, so a repeated call shows only
                        // the latest answer.
                        popular = response.body().getData().getPopular();
                        pAdapter.setPosts(popular);
                        pAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ThemeDetail<ThemeData>> call, Throwable t) {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // The extra must be present with at least two entries: index 1 becomes the toolbar title
        // and index 0 is sent with every getTheme request; a missing extra fails at the title.
        data = getIntent().getStringArrayExtra("Theme");
        edition = new ArrayList<>();
        Toolbar toolbar = findViewById(R.id.toolbar);
        all_themes = findViewById(R.id.all_themes);
        progressBarthemes = findViewById(R.id.progressBarthemes);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(data[1]);
        editionRecyclerView = findViewById(R.id.rv_edition);
        idBuilder = new StringBuilder();
        //настраиваем список издании
        eLayoutManager = new LinearLayoutManager(this);
        eLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        eAdapter = new ThemeEditionAdapter(this);
        editionRecyclerView.setAdapter(eAdapter);
        editionRecyclerView.setLayoutManager(eLayoutManager);
        popularRecyclerView = findViewById(R.id.rv_popular);
        editionRecyclerView = findViewById(R.id.rv_edition);
        //настраиваем горизонтальный список популярных
        pLayoutManager = new LinearLayoutManager(this);
        pLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pAdapter = new ThemePopularAdapter(this, popular);
        popularRecyclerView.setAdapter(pAdapter);
        popularRecyclerView.setLayoutManager(pLayoutManager);
        //добавляем слушатель нажатия для обоих списков
        eAdapter.setClickListener(this);
        pAdapter.setClickListener(this);
        // The popular adapter is wrapped twice, fade then scale, and the wrapper replaces the
        // plain adapter set just above; clicks still go through pAdapter's listener.
        AlphaInAnimationAdapter adapterAlph = new AlphaInAnimationAdapter(pAdapter);
        ScaleInAnimationAdapter animationAdapterScale = new ScaleInAnimationAdapter(adapterAlph);
        popularRecyclerView.setAdapter(animationAdapterScale);
        // A token held by PressHttpService is preferred; otherwise the one saved in AuthPrefs is
        // used. It must be set here because onStart sends the first requests with it.
        if (PressHttpService.getFull() != null) {
            token =  PressHttpService.getFull();
        } else {
            token =  AuthPrefs.getCheckToken();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first page is requested directly, since an empty list produces no scroll events to
        // trigger it; the listener attached afterwards handles later pages.
        loadPopular();
        loadData();
        initLoading();
    }
}
