/*
 * Holds an anchor view and an ordered list of items. show builds a fresh vertical layout with one
 * black TextView per item title on a pale yellow background. It places that layout in a
 * wrap-content popup dropped below the anchor. close dismisses the popup if it is showing.
 */
package melverix.com.ccvideo.support;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bubble below its anchor control that shows the titles of its items.
 */
public class HelpAction {
	private final View anchor;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private PopupWindow window;

	public HelpAction(View anchor) {
		this.anchor = anchor;
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	public void show() {
		LinearLayout bubble = new LinearLayout(anchor.getContext());
		bubble.setOrientation(LinearLayout.VERTICAL);
		bubble.setBackgroundColor(Color.rgb(255, 250, 205));
		bubble.setPadding(16, 12, 16, 12);
		// Items appear in the order they were added; an item with a null title shows an empty
		// line.
		for (ActionItem item : items) {
			TextView text = new TextView(anchor.getContext());
			text.setTextColor(Color.BLACK);
			text.setText(item.getTitle());
			bubble.addView(text);
		}
		// Each show makes a new window and replaces this reference, so close reaches only the one
		// shown last.
		window = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
		window.showAsDropDown(anchor);
	}

	/**
	 * Closes the bubble; safe when nothing is showing.
	 */
	public void close() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}
}
