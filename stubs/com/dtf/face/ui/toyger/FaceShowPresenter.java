// Stand-in for the face-verification SDK's FaceShowPresenter (com.dtf.face, not served): only the type
// that facepreview.FacePresenterPreviewListener holds; the SDK's face UI is not rebuilt.
package com.dtf.face.ui.toyger;

public class FaceShowPresenter {
}
