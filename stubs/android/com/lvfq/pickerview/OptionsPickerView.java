// Stand-in for the options picker library (not served): a dialog with three linked columns (the
// second lists the children of the first's choice, the third those of the second's) and a
// confirm button that hands the three positions to the listener.
package com.lvfq.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Dialog dialog;
	private final NumberPicker[] columns = new NumberPicker[3];
	private List<?> items1;
	private List<? extends List<?>> items2;
	private List<? extends List<? extends List<?>>> items3;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < 3; i++) {
			final int column = i;
			columns[i] = new NumberPicker(context);
			columns[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					follow(column + 1);
				}
			});
			row.addView(columns[i], new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// Only a confirm button is built; the library's picker also has a cancel button, while
		// here the Dialog's own back-key dismissal closes it without calling the listener.
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(),
							columns[2].getValue());
				}
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(row);
		layout.addView(confirm);
		dialog = new Dialog(context);
		dialog.setContentView(layout);
	}

	/** The columns always follow one another; linkage is kept for the callers' sake. */
	public void setPicker(ArrayList<?> options1Items, ArrayList<? extends ArrayList<?>> options2Items,
			ArrayList<? extends ArrayList<? extends ArrayList<?>>> options3Items, boolean linkage) {
		items1 = options1Items;
		items2 = options2Items;
		items3 = options3Items;
		show(0, items1, 0);
		follow(1);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		columns[0].setWrapSelectorWheel(cyclic1);
		columns[1].setWrapSelectorWheel(cyclic2);
		columns[2].setWrapSelectorWheel(cyclic3);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		columns[0].setValue(option1);
		follow(1);
		columns[1].setValue(option2);
		follow(2);
		columns[2].setValue(option3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	/** Lists in the columns from `column` on the children of the choices before them. */
	private void follow(int column) {
		int first = columns[0].getValue();
		if (column <= 1) {
			show(1, first < items2.size() ? items2.get(first) : null, 0);
		}
		if (column <= 2) {
			List<? extends List<?>> thirds = first < items3.size() ? items3.get(first) : null;
			int second = columns[1].getValue();
			show(2, thirds != null && second < thirds.size() ? thirds.get(second) : null, 0);
		}
	}

	private void show(int column, List<?> items, int value) {
		int count = items == null ? 0 : items.size();
		String[] texts = new String[Math.max(count, 1)];
		texts[0] = "";
		for (int i = 0; i < count; i++) {
			Object item = items.get(i);
			texts[i] = item instanceof PickerViewData ? ((PickerViewData) item)
					.getPickerViewText() : String.valueOf(item);
		}
		NumberPicker picker = columns[column];
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(texts.length - 1);
		picker.setDisplayedValues(texts);
		picker.setValue(value);
		picker.setEnabled(count > 0);
	}
}
