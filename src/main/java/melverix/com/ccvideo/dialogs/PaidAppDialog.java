package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.MelveRix.R;

import java.util.regex.Pattern;

/**
 * This DialogFragment displays a warning that the user is trying to use features that are only available
 * on the Pro versions of this application that are in the publisher's Google Play account.
 */
public class PaidAppDialog  extends DialogFragment{
	public static PaidAppDialog newInstance() {
		PaidAppDialog frag = new PaidAppDialog();
        return frag;
    }	

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	CharSequence myPaidAppStr = "This feature is only available on our Pro versions which are" +
				" available on the Sample Vision Works, Inc Google Play page \n";
	
    	TextView appmessage = new TextView(getActivity());
		// Linkify attaches link spans, so it needs a Spannable, not a plain String.
		final SpannableString spannable = new SpannableString(myPaidAppStr);
		Pattern pattern = Pattern.compile("Sample Vision Works, Inc");
		// The publisher name becomes a link made of the scheme prefix plus the matched text, which
		// opens a market search.
		Linkify.addLinks(spannable, pattern, "market://search?q=pub:");
		appmessage.setText(spannable); 
		appmessage.setTextSize(20);
		appmessage.setPadding(10, 10, 10, 10);
		// Without this the link is drawn, but taps on it do nothing.
		appmessage.setMovementMethod(LinkMovementMethod.getInstance());
		appmessage.setLinkTextColor(Color.CYAN);

		// The TextView goes in through setView so the link settings above apply to it.
		return new AlertDialog.Builder(getActivity())
		.setTitle("Feature Disabled")
		.setCancelable(true)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(R.string.dialog_action_dismiss,null)
		.setView(appmessage)
		.create();
	}
}
