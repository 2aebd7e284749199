/*
 * Builder for an alert dialog whose content is an inflated carnum_setting layout holding one text
 * input; getCarNum reads that input trimmed.
 */
package com.altavan.driverecorder.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.altavan.driverecorder.R;

public class CarNumSettingDialog extends AlertDialog.Builder {
	private EditText carNumInput;

	public CarNumSettingDialog(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.carnum_setting, null);
		carNumInput = view.findViewById(R.id.d1);
		setView(view);
	}

	public String getCarNum() {
		// Returns an empty string when the layout has no view with id d1.
		if (carNumInput == null) {
			return "";
		}
		return carNumInput.getText().toString().trim();
	}
}
