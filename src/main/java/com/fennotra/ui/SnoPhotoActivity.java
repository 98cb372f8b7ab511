/*
 * Shows the screenshots of the current game in a swipeable gallery, with back and menu buttons.
 * The game comes from the shared DataBuffered cache through its gameNowId. The gallery has one
 * slot per photo name, but each slot reads its bitmap from the game's photos list only when it is
 * drawn, so a slot without a loaded bitmap shows a waiting layout. When callback receives
 * ACTION_NOTIFI_GAME_PHOTPS, the adapter is told to redraw, which replaces waiting slots with
 * photos loaded since. The other callback actions handle auto-install, toasts, dialogs and the
 * no-network dialog.
 */
package com.fennotra.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennotra.R;
import com.fennotra.common.DGGallery;
import com.fennotra.component.Screenshots;
import com.fennotra.data.DataBuffered;
import com.fennotra.organization.Game;
import com.fennotra.parameter.MessageParameter;

import java.util.HashMap;

public class SnoPhotoActivity extends BaseActivity {

	DGGallery gallery;
	Screenshots screenShots;
	RelativeLayout layout;
	protected BackButtonLayout backButton;
	/**
	 * Slot count of the gallery, taken from the number of photo names; it stays 0 when the current
	 * game is missing.
	 */
	int max = 0;

	DataBuffered dataBuffered;
	Game myGame;
	
	HashMap<Integer, ImageView> imageMap = new HashMap<Integer, ImageView>();
	
	MyGalleryAdapter adapter;

	public SnoPhotoActivity() {
		super();
		dataBuffered = DataBuffered.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * initLayout must run first, because the back and menu buttons go into containers it looks up;
	 * only the list is built while isIniting is true.
	 */
	protected void initContentView() {
		isIniting = true;
		initLayout();
		initList();
		isIniting = false;
		initBackButton();
		initMenuButton();
	}

	protected void initLayout() {
		this.setContentView(R.layout.activity_photos);
		layout = (RelativeLayout) findViewById(R.id.layout);
		layout_back_button = (RelativeLayout) findViewById(R.id.button_back);
		layout_menu_button = (RelativeLayout) findViewById(R.id.button_menu);
	}

	protected void initBackButton() {
		layout_back_button.removeAllViews();
		backButton = new BackButtonLayout(this, false);
		layout_back_button.addView(backButton);
	}

	protected void initMenuButton() {
		menuLayout = new MenuLayout(this, false);
		menuLayout.setMyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenu();
			}

		});

		ListView menuListView = menuLayout.getListView();
		menuListView.setAdapter(new MenuListAdapter());
		menuListView.setOnItemClickListener(new MenuOnItemClickListener());

		layout_menu_button.removeAllViews();
		layout_menu_button.addView(menuLayout);
	}

	/**
	 * Only sets the flag that back() checks to decide between closing the menu and finishing.
	 */
	protected void onMenu() {
		isMenuShowing = true;
	}

	protected void initList() {
		// If no game is cached under gameNowId, nothing is added to gallery_layout and adapter
		// stays null, so the photo refresh in callback does nothing.
		myGame = dataBuffered.getGame(dataBuffered.gameNowId);
		if (myGame != null) {
			max = myGame.getPhotoNamesArr().size();
			screenShots = new Screenshots(this, max);
			gallery = screenShots.getGallery();
			adapter = new MyGalleryAdapter();
			gallery.setAdapter(adapter);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Keeps the Screenshots position indicator in step with the centred gallery
					// item.
					screenShots.setPosition(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					screenShots.setPosition(0);
				}
			});
			RelativeLayout galleryLayout = (RelativeLayout) findViewById(R.id.gallery_layout);
			galleryLayout.addView(screenShots);
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	public void back() {
		// A shown menu is closed first, so finishing the activity takes a second back press.
		if (isMenuShowing)
			removeMenu();
		else
			finish();
	}
	@Override
	public void callback(int type, int id, int action, int remark, int result) {
		// Messages that arrive while the activity is not running are dropped.
		if(isRunning()){
		switch (action) {
		case MessageParameter.ACTION_DOWNLOAD_APK:
			 if(manager.isAutoInstall(this)&& dataBuffered!=null){
				 // Here remark carries the id of the game whose download finished.
				 Game igame = dataBuffered.getGame(remark);
				 install(igame);
			 }
			break;
		case MessageParameter.ACTION_SHOW_TOAST:
			showToast(remark);
			break;
		case MessageParameter.ACTION_SHOW_DIALONG:
			showDialog(remark);
			break;
			
		case MessageParameter.ACTION_NET_CHANGE:
			// The no-network dialog is closed only once the network check passes again.
			if(manager.inspectNetwork(this)&& noNetDialog!=null){
				noNetDialog.dismiss();
			}
			break;
			
		case MessageParameter.ACTION_NOTIFI_GAME_PHOTPS:
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}}
	}

	
	class MyGalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count follows the photo names, not the loaded bitmaps, so it can exceed
			// photos.size().
			return max;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				ImageView imageView;
				// For example, with 5 photo names and 3 loaded bitmaps, positions 0 to 2 take this
				// branch and positions 3 and 4 get the waiting layout until a photo refresh
				// arrives.
				if(myGame.photos!=null&&position+1<=myGame.photos.size()){
				 view = inflater.inflate(R.layout.itme_gallery, null);
				 imageView = (ImageView) view.findViewById(R.id.photo);
				 final Bitmap bitmap = myGame.photos.get(position);
				if(bitmap==null||bitmap.isRecycled()){
					for(int i = 0;i<myGame.photos.size();i++){
						Bitmap map = myGame.photos.get(position);
						if(map!=null&&!map.isRecycled()){
							imageView.setImageBitmap(map);
							break;
						}else if(i==myGame.photos.size()-1){
							view = inflater.inflate(R.layout.gallery_waiting, null);
						}
					}
					
				}else{
					// A usable bitmap is shown as the view's background, not as its image content.
					final Drawable bd = new BitmapDrawable(bitmap);
					imageView.setBackgroundDrawable(bd);
				}
			}else{
				view = inflater.inflate(R.layout.gallery_waiting, null);
			}
					
				return view;
			}

	}

}
