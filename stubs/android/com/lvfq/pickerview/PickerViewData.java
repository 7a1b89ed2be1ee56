// Part of the stand-in for the options picker library (not served): what an item shows in the
// picker. Items that are not PickerViewData show their toString().
package com.lvfq.pickerview;

public interface PickerViewData {

	String getPickerViewText();
}
