/*
 * Keeps the FaceShowPresenter given at construction in a public final field, as a listener for
 * beauty preview switch failures.
 */
package facepreview;

import com.dtf.face.camera.render.BeautyPreviewHelper;
import com.dtf.face.ui.toyger.FaceShowPresenter;

public final class FacePresenterPreviewListener implements BeautyPreviewHelper.OnPreviewSwitchFailedListener {
    public final FaceShowPresenter presenter;

    public FacePresenterPreviewListener(FaceShowPresenter paramFaceShowPresenter) {
        presenter = paramFaceShowPresenter;
    }
}
