/*
 * Shows the photos of the device's DCIM camera folder grouped by date in a four-column grid. The
 * constructor starts the query before any view exists, so results are kept in the items and groups
 * fields. initViews builds the adapter from groups and sets the empty state, and later results go
 * to the adapter directly. A RefreshSignal event runs the query again once the activity is set.
 */
package com.jalnobex.bodyshape.editor.photo.gallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnobex.bodyshape.editor.GalleryActivity;
import com.jalnobex.bodyshape.editor.MyApplication;
import com.jalnobex.bodyshape.editor.R;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean;
import com.jalnobex.bodyshape.editor.photo.event.RefreshDataEvent;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * * 相册页面-我自己的相册
 */


public class MyGalleryFragment extends AllUtils.Base.BaseFragment {
    /**
     * Flat photo list from the last query; the empty state is judged from it, not from the date
     * groups.
     */
    private ArrayList<AllBean.GalleryPhotoBean> items = new ArrayList<>();
    private GalleryActivity.GalleryPagerAdapter.AlbumListAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<AllBean.AlbumBean> groups = new ArrayList<>();
    private LinearLayout emptyLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.my_gallery_fragment_layout;
    }
    public MyGalleryFragment() {
        super();
        loadData();
    }
    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.mygallery_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(getGalleryActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        emptyLayout = view.findViewById(R.id.no_photos_layout);
        this.adapter = new GalleryActivity.GalleryPagerAdapter.AlbumListAdapter(groups, getGalleryActivity());
        recyclerView.setAdapter(adapter);
        // The first load may have finished before these views existed.
        updateEmptyState();
    }
    private void loadData() {
        loadItems();
    }

    private void loadItems() {
        new AllUtils.AsyncTask<Void, Void, ArrayList<AllBean.AlbumBean>>() {
            @Override
            protected ArrayList<AllBean.AlbumBean> doInBackground(Void... params) {
                // Only the camera folder is listed here, not all albums. The first load starts in
                // the constructor, before setGalleryActivity, so it uses the application.
                items = AllUtils.MediaStoreUtils.queryImagesInFolder(MyApplication.getApplication(), AllUtils.StoragePaths.dcimCameraPath);
                groups = AllUtils.DateGrouper.groupByDate(MyApplication.getApplication(), items);
                return groups;
            }

            @Override
            protected void onPostExecute(ArrayList<AllBean.AlbumBean> photoGroups) {
                super.onPostExecute(photoGroups);
                // The adapter is null until initViews, which then picks up groups itself; this
                // check also ensures emptyLayout is set before updateEmptyState uses it.
                if (adapter != null) {
                    // This is the same list that doInBackground returned.
                    adapter.setAlbums(groups);
                    updateEmptyState();
                }
            }
        }.execute();
    }

    private void updateEmptyState() {
        // Null items hide the empty layout; only an empty non-null list shows it. Must not run
        // before initViews, since emptyLayout is used without a null check.
        if (items != null && items.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDataEvent(RefreshDataEvent.RefreshSignal event) {
        // Events that arrive before the activity is set start no reload.
        if (getGalleryActivity() != null) {
            loadItems();
        }
    }
}
