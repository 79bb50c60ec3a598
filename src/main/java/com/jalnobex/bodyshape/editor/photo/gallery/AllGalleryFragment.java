/*
 * Lists the device's image albums in a three-column grid and, once one is picked, that album's
 * photos grouped by date in a four-column grid, toggling which list is visible. The constructor
 * starts the first album query, so its result may arrive before or after initViews builds the
 * views; both paths end in updateEmptyView. Picking an album stores its bucket id and runs a
 * second background query, whose result fills a photo adapter made on first use. The back key,
 * losing user visibility and a refresh event all return the page to the album grid.
 */
package com.jalnobex.bodyshape.editor.photo.gallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
 * * 相册页面-系统相册页面
 */


public class AllGalleryFragment extends AllUtils.Base.BaseFragment {
    private RecyclerView folderList;
    private RecyclerView photoList;
    private View emptyView;
    /**
     * Replaced, not filled, by each album query, so an existing adapter only sees new albums
     * through setGroups.
     */
    private ArrayList<AllBean.PhotoGroupBean> folders = new ArrayList<>();
    private ArrayList<AllBean.GalleryPhotoBean> photos;
    private ArrayList<AllBean.AlbumBean> pictures;
    private GalleryActivity.GalleryPagerAdapter.PhotoGridAdapter folderAdapter;
    private GridLayoutManager photoLayoutManager;
    private GridLayoutManager folderLayoutManager;
    private String bucketId;
    private GalleryActivity.GalleryPagerAdapter.AlbumListAdapter photoAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.all_gallery_fragment_layout;
    }
    public interface FolderSelectListener {
        void onFolderSelected(AllBean.PhotoGroupBean folder);
    }

    @Override
    public void initViews(View view) {
        folderList = view.findViewById(R.id.all_gallery_rv);
        AllUtils.AppsAddItemSpaceDec decoration = new AllUtils.AppsAddItemSpaceDec(MyApplication.getApplication());
        folderList.addItemDecoration(decoration);
        folderLayoutManager = new GridLayoutManager(getGalleryActivity(), 3);
        folderList.setLayoutManager(folderLayoutManager);
        folderAdapter = new GalleryActivity.GalleryPagerAdapter.PhotoGridAdapter(getGalleryActivity(), folders);
        folderList.setAdapter(folderAdapter);
        folderAdapter.setListener(new FolderSelectListener() {
            @Override
            public void onFolderSelected(AllBean.PhotoGroupBean folder) {
                photoList.setVisibility(View.VISIBLE);
                folderList.setVisibility(View.GONE);
                // Empties the previous album's date groups before the new query replaces them.
                if (pictures != null) {
                    pictures.clear();
                }
                bucketId = folder.bucketId;
                loadPhotos();
            }
        });
        photoList = view.findViewById(R.id.gallery_rv);
        emptyView = view.findViewById(R.id.rl_no_photos);
        photoLayoutManager = new GridLayoutManager(getGalleryActivity(), 4);
        photoList.setLayoutManager(photoLayoutManager);
        // The first load may have finished before these views existed.
        updateEmptyView();
    }
    public AllGalleryFragment() {
        super();
        loadData();
    }
    private void loadPhotos() {
        new AllUtils.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                photos = AllUtils.MediaStoreUtils.queryImagesInBucket(getGalleryActivity(), bucketId);
                pictures = AllUtils.DateGrouper.groupByDate(getGalleryActivity(), photos);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // The adapter is built from the first result; later albums pass their groups to
                // setAlbums.
                if (photoAdapter == null) {
                    photoAdapter = new  GalleryActivity.GalleryPagerAdapter.AlbumListAdapter(pictures, getGalleryActivity());
                    photoList.setAdapter(photoAdapter);
                } else {
                    photoAdapter.setAlbums(pictures);
                }
            }
        }.execute();
    }

    private void loadData() {
        loadFolders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDataEvent(RefreshDataEvent event) {
        // Events that arrive before the activity is set start no reload.
        if (getGalleryActivity() != null) {
            loadFolders();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page resets it to the album grid; the null checks cover calls made before
        // initViews.
        if (!isVisibleToUser && folderList != null && photoList != null) {
            photoList.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
        }
    }

    private void loadFolders() {
        // On the constructor's call the fragment is not attached and the views are still null, so
        // only the query runs.
        if (isAdded()) {
            folderList.setVisibility(View.VISIBLE);
            photoList.setVisibility(View.GONE);
        }
        new AllUtils.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The first load starts in the constructor, before setGalleryActivity.
                folders = AllUtils.MediaStoreUtils.queryAlbums(MyApplication.getApplication());
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Null when the first query finishes before initViews; initViews then builds the
                // adapter from the stored folders list.
                if (folderAdapter != null) {
                    folderAdapter.setGroups(folders);
                }
                updateEmptyView();
            }
        }.execute();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // A null list hides the empty view; only a non-null list with no albums shows it.
            if (folders != null && folders.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public boolean onBackPressed() {
        // Returns true when the back press was used to leave an album's photos for the album grid,
        // false to let the caller handle it.
        if (photoList != null && photoList.getVisibility() == View.VISIBLE) {
            photoList.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
