package mobile.ru.pressanewrelease.fr.library.detailedition;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.OnItemClickListener;
import mobile.ru.pressanewrelease.base.custom.GlideShowProgressViewListener;
import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEditionList;

/**
 * One page of an edition's issue pager: the cover and the number of one issue. A tap on the cover
 * goes to the host's OnItemClickListener, which opens the reader.
 */
public class PagerFragment extends Fragment {

    //region:constants
    private static final String ARG_DETAIL_EDITION = "detail_edition";
    /**
     * The cover URL is this prefix followed by DetailEditionList.getCover(), as for the archive's
     * issue grid.
     */
    private static final String MEDIA_URL = "http://media-host.example/media/";
    //endregion

    //region:fields
    private OnItemClickListener<DetailEditionList> clickListener;
    //endregion

    //region:public
    /**
     * The issue travels in the arguments, so a page that the adapter has just built already
     * carries it, and a restored page gets it back.
     */
    public static PagerFragment newInstance(DetailEditionList detailEdition) {
        PagerFragment fragment = new PagerFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_DETAIL_EDITION, detailEdition);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Until the arguments are parcelled this is the very object the adapter's list holds, so
     * changes the host makes to it show in that list too. Null for a page built without an issue.
     */
    public DetailEditionList getDetailEdition() {
        Bundle arguments = getArguments();
        return arguments == null ? null : (DetailEditionList) arguments.getSerializable(ARG_DETAIL_EDITION);
    }
    //endregion

    //region:override
    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements OnItemClickListener receives cover taps.
        if (context instanceof OnItemClickListener)
            clickListener = (OnItemClickListener<DetailEditionList>) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        ImageView cover = view.findViewById(R.id.cover);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        TextView number = view.findViewById(R.id.number);

        final DetailEditionList detailEdition = getDetailEdition();
        if (detailEdition == null) {
            progressBar.setVisibility(View.GONE);
            return view;
        }

        number.setText(detailEdition.getNumber());

        // The listener shows the progress now and hides it when the load ends either way.
        Glide.with(this)
                .load(MEDIA_URL + detailEdition.getCover())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .listener(new GlideShowProgressViewListener<String>(progressBar))
                .into(cover);

        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClickItem(detailEdition);
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clickListener = null;
    }
    //endregion
}
