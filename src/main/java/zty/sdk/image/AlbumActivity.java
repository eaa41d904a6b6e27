/*
 * Shows every path from ImageManager.images() as a thumbnail grid and keeps taps in chosen, a list
 * local to this screen. PhotoStore.photos changes only when done is pressed, which wraps each
 * chosen path in a PhotoItem and appends it; back closes without saving. The cap counts both lists
 * together, so the label and the toggle check both use photos plus chosen against PhotoStore.MAX.
 */
package zty.sdk.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.sdk.utils.ResUtils;

/**
 * The album: the device's images in a grid. A tap picks or drops an image, up to what the form
 * still takes; "done" attaches the picked ones to PhotoStore.photos.
 */
public class AlbumActivity extends Activity {

	private List<String> images;
	private final ArrayList<String> chosen = new ArrayList<String>();
	private Button okButton;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId(this, "album"));
		images = ImageManager.images();
		okButton = (Button) findViewById(ResUtils.getIdId(this, "album_ok"));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (String path : chosen) {
					PhotoItem item = new PhotoItem();
					item.setPath(path);
					PhotoStore.photos.add(item);
				}
				close();
			}
		});
		findViewById(ResUtils.getIdId(this, "album_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		adapter = new ThumbnailAdapter();
		GridView grid = (GridView) findViewById(ResUtils.getIdId(this, "album_grid"));
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(images.get(position));
			}
		});
		showCount();
	}

	private void toggle(String path) {
		// Dropping a picked path is always allowed, even at the cap.
		if (chosen.contains(path)) {
			chosen.remove(path);
		} else if (PhotoStore.photos.size() + chosen.size() < PhotoStore.MAX) {
			chosen.add(path);
		} else {
			Toast.makeText(this, "最多选择" + PhotoStore.MAX + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		okButton.setText("完成(" + (PhotoStore.photos.size() + chosen.size()) + "/" + PhotoStore.MAX + ")");
	}

	private void close() {
		finish();
		overridePendingTransition(ResUtils.getAnimId(this, "activity_translate_in"),
				ResUtils.getAnimId(this, "activity_translate_out"));
	}

	private class ThumbnailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell keeps its size and padding; only its image and frame colour are
			// reset below.
			ImageView view = (ImageView) convertView;
			if (view == null) {
				// 96 dp in pixels, e.g. 288 at density 3.0.
				int side = (int) (96 * getResources().getDisplayMetrics().density);
				view = new ImageView(AlbumActivity.this);
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setPadding(6, 6, 6, 6);
			}
			String path = images.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes a quarter of each side, a sixteenth of the pixels, so 4000x3000 becomes
			// 1000x750; this runs on every getView call.
			options.inSampleSize = 4;
			// decodeFile returns null for an unreadable path, which leaves the cell blank.
			Bitmap thumbnail = BitmapFactory.decodeFile(path, options);
			view.setImageBitmap(thumbnail);
			// A picked image is framed in orange.
			view.setBackgroundColor(chosen.contains(path) ? Color.rgb(0xF9, 0x73, 0x16) : Color.TRANSPARENT);
			return view;
		}
	}
}
