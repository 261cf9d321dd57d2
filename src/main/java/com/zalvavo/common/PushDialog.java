/*
 * Full-screen translucent dialog showing the push_dialog layout, whose yes and no buttons get the
 * caller's click listeners in onCreate.
 */
package com.zalvavo.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalvavo.R;

public class PushDialog extends Dialog {

	private final View.OnClickListener listenerOk;
	private final View.OnClickListener listenerCancel;

	public PushDialog(Context context, View.OnClickListener listenerOk, View.OnClickListener listenerCancel)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.listenerOk = listenerOk;
		this.listenerCancel = listenerCancel;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_dialog);

		Button pushY = findViewById(R.id.pushY);
		Button pushN = findViewById(R.id.pushN);

		// Listeners are attached and buttons made visible only when both are non-null; otherwise
		// the buttons keep the layout's state.
		if (listenerOk != null && listenerCancel != null)
		{
			pushY.setOnClickListener(listenerOk);
			pushN.setOnClickListener(listenerCancel);
			pushY.setVisibility(View.VISIBLE);
			pushN.setVisibility(View.VISIBLE);
		}
		// Back cannot dismiss it, so closing is left to the button listeners.
		setCancelable(false);
	}

}
