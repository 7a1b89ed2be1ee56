/*
 * Wraps a group's name and id; the picker shows only the name.
 */
package cc.jalnotra.jy365.data;

import com.lvfq.pickerview.PickerViewData;

/**
 * A first-level user group as the department picker shows it.
 */
public class ProvinceBean implements PickerViewData {

	private String name;
	/**
	 * Kept but not exposed by any getter.
	 */
	private int id;

	public ProvinceBean(String name, int id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String getPickerViewText() {
		return name;
	}
}
