package com.altavan.driverecorder.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.altavan.driverecorder.R;

public class WifiSettingDialog extends AlertDialog.Builder {

	private EditText ssidInput, passwordInput;
	
	public WifiSettingDialog(Context context) {
		super(context);
		View setView = View.inflate(context, R.layout.wifi_setting, null);
		ssidInput = (EditText)setView.findViewById(R.id.d1);
		passwordInput = (EditText)setView.findViewById(R.id.d2);
		setView(setView);
	}
	
	public String getD1() {
		if (ssidInput == null) return "";
		return ssidInput.getText().toString();
	}
	
	public String getD2() {
		if (passwordInput == null) return "";
		return passwordInput.getText().toString();
	}
}
