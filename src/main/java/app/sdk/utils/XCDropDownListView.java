/*
 * A LinearLayout that opens or closes a PopupWindow list of strings below itself on each click,
 * and copies the chosen string into its TextView. popupWindow doubles as the open flag: it is
 * non-null exactly while the list is showing. Both closePopWindow and the dismiss listener reset
 * it, so outside touches and item picks leave the view ready to open again.
 */
package app.sdk.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉选择框: 点击展开选项列表, 选中的一项显示在其 TextView "text" 中 (就是选项的那个字符串)。
 */
public class XCDropDownListView extends LinearLayout {

	private TextView selectedText;
	private PopupWindow popupWindow;
	/**
	 * An open list's adapter uses this same list object. setItemsData replaces the reference and
	 * closes the popup, so the next open shows the new items.
	 */
	private ArrayList<String> itemsData = new ArrayList<String>();

	public XCDropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "dropdownlist_view"), this, true);
		selectedText = (TextView) findViewById(ResUtils.getIdId(context, "text"));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow == null) {
					showPopWindow();
				} else {
					closePopWindow();
				}
			}
		});
	}

	/** 设置选项, 并收起展开的列表 */
	public void setItemsData(ArrayList<String> items) {
		itemsData = items;
		closePopWindow();
	}

	private void showPopWindow() {
		ListView list = new ListView(getContext());
		list.setAdapter(new ArrayAdapter<String>(getContext(),
				ResUtils.getLayoutId(getContext(), "dropdownlist_item"), itemsData));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedText.setText(itemsData.get(position));
				closePopWindow();
			}
		});
		// The popup takes the view's own current width and sizes its height to the list content.
		popupWindow = new PopupWindow(list, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable, so touches outside the
		// list dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Covers dismissals that closePopWindow did not start, such as an outside touch,
				// so the next click opens the list again.
				popupWindow = null;
			}
		});
		popupWindow.showAsDropDown(this);
	}

	private void closePopWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
