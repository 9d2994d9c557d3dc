package app.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.color.by.number.paint.ly.pixel.art.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Helpers that restyle a Material Snackbar by looking up its inner views by id. A null Snackbar is
 * ignored by every setter.
 */
public class SnackbarUtils {

    /**
     * Returns the same instance for a GradientDrawable, a new GradientDrawable with the same color
     * for a ColorDrawable, and null for any other drawable, including null.
     */
    public static GradientDrawable toGradientDrawable(Drawable drawable) {
        GradientDrawable gradientDrawable = null;

        if (drawable instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) drawable;
        } else if (drawable instanceof ColorDrawable) {
            int color = ((ColorDrawable) drawable).getColor();
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color);
        }

        return gradientDrawable;
    }

    /**
     * Side margin and bottom margin used by both factory methods. It is 0 until something assigns
     * it.
     */
    public static int snackbarMargin;

    /**
     * 设置 Snackbar 圆角
     *
     * @param snackbar     Snackbar 对象
     * @param cornerRadius 圆角半径
     */
    public static void setCornerRadius(Snackbar snackbar, float cornerRadius) {
        // If the background is neither a GradientDrawable nor a ColorDrawable, this does nothing
        // and the corners stay as they were.
        if (snackbar != null) {
            GradientDrawable background = toGradientDrawable(snackbar.getView().getBackground());
            if (background != null) {
                background.setCornerRadius(cornerRadius);
                // The background must be set again because in the ColorDrawable case the rounded
                // drawable is a new object the view does not yet hold.
                snackbar.getView().setBackgroundDrawable(background);
            }
        }
    }

    /**
     * 设置 Snackbar 文本颜色
     *
     * @param snackbar  Snackbar 对象
     * @param textColor 文本颜色
     */
    public static void setTextColor(Snackbar snackbar, int textColor) {
        if (snackbar != null) {
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(textColor);
        }
    }

    /**
     * 设置 Snackbar 文本大小
     *
     * @param snackbar Snackbar 对象
     * @param textSize 文本大小
     */
    public static void setTextSize(Snackbar snackbar, float textSize) {
        if (snackbar != null) {
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextSize(textSize);
        }
    }

    /**
     * 设置 Snackbar 显示时长
     *
     * @param snackbar Snackbar 对象
     * @param duration 显示时长
     */
    public static void setSnackbarDuration(Snackbar snackbar, int duration) {
        if (snackbar != null) {
            snackbar.setDuration(duration);
        }
    }

    /**
     * 设置 Snackbar 背景颜色
     *
     * @param snackbar        Snackbar 对象
     * @param backgroundColor 背景颜色
     */
    public static void setSnackbarBackgroundColor(Snackbar snackbar, int backgroundColor) {
        // View.setBackgroundColor replaces a non-ColorDrawable background with a plain
        // ColorDrawable, which drops rounded corners. Set the color before setCornerRadius, not
        // after.
        if (snackbar != null) {
            snackbar.getView().setBackgroundColor(backgroundColor);
        }
    }

    /**
     * 设置 Snackbar 透明度
     *
     * @param snackbar Snackbar 对象
     * @param alpha    透明度
     */
    public static void setSnackbarAlpha(Snackbar snackbar, float alpha) {
        if (snackbar != null) {
            snackbar.getView().setAlpha(alpha);
        }
    }

    /**
     * 设置 Snackbar 按钮文本颜色
     *
     * @param snackbar  Snackbar 对象
     * @param textColor 按钮文本颜色
     */
    public static void setActionTextColor(Snackbar snackbar, int textColor) {
        if (snackbar != null) {
            Button action = snackbar.getView().findViewById(R.id.snackbar_action);
            action.setTextColor(textColor);
        }
    }

    /**
     * 设置 Snackbar 文本内边距
     *
     * @param snackbar Snackbar 对象
     * @param left     左内边距
     * @param top      上内边距
     * @param right    右内边距
     * @param bottom   下内边距
     */
    public static void setTextPadding(Snackbar snackbar, int left, int top, int right, int bottom) {
        if (snackbar != null) {
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * 设置 Snackbar 按钮文本
     *
     * @param snackbar   Snackbar 对象
     * @param actionText 按钮文本
     */
    public static void setActionText(Snackbar snackbar, String actionText) {
        if (snackbar != null) {
            Button action = snackbar.getView().findViewById(R.id.snackbar_action);
            action.setText(actionText);
        }
    }

    /**
     * 设置 Snackbar 边距
     *
     * @param snackbar Snackbar 对象
     * @param left     左边距
     * @param top      上边距
     * @param right    右边距
     * @param bottom   下边距
     */
    public static void setSnackbarMargins(Snackbar snackbar, int left, int top, int right, int bottom) {
        if (snackbar != null) {
            // The params are changed in place without setLayoutParams, so the change only shows on
            // the next layout pass. Calling this before show() covers that.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(left, top, right, bottom);
        }
    }

    /**
     * 创建自定义样式的 Snackbar
     *
     * @param view     用于寻找 Snackbar 的 View
     * @param message  要显示的消息
     * @param duration 显示时长
     * @return Snackbar 对象
     */
    public static Snackbar createSnackbar(View view, String message, int duration, String actionText, View.OnClickListener clickListener) {
        // This only builds the Snackbar. The caller must call show().
        Snackbar snackbar = Snackbar.make(view, message, duration);
        setCornerRadius(snackbar, 12.0f);
        setSnackbarMargins(snackbar, snackbarMargin, 0, snackbarMargin, snackbarMargin);
        setActionTextColor(snackbar, Color.parseColor("#FFE082"));
        setTextSize(snackbar, 14);

        // The action button is added only for non-empty text. The click dismisses the Snackbar
        // first, then runs the listener if there is one.
        if (actionText != null && !TextUtils.isEmpty(actionText)) {
            snackbar.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }

        return snackbar;
    }

    /**
     * 显示自定义样式的 Snackbar
     *
     * @param view          用于寻找 Snackbar 的 View
     * @param message       要显示的消息
     * @param duration      显示时长
     * @param actionMessage 按钮文本
     * @param listener      按钮点击监听器
     */
    public static Snackbar showSnackbar(View view, String message, int duration, String actionMessage, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        setActionTextColor(snackbar, Color.parseColor("#FFE082"));
        setCornerRadius(snackbar, 12.0f);
        setSnackbarMargins(snackbar, snackbarMargin, 0, snackbarMargin, snackbarMargin);
        // Unlike createSnackbar, the action is always set here. If the text is empty, the Snackbar
        // hides the action button. The text size is also left at its default.
        snackbar.setAction(actionMessage, v -> {
            snackbar.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        snackbar.show();
        return snackbar;
    }
}
