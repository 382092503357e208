// Stand-in for pl.aprilapps.easyphotopicker.DefaultCallback (EasyImage): a small working
// replacement here.
package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * The outcome of a pick handed to EasyImage.handleActivityResult.
 */
public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);
}
