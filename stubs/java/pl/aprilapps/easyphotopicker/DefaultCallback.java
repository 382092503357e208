// Stand-in for pl.aprilapps.easyphotopicker.DefaultCallback (EasyImage): a small working
// replacement here.
package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * The outcome of a pick handed to EasyImage.handleActivityResult. Only onImagePicked must be
 * written; an error or a cancel does nothing unless overridden.
 */
public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
