// Stand-in for the launch-prompt helper library: a plain dialog that asks the user to choose a
// picture with the camera or the gallery.
package launch.helper.prompt;

import android.app.Activity;
import android.app.AlertDialog;

public class LaunchPrompt {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Choose a picture")
                .setMessage("Take a photo with the camera or pick one from the gallery to scan it.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
