/*
 * Lets a user file a feedback question: they pick one of six categories from a drop-down, type
 * text while a counter shows its trimmed length out of 200, attach up to four photos, and submit.
 * Photos live in the static list PhotoStore.photos, which the grid adapter, the camera result
 * handler, the submit path and backToList all read or clear. onActivityCreated must run first,
 * since it finds the views, fills the drop-down, and builds the popup and grid adapter that later
 * clicks and onResume use. Submit greys out its button, encodes each photo as Base64 and joins
 * them with "@mz@", and posts everything on a background thread. Every outcome goes back through
 * handler.post and restores the button.
 */
package app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.model.QuestionInfo;
import common.json.JsonUtil;
import zty.sdk.activity.LoginActivity.LoginCallback;
import zty.sdk.image.AlbumActivity;
import zty.sdk.image.ActivityRegistry;
import zty.sdk.image.GalleryActivity;
import zty.sdk.image.ImageManager;
import zty.sdk.image.ImageSaver;
import zty.sdk.image.PhotoItem;
import zty.sdk.image.PhotoStore;
import app.sdk.utils.HttpHelper;
import app.sdk.utils.ResUtils;
import app.sdk.utils.StringUtils;
import app.sdk.utils.XCDropDownListView;

public class FeedbackFragment extends BaseLoginFragment implements
		View.OnClickListener,
		LoginCallback {
	/**
	 * Set by handleMessage from message codes below 100, and read by backToList.
	 */
	private int messageType;
	
	private View rootView;
	private ImageView backImage;
	private LinearLayout backLayout;
	private ImageView submitImage;
	
	private TextView sizeText;
	private TextView categoryText;
    private TextView contentText;	
	private XCDropDownListView dropDownList;
	private ArrayList<String> questionTypes;
    private GridView  imageGrid;
    
    private LinearLayout popupLayout;
 	private PopupWindow popupWindow = null;
    /**
     * Decoded from the add-picture drawable in onActivityCreated and kept in a static field, so it
     * outlives any one fragment.
     */
    public static Bitmap iconBitmap;
    private ImageGridAdapter imageAdapter;
    
    private String imagesData = "";
    private String category;
	private String content;
	/**
	 * Code 1 to 6 set by setQuestionType; starts at 0 and keeps its previous value if the category
	 * text matches no label.
	 */
	private int questionType;
    
    /**
     * Restores the drop-down items, drops every attached photo from the shared list, then opens
     * HomeFragment. The back views and the Back key both end here.
     */
    private void backToList(){
    	dropDownList.setItemsData(questionTypes);
		
		PhotoStore.photos.clear();
		if(messageType == 1){
			openFragment(new HomeFragment());
		}else{
			openFragment(new HomeFragment());
		}
    }
    
    /**
     * Encodes the bitmap as PNG, which is lossless so the quality value of 100 has no effect, then
     * as Base64 with default flags, which adds line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    } 
    
    @Override
    public boolean handleMessage(Message msg) {
		// Codes of 100 and above reach the base handler without changing messageType.
		if(msg.what < 100){
			messageType = msg.what;
		}
		return super.handleMessage(msg);
    }
    
    private void initQuestionTypes() {
    	// Adds a null placeholder to controller.items when that list is empty.
    	if(controller.items.size() == 0){
			controller.items.add(null);
		}
		dropDownList = (XCDropDownListView) findViewOrNull(ResUtils.getIdId(activity,
				"drop_down_list_view"));
		// These six labels must match the strings setQuestionType compares; in this order they map
		// to codes 1 through 6.
		questionTypes = new ArrayList<String>();
        questionTypes.add("账号问题");
        questionTypes.add("充值问题");
        questionTypes.add("游戏问题");
        questionTypes.add("活动问题");
        questionTypes.add("礼包问题");
        questionTypes.add("其他问题");
        dropDownList.setItemsData(questionTypes);
	}
    
    private void initViews() {
    	backImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_back"));
		submitImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_sub"));
		imageGrid = (GridView) findViewOrNull(ResUtils.getIdId(activity, "noScrollgridview;"));
		contentText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_tjnr"));
		sizeText = (TextView)findViewOrNull(ResUtils.getIdId(activity, "txt_size"));
		categoryText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "text"));
		backLayout = (LinearLayout) findViewOrNull(ResUtils.getIdId(activity, "lin_back"));
		
		backImage.setOnClickListener(this);
		submitImage.setOnClickListener(this);
		contentText.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		
		contentText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts trimmed text, so leading and trailing spaces don't count; the counter
				// only displays the length and cuts nothing past 200.
				String tempString = contentText.getText().toString().trim();
				sizeText.setText(tempString.length()+"/"+"200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
    
    /**
     * Maps a label to its code by exact string match; for example the third label gives 3. Null or
     * unknown text leaves questionType as it was.
     */
    private void setQuestionType(String category) {
		if (category != null) {
			if (category.equals("账号问题")) {
				questionType = 1;
			}
			if (category.equals("充值问题")) {
				questionType = 2;
			}
			if (category.equals("游戏问题")) {
				questionType = 3;
			}
			if (category.equals("活动问题")) {
				questionType = 4;
			}
			if (category.equals("礼包问题")) {
				questionType = 5;
			}
			if (category.equals("其他问题")) {
				questionType = 6;
			}
		}
	}
 
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; child views are looked up later in
		// onActivityCreated, once this root exists.
		rootView = inflater.inflate(
				ResUtils.getLayoutId(activity, "online_question"),
				container, false);
		return rootView;
	}
    
    public void openCamera() {
		// Uses request code 1, which onActivityResult checks. With no output file given, the
		// camera returns a small bitmap in the "data" extra.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, 1);
	}
    
    @Override  
    public void onClick(View view) {
    	int id = view.getId();
		// Ids are resolved by name on each click, so both the back image and the back layout lead
		// to backToList.
		if (id == ResUtils.getIdId(activity, "img_back")
				|| id == ResUtils.getIdId(activity, "lin_back")) {
			backToList();
		}else if (id == ResUtils.getIdId(activity, "img_sub")) {
			// An empty category or empty content stops with a toast before the button is disabled,
			// so nothing needs restoring.
			if (categoryText.getText().toString().trim().length()==0){
				controller.showToast("请选择问题分类");
				return;
			}else {
				category = categoryText.getText().toString().trim();
			}
			if (contentText.getText().toString().trim().length()==0){
				controller.showToast("请填写内容");
				return;
			}
			// Greys the button with saturation 0 and disables it so a second tap can't start
			// another request; each result path below re-enables it and sets saturation 1.
			submitImage.setEnabled(false);
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
			submitImage.setColorFilter(grayColorFilter);
			final String question = "问题："+categoryText.getText().toString().trim();
			
			setQuestionType(category);
			content = contentText.getText().toString().trim();
			
			imagesData = "";
			for (int i = 0; i < PhotoStore.photos.size(); i++) {
				ArrayList<PhotoItem> list = PhotoStore.photos;
				if (list != null && !list.equals("")) {
					
					String imageBase64 = "";
					// Uses the photo's stored Base64 when present, as camera photos get in
					// onActivityResult; otherwise it encodes the bitmap and stores the result on
					// the item.
					if(!StringUtils.isEmpty(PhotoStore.photos.get(i).getBase64())){
						imageBase64 = PhotoStore.photos.get(i).getBase64();
					}else{
						imageBase64 = bitmapToBase64(PhotoStore.photos.get(i).getBitmap());
						PhotoStore.photos.get(i).setBase64(imageBase64);
					}
					
					// The first photo sets imagesData and each later one is appended after "@mz@";
					// with photos A, B and C the value goes A, then A@mz@B, then A@mz@B@mz@C.
					if(imagesData != null && !imagesData.equals("")){
						imageBase64 = imagesData + "@mz@"+imageBase64;
					}
					imagesData = imageBase64;
				}
			}
			// The request runs off the UI thread; every view change and list change is sent back
			// through handler.post.
			new Thread() {
				@Override
				public void run() {
					Object json = HttpHelper.submitQuestion(imagesData,question,questionType,content);
					imagesData = "";
					try {
						// A null json makes toString throw, so a null answer lands in the catch
						// just like a parse error.
						final QuestionInfo questionInfo = JsonUtil.fromJson(json.toString(),
								QuestionInfo.class);
						if(questionInfo != null){
							handler.post(new Runnable() {
								@Override
								public void run() {
								    // Success only when ret is exactly the string "true"; any
								    // other value shows the failure toast. Both branches clear the
								    // attached photos.
								    if(questionInfo.getRet().equals("true")){
								    	PhotoStore.photos.clear();
								    	BaseLoginFragment fragment = new HomeFragment();
								    	// The new HomeFragment's handler gets message 7 before the
								    	// fragment is opened.
								    	fragment.handler.sendEmptyMessage(7);
										openFragment(fragment);
								    	controller.showToast("提交成功！请在消息中心查看！");
								    	submitImage.setEnabled(true);
										ColorMatrix cm = new ColorMatrix();
										cm.setSaturation(1);
										ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
										submitImage.setColorFilter(colorFilter);
								    }else{
								    	PhotoStore.photos.clear();
								    	controller.showToast("问题提交失败，请重试！");
								    	submitImage.setEnabled(true);
										ColorMatrix cm = new ColorMatrix();
										cm.setSaturation(1);
										ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
										submitImage.setColorFilter(colorFilter);
								    }
								}
							});
				     	}else{
							// An answer that parses to nothing fails like one that can't be read.
							throw new IllegalStateException(String.valueOf(json));
						}
					}catch (Exception e) {
						// Network, parse and null-result failures all end here and restore the
						// button the same way the in-band failure does.
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								PhotoStore.photos.clear();
						    	controller.showToast("问题提交失败，请重试！");
						    	submitImage.setEnabled(true);
								ColorMatrix cm = new ColorMatrix();
								cm.setSaturation(1);
								ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
								submitImage.setColorFilter(colorFilter);
							}
						});
						
					}
				}
			}.start();
		}
        
    }
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    if (keyCode == KeyEvent.KEYCODE_BACK) {  
    	backToList();
    }  
       // Back is handled here, so the activity doesn't close as well.
       return keyCode == KeyEvent.KEYCODE_BACK;
    }  
   
    /**
     * Builds the add-photo popup and wires the grid; it needs rootView and activity ready, and it
     * creates the imageAdapter that onResume refreshes.
     */
    public void initPopupWindow() {
		popupWindow = new PopupWindow(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(
				ResUtils.getLayoutId(activity, "item_popupwindows"), null);
		popupLayout = (LinearLayout) layout.findViewById(ResUtils.getIdId(activity, "ll_popup"));
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置弹出窗体的布局
		popupWindow.setContentView(layout);
		// Tapping the popup's parent area outside the buttons dismisses it, the same as cancel.
		RelativeLayout parent = (RelativeLayout) layout.findViewById(ResUtils.getIdId(activity, "parent"));
		Button cameraButton = (Button) layout.findViewById(ResUtils.getIdId(activity, "item_popupwindows_camera"));
		Button albumButton = (Button) layout.findViewById(ResUtils.getIdId(activity, "item_popupwindows_Photo"));
		Button cancelButton = (Button) layout.findViewById(ResUtils.getIdId(activity, "item_popupwindows_cancel"));
		// 控制popupwindow的parent范围
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup closes right after the camera launches; the photo arrives later in
				// onActivityResult.
				openCamera();
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		albumButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts the album with slide animations but no request code, so nothing from here
				// reaches onActivityResult.
				Intent intent = new Intent(activity,
						AlbumActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(ResUtils.getAnimId(activity,
						"activity_translate_in"), ResUtils.getAnimId(activity,
						"activity_translate_out"));
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		// This lookup replaces the grid reference set in initViews.
		imageGrid = (GridView) findViewOrNull(ResUtils.getIdId(activity, "noScrollgridview"));
		imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new ImageGridAdapter(activity);
		imageGrid.setAdapter(imageAdapter);
		
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position,
					long id) {
				// The cell at index photo count is the add-picture cell and opens the popup with a
				// slide-in. With 2 photos, position 2 opens the popup, while positions 0 and 1
				// open GalleryActivity with that index as "ID".
				if (position == PhotoStore.photos.size()) {
					Log.i("ddddddd", "----------");
					popupLayout.startAnimation(AnimationUtils.loadAnimation(activity,
									ResUtils.getAnimId(activity,"activity_translate_in")));
					popupWindow.showAtLocation(rootView,
							Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(activity,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}
   
    @SuppressLint("HandlerLeak")
	public class ImageGridAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;

		public ImageGridAdapter(Context context) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						imageAdapter.notifyDataSetChanged();
						break;
					}
					super.handleMessage(msg);
				}
			};
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Shows one add cell after the photos, up to four photos: 2 photos give 3 cells, and 4
			// photos give 4 cells with no add cell.
			if (PhotoStore.photos.size() == 4) {
				return 4;
			}
			return (PhotoStore.photos.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(ResUtils.getLayoutId(activity, "item_published_grida"),
						parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(ResUtils.getIdId(activity, "item_grida_image"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add icon is decoded from resources again each time this cell is bound.
			if (position == PhotoStore.photos.size()) {
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), ResUtils.getDrawableId(activity, "icon_addpic_unfocused")));
				if (position == 4) {
					holder.imageView.setVisibility(View.GONE);
				}
			} else {
				// Calls ensureLoaded on the item before reading its bitmap.
				PhotoStore.photos.get(position).ensureLoaded();
				holder.imageView.setImageBitmap(PhotoStore.photos.get(position).getBitmap());
			}
			return convertView;
		}
		
		public class ViewHolder {
			public ImageView imageView;
		}
	}
    
	/**
	 * Order matters: views and drop-down come first, then the image manager and icon, then the
	 * popup, which creates the adapter onResume uses.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initQuestionTypes();
		ImageManager.init(activity);
		FeedbackFragment.iconBitmap = BitmapFactory.decodeResource(getResources(),
				ResUtils.getDrawableId(activity,"icon_addpic_unfocused"));
		// Adds the host activity to ActivityRegistry.activities; each creation adds it again.
		ActivityRegistry.activities.add(activity);
		initPopupWindow();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Photos added by the camera or the album show once the page is back in front.
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request code 1 from openCamera, and only while fewer than four photos are
		// attached, which matches the grid's limit; a cancelled capture adds nothing.
		if(requestCode == 1 && PhotoStore.photos.size() < 4){
			if(resultCode == Activity.RESULT_OK){
				// The current time in milliseconds names the saved image file.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				// Base64 is computed here and stored on the item, so submit can reuse it instead
				// of encoding this photo again.
				String base64 = bitmapToBase64(bm);
				ImageSaver.save(bm, fileName);
				PhotoItem item = new PhotoItem();
				item.setBitmap(bm);
				item.setBase64(base64);
				PhotoStore.photos.add(item);
			}
		}
	}
}
