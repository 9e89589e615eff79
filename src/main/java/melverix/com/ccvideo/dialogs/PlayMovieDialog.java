/*
 * Offers to play a newly made movie. newInstance stores the file name in the arguments,
 * onCreateDialog shows it as the message, and OK passes that same name to playNewMovie on the
 * host, which must be a FilePlayer.
 */
package melverix.com.ccvideo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.MelveRix.R;

import melverix.com.ccvideo.FilePlayer;

/**
 * Offers to play the movie that was just made. OK plays it from FilePlayer, the host.
 */
public class PlayMovieDialog extends DialogFragment {

    public static PlayMovieDialog newInstance(String movieFileName) {
        PlayMovieDialog frag = new PlayMovieDialog();
        Bundle args = new Bundle();
        // Kept in the arguments so the name survives Android recreating the fragment.
        args.putString("movieFileName", movieFileName);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the OK handler can use it; the same string is shown and played, so the message
        // names exactly the file that opens.
        final String movieFileName = getArguments().getString("movieFileName");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.movie_ready)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(movieFileName)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // Runs only on OK; Cancel closes the dialog and plays nothing.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((FilePlayer) getActivity()).playNewMovie(movieFileName);
                    }
                })
                .create();
    }
}
