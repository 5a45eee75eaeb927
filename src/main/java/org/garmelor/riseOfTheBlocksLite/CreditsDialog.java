package org.garmelor.riseOfTheBlocksLite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class CreditsDialog extends Dialog {

	public CreditsDialog(Context context) {
		super(context);
	}

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credits);
		super.onCreate(savedInstanceState);
		setCancelable(true);

		TextView body = (TextView) findViewById(R.id.creditsBodyText);
		body.setText(R.string.credits_body);

		ImageButton close_button = (ImageButton) findViewById(R.id.closeButton);
		close_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
