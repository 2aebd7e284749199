package com.altavan.driverecorder.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.altavan.driverecorder.R;

public class CarNumSettingDialog extends AlertDialog.Builder {
	private EditText d1;

	public CarNumSettingDialog(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.carnum_setting, null);
		d1 = view.findViewById(R.id.d1);
		setView(view);
	}

	public String getD1() {
		if (d1 == null) {
			return "";
		}
		return d1.getText().toString().trim();
	}
}
