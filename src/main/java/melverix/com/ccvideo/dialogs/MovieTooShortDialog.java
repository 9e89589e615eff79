/*
 * Warns that a movie built from the current images would be too short to play. newInstance stores
 * the length text in the arguments, and onCreateDialog reads it back into the message.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

public class MovieTooShortDialog extends DialogFragment
{
    public static MovieTooShortDialog newInstance(String movieLength)
    {
        MovieTooShortDialog frag = new MovieTooShortDialog();
        Bundle args = new Bundle();
        args.putString("movieLength", movieLength);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String movieLength = getArguments().getString("movieLength");

        // Example: movieLength "1.5" yields "Your movie is only 1.5 secs long. Please take more
        // images..."; the value is inserted as given, so the caller decides its format.
        return new AlertDialog.Builder(getActivity())
            .setTitle("Your New Movie will be too short to be playable!")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage("Your movie is only " + movieLength +
                    " secs long. Please take more images or set Frames Per Sec (FPS) to a lower number!")
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_action_dismiss, null)
            .create();
    }
}
