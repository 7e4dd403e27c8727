/*
 * Shows the same file list as the gallery in a swipeable pager, opened at the index passed as
 * "pos". Photos open in a zoomable PhotoView. Videos show a thumbnail with a play button that
 * hands a FileProvider URI to an external player. Tapping a page toggles the top and bottom bars.
 * Deleting is split in two: after the user confirms, the pager first moves to a neighbouring page,
 * and only when scrolling settles is the pending file removed and the adapter rebuilt. The back
 * button returns the current index as "newPosition" so the gallery can animate back into the
 * matching cell.
 */
package com.alredex.militarysuperspyzoombinoculars;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps.AlreDexFileManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AlreDex_PatooViewnn extends AppCompatActivity {
	private TextView txtTitle;
	private ViewPager pager;
	private SamplePagerAdapter adapter;
	private View layBar;
	private View bottomBar;
	InterstitialAd mIntes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photoview);
		txtTitle=findViewById(R.id.txtTitle);
		layBar=findViewById(R.id.layBar);
		mIntes = new InterstitialAd(AlreDex_PatooViewnn.this);
		mIntes.setAdUnitId(getResources().getString(R.string.Intertitial));
		requestNewInterstitial();
		mIntes.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}
		});

		bottomBar=findViewById(R.id.bottomBar);



		// The result is set before finish, because only a result set before finishing reaches the
		// caller.
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("newPosition", pager.getCurrentItem());
				setResult(Activity.RESULT_OK, intent);
				displayInterstitial();
				finish();
			}
		});


		pager = findViewById(R.id.viewPager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				updateTitleText(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						// Remove the pending file once the pager has settled on a neighbouring page
						if (needReload) {
							needReload = false;
							deleteFile(deletePos);
							pager.setCurrentItem(deletePos, false);
							updateTitleText(pager.getCurrentItem());
						}
						break;
				}
			}
		});
		pager.setAdapter(adapter = new SamplePagerAdapter());
		int pos = 0;
		if (getIntent() != null && getIntent().getExtras() != null) {
			// A missing extra defaults to the first item.
			pos = getIntent().getIntExtra("pos", 0);
		}
		updateTitleText(pos);
		pager.setCurrentItem(pos);

		findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();


			}
		});
		findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();

			}
		});
	}




	private void updateTitleText(int pos) {
		// Shows a 1-based position; index 0 with 5 files reads "1/5".
		txtTitle.setText(String.format(Locale.US, "%d/%d", pos + 1, AlreDexFileManager.getInstance().getFilesCount()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		showBars();

	}

	private void share() {
		hideBars();
		String path = AlreDexFileManager.getInstance().getPath(pager.getCurrentItem());
		// Both branches share this URI; only the MIME type and the chooser title differ by
		// extension.
		Uri photoURI = FileProvider.getUriForFile(this,"com.alredex.militarysuperspyzoombinoculars.provider", new File(path));
		if(path.endsWith("jpg")||path.endsWith("png")){
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, photoURI);
			startActivity(Intent.createChooser(share,"Share Image"));
		} else {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("video/*");
			share.putExtra(Intent.EXTRA_STREAM, photoURI);
			startActivity(Intent.createChooser(share, "Share Video"));
		}
	}
	private void delete() {
		String path = AlreDexFileManager.getInstance().getPath(pager.getCurrentItem());
		String title="video";

		if(path.endsWith("jpg")||path.endsWith("png")){
			title="photo";
		}
		new AlertDialog.Builder(this)
				.setTitle("Delete "+title)
				.setMessage("Are you sure you want to delete this "+title+"?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With exactly one file there is no neighbour to move to, so the file is
						// removed at once and the viewer closes.
						final int pos=pager.getCurrentItem();
						if(AlreDexFileManager.getInstance().getFilesCount()==1){
							deleteFile(pos);
							finish();
						} else {
							needReload=true;
							deletePos=pos;
							// The last item moves back one, any other moves forward one. The
							// ViewPager clamps the later setCurrentItem(deletePos) to the new last
							// index when deletePos is past the end.
							if(pos==AlreDexFileManager.getInstance().getFilesCount()-1)
								pager.setCurrentItem(pos-1);
							else
								pager.setCurrentItem(pos+1);
						}
					}
				})
				.setNegativeButton("No", null)
				.show();
	}

	private int deletePos=0;
	private boolean needReload=false;

	private void deleteFile(int pos){
		File file = new File(AlreDexFileManager.getInstance().getPath(pos));
		// The media-store row, photo or video, is removed before the file itself, matched by absolute
		// path; failures are only logged.
		deleteFromGallery(file);
		file.delete();

		// The list entry is removed only after getPath(pos) above has been resolved. Setting the
		// adapter again then drops every page built for the old indices.
		AlreDexFileManager.getInstance().deleteFile(pos);
		adapter.notifyDataSetChanged();
		pager.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return AlreDexFileManager.getInstance().getFilesCount();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View view;

			final String fileUri =AlreDexFileManager.getInstance().getUriForPosition(position);

			if(fileUri.endsWith("jpg")||fileUri.endsWith("png")) {
				final PhotoView pv = new PhotoView(container.getContext());
				ImageLoader.getInstance().displayImage(fileUri,pv);
				pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						toggleViewVisible();
					}
				});
				view=pv;
			}
			else {
				FrameLayout frame=new FrameLayout(container.getContext());
				view=frame;

				ImageView img=new ImageView(container.getContext());
				ImageView play=new ImageView(container.getContext());
				play.setImageResource(R.drawable.ic_play);

				frame.addView(img,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance().displayImage(fileUri,img);
				FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity= Gravity.CENTER;
				play.setLayoutParams(lp);
				frame.addView(play);

				// The play button keeps the file path as its tag, and the click handler builds the
				// URI from it.
				play.setTag(AlreDexFileManager.getInstance().getPath(position));
				play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(AlreDex_PatooViewnn.this,"click",Toast.LENGTH_SHORT).show();
						try {
							Uri photoURI = FileProvider.getUriForFile(AlreDex_PatooViewnn.this, "com.alredex.militarysuperspyzoombinoculars.provider", new File((String) v.getTag()));

							Intent intent = new Intent(Intent.ACTION_VIEW, photoURI);
							intent.setDataAndType(photoURI, "video/*");
							// The read grant lets the external player open the FileProvider URI.
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							startActivity(intent);
						}catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(AlreDex_PatooViewnn.this,"Unable to play the video",Toast.LENGTH_SHORT).show();
						}
					}
				});
				frame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleViewVisible();
					}
				});


			}
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and rebuild every page on a data
			// change, so no page is left showing a deleted file.
			return POSITION_NONE;
		}
	}


	private void toggleViewVisible() {
		if(layBar.getVisibility()==View.VISIBLE)
			hideBars();
		else
			showBars();
	}

	private void showBars() {
		layBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);

		// The background turns white while the bars are visible and black when they are hidden.
		pager.setBackgroundColor(Color.WHITE);
	}


	private void hideBars() {
		layBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		pager.setBackgroundColor(Color.BLACK);
	}



	private void deleteFromGallery(File file) {

		// Any exception from the resolver is caught here, so deleteFile still goes on to remove
		// the file itself.
		try {
			getContentResolver().delete(MediaStore.Files.getContentUri("external"),
					MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same rule as in the gallery: shows only when the preference flag is true (default true) and
	 * an ad is loaded.
	 */
	private void displayInterstitial() {
		boolean showAds = getApplication().getSharedPreferences("HayYaNaheaaa", Context.MODE_PRIVATE).getBoolean("value", true);
		if (showAds) {
			if (mIntes.isLoaded()) {
				mIntes.show();
			}
		}
	}

	/**
	 * Called at creation and after each ad closes, so a loaded ad is usually ready when the back
	 * button is pressed.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		mIntes.loadAd(adRequest);
	}

}
