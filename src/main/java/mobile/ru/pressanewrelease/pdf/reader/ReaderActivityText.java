/*
 * Shows the table of contents of one edition and opens the chosen article. `onCreate` sets up a
 * vertical list backed by `AdapterForText` and reads the `"id_pdfId"` extra. It then shows a
 * loading dialog and requests the contents asynchronously. On a usable response the callback hands
 * the `Content` list to the adapter and keeps the edition name. On a network failure it writes an
 * error into the status text. A tapped row comes back through `itemClicked`, which starts
 * `ContentReaderPage` with that entry's id and the edition name.
 */
package mobile.ru.pressanewrelease.pdf.reader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.fr.library.ClickListener;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.reader.readertext.AdapterForText;
import mobile.ru.pressanewrelease.pdf.reader.readertext.Content;
import mobile.ru.pressanewrelease.pdf.reader.readertext.DataText;
import mobile.ru.pressanewrelease.pdf.reader.readertext.ResText;
import mobile.ru.pressanewrelease.pdf.reader.readertext.content.ContentReaderPage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReaderActivityText extends AppCompatActivity implements ClickListener {
    List<Content> contents;
    AdapterForText tAdapter;
    RecyclerView tRecyclerView;
    LinearLayoutManager tLayoutManager;
    ProgressDialog progressDialog;
    String pdfId;
    /**
     * Set only on a successful load. It becomes the second element of the array sent to the
     * article screen, which uses it as the start of the byline.
     */
    String name;
    TextView content_status;

    /**
     * The adapter sends the type `"edition"` with every tap. For that type this opens the article
     * screen with a two-element array, `[entry id, edition name]`. `ContentReaderPage` sends index
     * 0 in its request and shows index 1 in the byline.
     */
    @Override
    public void itemClicked(View view, int position, String type) {
        if (type == "edition") {

            Intent intent = new Intent(this, ContentReaderPage.class);
            intent.putExtra("id", new String[]{contents.get(position).getId(), name});
            startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_text);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        contents = new ArrayList<>();
        content_status=findViewById(R.id.content_status);
        tRecyclerView = findViewById(R.id.rv_for_text);
        tLayoutManager = new LinearLayoutManager(this);
        tLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter has no items yet, so it reports zero rows until `setPosts` runs in the
        // callback.
        tAdapter = new AdapterForText(this);
        tRecyclerView.setAdapter(tAdapter);
        tRecyclerView.setLayoutManager(tLayoutManager);
        tAdapter.setClickListener(this);

        // The action bar setup, the reading of the edition id and the network request all run only
        // when the layout has a toolbar. Without one, the list stays empty and nothing is
        // requested.
        if (toolbar != null) {
            ReaderActivityText.this.setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Оглавление");
            ReaderActivityText.this.getSupportActionBar().setHomeButtonEnabled(true);
            ReaderActivityText.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            pdfId = getIntent().getStringExtra("id_pdfId");
            progressDialog = new ProgressDialog(this, R.style.ProgressDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.show();

            // `enqueue` returns at once. Retrofit on Android delivers `onResponse` or `onFailure`
            // on the main thread, so the callbacks may touch views directly.
            PressHttpService.getApi().getReaderForText(PressHttpService.getFull(), pdfId).enqueue(new Callback<ResText<DataText>>() {
                @Override
                public void onResponse(Call<ResText<DataText>> call, Response<ResText<DataText>> response) {
                    // Only status 0 with a non-null, non-empty content list fills the list. Any
                    // other response, or none (an HTTP error), leaves the views as the layout set
                    // them, with the "no contents" message.
                    progressDialog.dismiss();
                    if (response.body() != null && (response.body().getStatus() == 0)&&(response.body().getData().getContent()!=null)&&(!response.body().getData().getContent().isEmpty())) {
                        name=response.body().getData().getInfo().getName();
                        tRecyclerView.setVisibility(View.VISIBLE);
                        content_status.setVisibility(View.INVISIBLE);
                        contents = response.body().getData().getContent();
                        tAdapter.setPosts(contents);
                        // `setPosts` only swaps the reference; this notify call is what makes the
                        // `RecyclerView` bind rows for the new entries.
                        tAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(Call<ResText<DataText>> call, Throwable t) {
                    // `onFailure` covers transport-level problems, such as no connection, a
                    // timeout or a body that cannot be parsed, as opposed to an HTTP error status.
                    progressDialog.dismiss();
                    content_status.setText(R.string.e_network_weird);
                }
            });
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the toolbar closes this screen and returns to the one that started
            // it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
