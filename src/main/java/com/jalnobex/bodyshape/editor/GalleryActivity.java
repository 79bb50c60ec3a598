/*
 * Lets the user pick a photo from two tabbed pages, then opens the editing screen chosen by the
 * type passed in the launching intent. onCreate inflates the layout, reads that type into the
 * static mType, reuses or creates the two page fragments and hands them to a ViewPager and
 * TabLayout through GalleryPagerAdapter. The nested adapters fill the pages' lists.
 * PhotoGridAdapter shows folders and reports a tapped one to a listener. AlbumListAdapter shows
 * photos in sections, and a tapped photo's screen is chosen by reading mType. The back key is
 * first offered to the second page's fragment.
 */
package com.jalnobex.bodyshape.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnobex.bodyshape.AdPreloader;
import com.jalnobex.bodyshape.editor.photo.bean.AllBean;
import com.jalnobex.bodyshape.editor.photo.gallery.AllGalleryFragment;
import com.jalnobex.bodyshape.editor.photo.gallery.MyGalleryFragment;
import com.jalnobex.bodyshape.editor.utils.AllUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {
	public static final int TYPE_TO_SLIM = 1;
	public static final int TYPE_TO_SEXY = 2;
	public static final int TYPE_TO_TALLER = 3;

	/**
	 * Shared by every instance and by the static nested adapters; it is set in onCreate before the
	 * pages exist, so taps see the current launch's type. Any value other than 1 or 2 leads to the
	 * taller screen.
	 */
	public static int mType;


	private List<AllUtils.Base.BaseFragment> fragmentList = new ArrayList<>();
	private TabLayout tabLayout;
	private ViewPager viewPager;

	private GalleryPagerAdapter pagerAdapter;
	private List<String> tabTitles;
	private AllGalleryFragment allAlbumFragment;
	private MyGalleryFragment myAlbumFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);

		initViews();

		// Read after initViews but before initFragments; a missing extra falls back to
		// TYPE_TO_SLIM.
		mType = getIntent().getIntExtra("extra_type", TYPE_TO_SLIM);

		initFragments();

		AdPreloader.getInstance().showInterstitial();
	}

	private void initViews() {
		tabLayout = findViewById(R.id.tab_gall);
		viewPager = findViewById(R.id.vp_gall);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initFragments() {
		// Fragments already held by the manager, for example after the activity is recreated, are
		// picked up and reused instead of new ones being created; null entries are skipped.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				if (fragment instanceof MyGalleryFragment) {
					myAlbumFragment = (MyGalleryFragment) fragment;
				} else if (fragment instanceof AllGalleryFragment) {
					allAlbumFragment = (AllGalleryFragment) fragment;
				}
			}
		}

		// Titles and fragments are added in the same order, so index 0 is the my-album page and
		// index 1 the all-album page; onKeyUp relies on this order.
		tabTitles = new ArrayList<>();
		tabTitles.add(MyApplication.getApplication().getText(R.string.my_album).toString());
		if (null == myAlbumFragment) {
			myAlbumFragment = new MyGalleryFragment();
		}
		// Set on restored fragments as well as new ones, so each holds a reference to this
		// activity instance.
		myAlbumFragment.setGalleryActivity(this);
		fragmentList.add(myAlbumFragment);

		tabTitles.add(MyApplication.getApplication().getText(R.string.all_album).toString());
		if (null == allAlbumFragment) {
			allAlbumFragment = new AllGalleryFragment();
		}
		allAlbumFragment.setGalleryActivity(this);
		fragmentList.add(allAlbumFragment);

		pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(),
				fragmentList, tabTitles);
		viewPager.setAdapter(pagerAdapter);

		// Tab labels come from the adapter's getPageTitle, so the adapter has to be set before
		// this call.
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * Holds the page and title lists by reference, so both lists must have the same length, and
	 * position indexes both.
	 */
	public static class GalleryPagerAdapter extends FragmentPagerAdapter  {
		private List<AllUtils.Base.BaseFragment> fragments;
		private List<String> titles;
		private FragmentManager fragmentManager;

		public GalleryPagerAdapter(FragmentManager fm,
		                            List<AllUtils.Base.BaseFragment> fragments,
		                            List<String> titles) {
			super(fm);
			this.fragments = fragments;
			this.titles = titles;
			this.fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return fragments != null ? fragments.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Showing the fragment undoes the hide applied in destroyItem when the page comes
			// back; commitAllowingStateLoss lets this run even after state has been saved.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
			return fragment;
		}

		// Pages are hidden instead of destroyed
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Fragment fragment = fragments.get(position);
			fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
		}

		/**
		 * Grid of photo folders whose thumbnails are square and one third of the screen width;
		 * taps go to the folder listener.
		 */
		public static class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
			
			private Context context;
			private ArrayList<AllBean.PhotoGroupBean> groups;
			private AllGalleryFragment.FolderSelectListener listener;

			public PhotoGridAdapter(Context context, ArrayList<AllBean.PhotoGroupBean> groups) {
				this.groups = groups;
				this.context = context;
			}

			public void setListener(AllGalleryFragment.FolderSelectListener listener) {
				this.listener = listener;
			}

			public void setGroups(ArrayList<AllBean.PhotoGroupBean> groups) {
				this.groups = groups;
				notifyDataSetChanged();
			}

			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_list_item,
						parent, false);

				ImageView thumbnail = view.findViewById(R.id.iv_gall);
				// For example, a 1080-pixel screen gives round(360.0) = 360, and a 1000-pixel
				// screen gives round(333.33) = 333.
				int width = Math.round(AllUtils.ScreenSize.screenWidth / 3f);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
				thumbnail.setLayoutParams(params);

				AllUtils.GalleryHolder holder = new AllUtils.GalleryHolder(view);

				return holder;
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
				final AllBean.PhotoGroupBean group = groups.get(position);
				AllUtils.GalleryHolder holder = (AllUtils.GalleryHolder) viewHolder;
				holder.bind(context, group);

				// The listener is read at click time, so one set after binding still receives the
				// tap; with none set the tap does nothing.
				holder.itemView.findViewById(R.id.iv_gall).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) listener.onFolderSelected(group);
					}
				});
			}

			@Override
			public int getItemCount() {
				return groups != null ? groups.size() : 0;
			}

		}

		/**
		 * Shows each album as a section, a header followed by its photos. The context passed in
		 * must be a GalleryActivity, or the constructor throws ClassCastException.
		 */
		public static class AlbumListAdapter extends AllUtils.Base.SectionedAdapter {
			private ArrayList<AllBean.AlbumBean> albums;
			private GalleryActivity activity;

			public AlbumListAdapter(ArrayList<AllBean.AlbumBean> albums, Context context) {
				this.activity = (GalleryActivity) context;
				this.albums = albums;
			}

			public void setAlbums(ArrayList<AllBean.AlbumBean> albums) {
				this.albums = albums;
				notifyDataSetChanged();
			}

			@Override
			public int getSectionCount() {
				return albums != null ? albums.size() : 0;
			}

			@Override
			public int getSectionItemCount(int section) {
				// A null album counts as an empty section, but a non-null album's photo list must
				// not be null.
				return albums.get(section) != null ? albums.get(section).getPhotos().size() : 0;
			}

			@Override
			public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.bum_list_header_item, parent, false);

				return new AllUtils.GalleryHolder.GroupHolder(view);
			}

			@Override
			public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.bum_list_content_item, parent, false);

				ImageView thumbnail = view.findViewById(R.id.iv_gall);
				// One quarter of the screen width; for example, 1080 pixels gives 270-pixel
				// squares.
				int width = Math.round(AllUtils.ScreenSize.screenWidth / 4f);
				thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(width, width));

				AllUtils.GalleryHolder.PhotoHolder holder = new AllUtils.GalleryHolder.PhotoHolder(view);
				return holder;
			}

			@Override
			public void bindHeader(RecyclerView.ViewHolder holder, int position) {
				AllUtils.GalleryHolder.GroupHolder folderHolder = (AllUtils.GalleryHolder.GroupHolder) holder;
				// Here position is the section index and picks the album directly.
				folderHolder.bind(activity, position, albums.get(position));
			}

			@Override
			public void bindItem(RecyclerView.ViewHolder holder, int section, int position) {
				final AllBean.GalleryPhotoBean photo =
						albums.get(section).getPhotos().get(position);

				// A null photo leaves the holder unbound and without a click listener.
				if (photo != null) {
					AllUtils.GalleryHolder.PhotoHolder photoHolder = (AllUtils.GalleryHolder.PhotoHolder) holder;
					photoHolder.bind(activity, photo);

					photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// mType is read when the photo is tapped, not when it is bound.
							if (mType == TYPE_TO_SLIM) {
								SlimActivity.startSlimActivity(activity, photo);
                            } else if (mType == TYPE_TO_SEXY) {
								SexyActivity.startSexyActivity(activity, photo);
                            } else {
								TallerActivity.startTallerActivity(activity, photo);
                            }
						}
					});
				}

			}
		}
	}

	/**
	 * On page 0 the key gets default handling. On the other page the all-album fragment gets the
	 * first chance: true from it consumes the key, otherwise default back handling follows.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int currentItem = viewPager.getCurrentItem();
			if (currentItem == 0) {
				return super.onKeyUp(keyCode, event);
			} else {
				if (null != allAlbumFragment) {
					if (allAlbumFragment.onBackPressed()) {
						return true;
					} else {
						return super.onKeyUp(keyCode, event);
					}
				}
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Pass one of the TYPE_TO_ constants; it is stored under the same extra key that onCreate
	 * reads.
	 */
	public static void startGalleryActivity(Activity activity, int type){
		Intent intent = new Intent(activity, GalleryActivity.class);

		intent.putExtra("extra_type", type);
		activity.startActivity(intent);
	}
}
