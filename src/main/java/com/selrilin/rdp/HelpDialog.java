/*
 * A dialog titled with the Help string whose web view shows the license.html page bundled in the
 * app's assets. showHelp builds and shows one in a single call.
 */
package com.selrilin.rdp;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.selrilin.rdp.common.R;

public class HelpDialog extends Dialog {
	public static void showHelp(Context ctx) {
		HelpDialog help = new HelpDialog(ctx);

		help.show();
	}

	public HelpDialog(Context context) {
		super(context);

		setTitle(R.string.Help);

		setContentView(R.layout.cde_help_dialog);

		WebView webView = (WebView) findViewById(R.id.cde_licenseView);
		webView.loadUrl("file:///android_asset/license.html");

	}

}
