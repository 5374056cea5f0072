/*
 * Lets the user pick a local image or take a photo, and returns that image's URI as this
 * activity's result. On each resume ImagePickerManager rescans, the folder list is filled, and the
 * first folder is shown in a grid whose first cell is a camera tile. Tapping an image opens
 * ShowCollectImageActivity with KEY_COLLECT_FOR_LOCAL. Tapping the camera tile requests CAMERA
 * permission, launches capture with KEY_OPEN_CAMERE, then sends the shot to the same preview with
 * KEY_COLLECT_FOR_CAMARE. onActivityResult returns "uploadUri" with a "type" of 0 for local or 1
 * for camera; fileCamera and camareUri link startCamera to that handler and are kept in the saved
 * state.
 */
package qsbk.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.adapter.BaseImageAdapter;
import qsbk.app.adapter.DefaultAdapter;
import qsbk.app.common.imagepicker.ImageFolderInfo;
import qsbk.app.common.imagepicker.ImagePickerManager;
import qsbk.app.common.permissions.HandleDenyCallback;
import qsbk.app.common.permissions.QsbkPermission;
import qsbk.app.common.widget.CheckedImageView;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.permissions.AndPermission;

public class ImagesPickerForCollectActivity extends BaseActionBarActivity{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the three
	 * values differ, so each result branch is chosen by request code alone.
	 */
	public static final int KEY_COLLECT_FOR_LOCAL = 99;
	public static final int KEY_COLLECT_FOR_CAMARE = 100;
	public static final int KEY_OPEN_CAMERE = 1000;
	private ImagePickerManager imagePickerManager;
	/**
	 * Tracks whether the folder list is open so the folder-name click can toggle it; it turns
	 * false as soon as hiding starts, although the views stay visible until outAnim ends.
	 */
	private boolean showFolder = false;
	private ListView folderView;
	private View folderMask;
	private TextView folderName;
	private Animation inAnim,outAnim;
	private Animation maskInAnim,maskOutAnim;
	private GridView gridView;
	private RelativeLayout bottom_layout;
	
	private ImageGridAdapter adapter;
	private FolderListAdapter folderAdapter;
	
	private ArrayList<ImageFolderInfo> folders;
	/**
	 * Grid data handed to ImageGridAdapter through its constructor; index 0 holds a plain Object
	 * placeholder for the camera tile and the remaining entries are the selected folder's
	 * ImageInfo items.
	 */
	private ArrayList<Object> imageInfos;

	/**
	 * Decode size for every request made by displayFileImage, folder covers included; it is set in
	 * init before any adapter exists.
	 */
	private ResizeOptions resizeOptions;
	private int imageWidth = 0;
	private File fileCamera;

	private Uri uri;
	/**
	 * URI given to the camera as EXTRA_OUTPUT and later to the preview; on API 24 and above it
	 * comes from AndPermission.getFileUri instead of Uri.fromFile.
	 */
	private Uri camareUri;

	/**
	 * Only builds the explicit intent; a caller must start it for result to receive "uploadUri"
	 * and "type".
	 */
	public static Intent prepareIntent(Activity ctx){
		return new Intent(ctx, ImagesPickerForCollectActivity.class);
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.image_picker_for_collect;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setBaseTextRight("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				VdsAgent.onClick(this, v);
				finish();
			}
		});

		// The manager is created here but scanned only from onResume through initFolders.
		imagePickerManager = ImagePickerManager.newInstance();
		initView();
		initAnim();

		// Worked example: a 1080 px wide screen at density 3 gives (1080 − 60) / 4 = 255, so
		// thumbnails decode at 255×255.
		float width = getResources().getDisplayMetrics().widthPixels;
		float density = getResources().getDisplayMetrics().density;
		imageWidth = (int) ((width - 10 * 2 * density) / 4);
		resizeOptions = new ResizeOptions(imageWidth, imageWidth);
		// camareUri is restored together with fileCamera because onSaveInstanceState writes both
		// under the same condition.
		if (savedInstanceState != null && savedInstanceState.getString("fileCamera") != null) {
			fileCamera = new File(savedInstanceState.getString("fileCamera"));
			camareUri = savedInstanceState.getParcelable("camareUri");
		}
		// The default result is cancel, so leaving by back or by the right action-bar text returns
		// RESULT_CANCELED unless a branch in onActivityResult sets RESULT_OK first.
		setResult(RESULT_CANCELED);
	}
	@Override
	protected boolean needNewActionBar() {
		return true;
	}
	
	@Override
	protected String getCustomTitle() {
		return "图片";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rescanning on every resume means returning from the camera or the preview rebuilds the
		// folders and resets the grid to folder 0.
		initFolders();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (fileCamera != null) {
			outState.putString("fileCamera", fileCamera.getAbsolutePath());
			outState.putParcelable("camareUri", camareUri);
		}
	}
	
	private void initView() {
		gridView = (GridView) findViewById(R.id.image_picker_grid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Tracker.onItemClick(parent, view, position, id);
				VdsAgent.onItemClick(this, parent, view, position, id);
				if (adapter.getItemViewType(position) == 0) {
					ImageGridAdapter.Holder holder = (ImageGridAdapter.Holder) view.getTag();
					ImageInfo info = (ImageInfo) adapter.getItem(position);
				}
			}
		});

		folderView = (ListView) findViewById(R.id.image_folder_list);
		folderMask = findViewById(R.id.image_folder_list_mask);


		// Hiding starts the exit animation, then selectFolder swaps the grid to the tapped folder;
		// the list position indexes folders directly.
		folderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Tracker.onItemClick(parent, view, position, id);
				VdsAgent.onItemClick(this, parent, view, position, id);
				hideFolder();
				selectFolder(position);
			}
		});

		folderName = (TextView) findViewById(R.id.picker_name);
		folderName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				VdsAgent.onClick(this, v);
				if (showFolder) {
					hideFolder();
				} else {
					showFolder();
				}
			}
		});
	}

	private void initAnim() {
		// Slides the list up from one parent height below to its own position; outAnim runs the
		// reverse. The list is made visible before the animation starts.
		inAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_SELF, 0);
		inAnim.setDuration(300);
		outAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_PARENT, 1);
		outAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				folderView.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(folderView, View.GONE);
				folderMask.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(folderMask, View.GONE);
			}
		});
		outAnim.setDuration(300);

		maskInAnim = new AlphaAnimation(0, 1);
		maskInAnim.setDuration(300);

		maskOutAnim = new AlphaAnimation(1, 0);
		maskOutAnim.setDuration(300);
	}

	private void showFolder() {
		showFolder = true;
		folderView.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(folderView, View.VISIBLE);
		folderMask.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(folderMask, View.VISIBLE);
		folderView.startAnimation(inAnim);
		folderMask.startAnimation(maskInAnim);

		// Re-registered every time the list opens; it consumes every touch on the mask so the grid
		// beneath gets none, and closes the list on the first ACTION_DOWN.
		folderMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					hideFolder();
				return true;
			}
		});
	}

	private void hideFolder() {
		showFolder = false;
		folderView.startAnimation(outAnim);
		folderMask.startAnimation(maskOutAnim);
	}

	private void initFolders() {
		imagePickerManager.reset();
		imagePickerManager.init(this, new ImagePickerManager.OnInitCompletedListener() {

			@Override
			public void onCompleted() {
				// Adapter work is posted with runOnUiThread because it touches views, and it is
				// skipped entirely once the activity is finishing.
				if (isFinishing()) {
					return;
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						folders = imagePickerManager.getImageFolders();
						folderAdapter = new FolderListAdapter(ImagesPickerForCollectActivity.this);
						folderView.setAdapter(folderAdapter);
						// Always opens the first folder, so this step needs at least one folder in
						// the list.
						selectFolder(0);

					}
				});
			}
		});
	}

	private void selectFolder(int position) {
		ImageFolderInfo folder = folders.get(position);
		folderName.setText(folder.getName());

		ArrayList<ImageInfo> list = folder.list();
		// The placeholder at index 0 makes getItemViewType return 1 there, keeping the camera tile
		// first; an empty folder still yields a one-cell grid. A new adapter replaces the old one
		// on each selection.
		imageInfos = new ArrayList<Object>();
		imageInfos.add(new Object());
		imageInfos.addAll(list);
		adapter = new ImageGridAdapter(this);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Local pick: the preview's "uploadUri" is passed through unchanged with type 0, and the
		// activity finishes.
		if (requestCode == KEY_COLLECT_FOR_LOCAL && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			String imageUri = data.getStringExtra("uploadUri");
			intent.putExtra("uploadUri", imageUri);
			intent.putExtra("type", 0);
			setResult(RESULT_OK, intent);
			finish();
		}else if(requestCode == KEY_OPEN_CAMERE && resultCode == RESULT_OK){
			 if(camareUri != null){
				 Intent intent = new Intent();
				 intent.setClass(ImagesPickerForCollectActivity.this, ShowCollectImageActivity.class);
				 intent.putExtra("uri", camareUri.toString());	
				 startActivityForResult(intent, KEY_COLLECT_FOR_CAMARE);				
			 }
		}else if(requestCode == KEY_COLLECT_FOR_CAMARE && resultCode == RESULT_OK){
			String imageUri = data.getStringExtra("uploadUri");
			Intent intent = new Intent();
			 String path = Uri.fromFile(fileCamera).toString();
			 intent.putExtra("uploadUri", path);
			 intent.putExtra("type", 1);
			 setResult(RESULT_OK, intent);
			 finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void startCamera() {
		// Capture runs only after CAMERA permission is granted; on denial the HandleDenyCallback
		// base handles it and the denied list is logged.
		QsbkPermission.with(ImagesPickerForCollectActivity.this).permission(Manifest.permission.CAMERA).callback(new HandleDenyCallback(ImagesPickerForCollectActivity.this) {
			@Override
			public void onGranted(List<String> permissions) {

				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				 // Both fields are assigned before launching so onActivityResult and
				 // onSaveInstanceState can find the capture target.
				 fileCamera = getCameraOutputPath(ImagesPickerForCollectActivity.this);
				 camareUri = Uri.fromFile(fileCamera);
		            if (Build.VERSION.SDK_INT >= 24) {
		            	camareUri = AndPermission.getFileUri(ImagesPickerForCollectActivity.this, fileCamera); // 传入File对象，返回Uri对象。
		            }
		            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, camareUri);
				ImagesPickerForCollectActivity.this.startActivityForResult(cameraIntent, KEY_OPEN_CAMERE);
				
			}

			@Override
			public void onDenied(List<String> permissions) {
				super.onDenied(permissions);
				LogUtil.i("","录制视频授权失败："+permissions);
			}
		}).request();
	}

	private File getCameraOutputPath(Context context){
		// Photos go into a folder named after the package under the external storage root, created
		// on first use.
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdir();
		}

		long current = System.currentTimeMillis();
		// Each file is named by the current time in milliseconds plus ".jpg".
		return new File(mediaStorageDir, current + ".jpg");
	}

	private class ImageGridAdapter extends BaseImageAdapter {

		public ImageGridAdapter(Activity ctx) {
			super(imageInfos, ctx);
		}

		// 0: image item, 1: camera entry
		@Override
		public int getItemViewType(int position) {
			// ImageInfo items map to type 0 and the placeholder to type 1; with getViewTypeCount
			// returning 2, a recycled convertView always comes from a row of the same type.
			if (getItem(position) instanceof ImageInfo) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Holder holder;
			View view;
			// Type-specific setup, such as the camera icon, dark background and the click that
			// calls startCamera, happens only at inflation and relies on same-type recycling.
			if (convertView == null) {
				holder = new Holder();
				view = ImagesPickerForCollectActivity.this.getLayoutInflater().inflate(R.layout.item_image_picker, null);
				holder.image = (CheckedImageView) view.findViewById(R.id.image_folder_image);
				view.setTag(holder);

				if (getItemViewType(pos) == 1) {
					holder.image.setChecked(false);
					holder.image.setCheckable(false);
					holder.image.setImageResource(R.drawable.image_picker_camera);
					holder.image.setBackgroundColor(Color.DKGRAY);
					holder.image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Tracker.onClick(v);
							VdsAgent.onClick(this, v);
							startCamera();
						}
					});
				} else {
					holder.image.setChecked(false);
					holder.image.setCheckable(false);

				}
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}

			holder.pos = pos;
			if(getItemViewType(pos) == 0) {
				final ImageInfo info = (ImageInfo) getItem(pos);
				// Loads only when the holder last showed a different ImageInfo, so rebinding the
				// same cell issues no new image request.
				if (holder.info != info) {
					displayFileImage(holder.image, info.url);
					holder.info = info;
				}
				// The click listener is replaced on every bind so it opens the preview for the
				// item now in this cell.
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tracker.onClick(v);
						VdsAgent.onClick(this, v);
						Intent intent = new Intent();
						intent.setClass(ImagesPickerForCollectActivity.this, ShowCollectImageActivity.class);
						intent.putExtra("uri", info.url.toString());
						startActivityForResult(intent, KEY_COLLECT_FOR_LOCAL);
					}
				});
			}

			return view;
		}

		/**
		 * Cached per cell as the view's tag; info remembers the last image drawn so getView can
		 * skip reloading it.
		 */
		private class Holder {
			CheckedImageView image;
			ImageInfo info;
			int pos;
		}
	}

	private class FolderListAdapter extends DefaultAdapter<ImageFolderInfo> {

		public FolderListAdapter(Activity ctx) {
			super(folders, ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			FolderHolder holder;
			if (convertView == null) {
				view = ImagesPickerForCollectActivity.this.getLayoutInflater().inflate(R.layout.item_image_folder, parent, false);
				holder = new FolderHolder();
				holder.image = (SimpleDraweeView) view.findViewById(R.id.image_folder_image);
				holder.name = (TextView) view.findViewById(R.id.image_folder_name);
				holder.count = (TextView) view.findViewById(R.id.image_folder_count);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (FolderHolder) view.getTag();
			}
			ImageFolderInfo folder = getItem(position);
			holder.name.setText(folder.getName());
			// The count text is the folder's image total; a cover is drawn only when the folder
			// has at least one image, using its first entry.
			holder.count.setText(folder.list().size() + "张");
			if (folder.list().size() > 0) {
				displayFileImage(holder.image, folder.list().get(0).url);
			}
			return view;
		}
	}

	/**
	 * Builds an image request for the URL decoded at resizeOptions; passing the view's current
	 * controller as the old one lets Fresco reuse it for this view.
	 */
	private void displayFileImage(SimpleDraweeView view, String url) {
		Uri uri = Uri.parse(url);
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();
		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
		controllerBuilder.setOldController(view.getController());
		DraweeController controller = controllerBuilder.setImageRequest(request).build();
		view.setController(controller);
	}

	/**
	 * Row views of FolderListAdapter, stored as the row's tag so recycled rows skip findViewById.
	 */
	private class FolderHolder {
		SimpleDraweeView image;
		TextView name;
		TextView count;
	}
}
