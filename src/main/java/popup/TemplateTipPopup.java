/*
 * Full-screen popup built for a single picture. The constructor loads its thumbnail and wires the
 * buttons, and show centres the popup over the parent's window. The paint button dismisses the
 * popup and opens the picture, choosing the editor by the first letter of its name.
 */
package popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.activity.TexturePathActivity;

/**
 * Points the user at one picture (the first of the category a deep link loaded): its thumbnail
 * and a button that opens it in the editor, the texture editor when the name starts with "t".
 */
public class TemplateTipPopup extends PopupWindow {
    private final Activity activity;
    /**
     * Chooses the editor and is passed on to it; it must not be null, since openTemplate calls
     * startsWith on it.
     */
    private final String templateName;

    public TemplateTipPopup(Activity activity, String thumbnailUrl, String templateName) {
        super(View.inflate(activity, R.layout.popupwindow_template_tip, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.templateName = templateName;
        View contentView = getContentView();
        Glide.with(activity).load(thumbnailUrl).into((ImageView) contentView.findViewById(R.id.template_tip_thumbnail_iv));
        contentView.findViewById(R.id.template_tip_paint_btn).setOnClickListener(v -> openTemplate());
        contentView.findViewById(R.id.template_tip_close_iv).setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.anim_popupWindow);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void openTemplate() {
        // Dismissed before the editor starts, so the popup is not left showing over the activity
        // when the user comes back.
        dismiss();
        // Case-sensitive check of the first character only.
        if (templateName.startsWith("t")) {
            TexturePathActivity.startWithReward(activity, templateName, false);
        } else {
            Intent intent = new Intent(activity, PathActivity.class);
            // The plain editor receives the name under the extra key "svg_path".
            intent.putExtra("svg_path", templateName);
            activity.startActivity(intent);
        }
    }
}
