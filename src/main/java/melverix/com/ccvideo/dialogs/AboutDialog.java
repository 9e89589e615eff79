package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.MelveRix.R;

public class AboutDialog extends DialogFragment {
	
    /**
     * The values go in a Bundle rather than fields because the framework re-creates fragments
     * through the no-argument constructor and restores only the arguments.
     */
    public static AboutDialog newInstance(String version, String timeStamp) {
    	AboutDialog frag = new AboutDialog();
        Bundle args = new Bundle();
        args.putString("version", version);
        args.putString("timeStamp", timeStamp);
        frag.setArguments(args);
        return frag;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	 String version = getArguments().getString("version");
    	 Spanned copyright = Html.fromHtml("&copy;");
    	 String timeStamp  = getArguments().getString("timeStamp");
    	 CharSequence myAboutStr = 
		     	 "Revision Number "+version+
		    	 " Copyright "+copyright+" 2000-"+timeStamp+" All rights reserved.\n\n"+
		     	 "Email questions to support@videotool.example\n\n" +
		     	 "Email bug reports to foundBug@videotool.example\n\n" +
		     	 "Email feature requests to pleaseAdd@videotool.example\n\n" +
		     	 "Web site: http://www.videotool.example";
    	 TextView message = new TextView(getActivity());
    	 SpannableString s = new SpannableString( myAboutStr );
    	 // Linkify needs a SpannableString, because a plain String cannot carry the URL spans it
    	 // adds for web and email addresses.
    	 Linkify.addLinks( s, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES );
    	 message.setText( s );
    	 // Without LinkMovementMethod the links are drawn but tapping them does nothing.
    	 message.setMovementMethod( LinkMovementMethod.getInstance() );
    	 // ARGB value with full alpha, drawing the links in cyan.
    	 message.setLinkTextColor( 0xff00ffff );
        return new AlertDialog.Builder(getActivity())
        			.setTitle(R.string.dialog_title)
        			.setCancelable(true)
		            .setIcon(android.R.drawable.ic_dialog_info)
		            .setPositiveButton(R.string.dialog_action_dismiss, null)
		            .setView(message)
		            .create();
    }
}
