/*
 * Dialog builder whose inflated view holds SSID and password fields; the getters return their
 * current text, or an empty string if a field was not found.
 */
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
		View view = View.inflate(context, R.layout.wifi_setting, null);
		ssidInput = view.findViewById(R.id.d1);
		passwordInput = view.findViewById(R.id.d2);
		setView(view);
	}
	
	public String getSsid() {
		if (ssidInput == null) return "";
		return ssidInput.getText().toString();
	}
	
	public String getPassword() {
		if (passwordInput == null) return "";
		return passwordInput.getText().toString();
	}
}
