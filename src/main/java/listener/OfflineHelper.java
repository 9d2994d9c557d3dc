/*
 * Contract only, keeping no state; each method marks one point in the editor or canvas share flow
 * named in the description.
 */
package listener;

/**
 * The texture hook: a texture picture's screen joins the editor through it. The editor calls
 * onViewsReady once its views exist, prepareShareImage when a share starts and onShareAction when
 * a share button's job is ready; the canvas calls onImageExported when the still image to share
 * is ready.
 */
public interface OfflineHelper {
    void onViewsReady();

    void onShareAction();

    void prepareShareImage();

    void onImageExported();
}
