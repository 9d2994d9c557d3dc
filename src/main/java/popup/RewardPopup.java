/*
 * Full-screen popup that shows a locked picture's thumbnail over a transparent background. The
 * caller's click listener receives the watch and remove-ads taps. show loads the given picture
 * each time, so one popup can be reused for different pictures.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.database.TemplateInfo;

/**
 * Offers a locked picture for a reward video. The watch and remove-ads buttons report to the
 * listener (the home fragment, which tells them apart by id); the close button only dismisses.
 * It is not focusable, so the back key reaches the activity, which dismisses it.
 */
public class RewardPopup extends PopupWindow {
    private final Context context;
    private final ImageView thumbnail;

    public RewardPopup(Context context, View.OnClickListener listener) {
        super(View.inflate(context, R.layout.popupwindow_template_reward, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        View contentView = getContentView();
        thumbnail = contentView.findViewById(R.id.template_reward_thumbnail_iv);
        // Both buttons share the one listener, which tells them apart by view id.
        contentView.findViewById(R.id.template_reward_watch_reward_click_holder).setOnClickListener(listener);
        contentView.findViewById(R.id.template_reward_remove_ad).setOnClickListener(listener);
        // The close button only dismisses; the listener is not told.
        contentView.findViewById(R.id.template_reward_close_iv).setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.anim_popupWindow);
    }

    /** Shows the picture's thumbnail over the parent's window. */
    public void show(View parent, TemplateInfo templateInfo) {
        // Glide loads into the same view each time, replacing the previous picture's thumbnail.
        Glide.with(context).load(templateInfo.getThumbnailUrl()).into(thumbnail);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
