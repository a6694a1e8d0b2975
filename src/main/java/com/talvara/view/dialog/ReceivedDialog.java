/*
 * Shows a non-cancelable notice whose text comes from the "received_tip" argument and which closes
 * only through its confirm button.
 */
package com.talvara.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;

public class ReceivedDialog extends BaseDialogFragment {
	private String tipText;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args=getArguments();
		if(args!=null){
			tipText=args.getString("received_tip");
		}
	}

	@Override
	protected Builder buildDialog(Builder builder) {
		View dialogRoot=builder.inflateView(R.layout.dialog_received);
		builder.setCancelable(false);
		builder.setContentView(dialogRoot);
		// bindViews needs tipText, which onCreate has already read from the arguments.
		bindViews(dialogRoot);
		return super.buildDialog(builder);
	}

	private void bindViews(View dialogRoot){
		 TextView tv_tip=(TextView)dialogRoot.findViewById(R.id.tv_tip);
		 TextView tv_confirm=(TextView) dialogRoot.findViewById(R.id.tv_confirm);
		tv_tip.setText(tipText);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses without state checks, so a tap after the host's state is saved still
				// closes it.
				dismissAllowingStateLoss();
			}
		});
	}
}
