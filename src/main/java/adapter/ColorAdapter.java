/*
 * Shows the editor's remaining palette colours as round swatches and turns taps into colour
 * selections. The adapter reads the shared entries list by position and uses the colour number as
 * the stable id. selectedId decides which swatch is enlarged. doneId, set by markColorDone before
 * a rebind, starts that swatch's leaving animation once; while it plays, animatingId keeps its
 * translation and alpha from the reset every other bound swatch gets. When it ends, the adapter
 * finds the colour's current index, hands it to adapterListener.onItemRemoved and rebinds
 * everything, while texture swatches are cut from the editor view's photo and cached by pattern
 * name until release.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.view.CircleImageView;
import com.obtetro.coloringbynumber.view.PathViewPro;

import java.util.HashMap;
import java.util.List;

import app.listener.CircleAnimationCallback;
import app.svg.SvgDocument;
import app.svg.SvgPath;
import app.util.AppUtils;
import listener.AdapterListener;

/**
 * The palette: one CircleImageView swatch per colour still to paint, in the list the editor owns.
 * The selected swatch is enlarged and shows its painted share. A colour marked done leaves with
 * the swatch's animation; the editor removes it from the list in onItemRemoved.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface OnColorSelectedListener {
        void onColorSelected(int colorId);
    }

    /**
     * Every row view is itself the CircleImageView, so the cast in the constructor requires
     * item_color's root to be one.
     */
    public static class ColorHolder extends RecyclerView.ViewHolder {
        public final CircleImageView circle;

        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            circle = (CircleImageView) itemView;
        }
    }

    /**
     * Held by reference and never copied, so removals the editor makes in onItemRemoved are seen
     * on the next notify; colour numbers in it must be distinct because they double as stable item
     * ids.
     */
    public final List<SvgDocument.BlockEntry> entries;
    public String svgName;
    public Context context;
    /**
     * Texture pictures: the swatch images by pattern name, cut once from the picture's photo.
     */
    public HashMap<String, Bitmap> patterns = new HashMap<>();
    /**
     * Colour number of the enlarged swatch; -1 selects none. A change shows only after the
     * swatches are rebound.
     */
    public int selectedId = -1;
    /**
     * Colour number whose swatch starts leaving on its next binding; reset to -1 by that binding,
     * so a later rebind does not start the animation again.
     */
    public int doneId = -1;
    /**
     * Colour number whose swatch is mid-animation; -1 when none.
     */
    public int animatingId = -1;
    public OnColorSelectedListener colorSelectedListener;
    public AdapterListener adapterListener;

    public ColorAdapter(List<SvgDocument.BlockEntry> entries) {
        this.entries = entries;
        // Stable ids keep each colour on its own swatch across notifyDataSetChanged, so a
        // leaving animation is not moved to another colour.
        setHasStableIds(true);
    }

    /**
     * For texture pictures, whose swatches show their patterns from the photo in files/svgName/.
     */
    public ColorAdapter(List<SvgDocument.BlockEntry> entries, String svgName, Context context) {
        this(entries);
        this.svgName = svgName;
        this.context = context;
    }

    /**
     * The list's own change animations would cancel a swatch's leaving animation mid-layout.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        SvgDocument.BlockEntry entry = entries.get(position);
        CircleImageView circle = holder.circle;
        circle.setCircleId(entry.getId());
        // Only pattern entries try the cache; when the photo or label is not available, the swatch
        // falls back to the entry's plain colour, which is 0 for pattern entries.
        Bitmap pattern = entry.getPattern() == null ? null : loadPattern(entry);
        if (pattern != null) {
            // REPEAT tiling fills the whole circle even when the piece cut from the photo is
            // smaller than the swatch.
            circle.setCircleColor(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            circle.setCircleColor(entry.getColor());
        }
        circle.setTotalCount(entry.getTotal());
        circle.setPaintCount(entry.getFilled());
        boolean selected = entry.getId() == selectedId;
        circle.setSelected(selected);
        if (selected) {
            circle.scaleUp();
        } else {
            circle.scaleDown();
        }
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        circle.setISvgColorClick(colorId -> {
            if (colorSelectedListener != null) {
                colorSelectedListener.onColorSelected(colorId);
            }
        });
        circle.invalidate();
        // The one-shot mark is consumed and the animating id recorded before starting, so
        // notifyDataSetChanged calls during the animation rebind this swatch without restarting or
        // resetting it.
        if (entry.getId() == doneId) {
            doneId = -1;
            animatingId = entry.getId();
            circle.animateOut(position, new CircleAnimationCallback() {
                @Override
                public void onStart() {
                    if (adapterListener != null) {
                        adapterListener.onDragStart();
                    }
                }

                @Override
                public void onEnd(int pos, int circleId) {
                    // Cleared before the final rebind, so that rebind resets the recycled view
                    // normally.
                    animatingId = -1;
                    // The position captured when the animation began may be stale, so the colour's
                    // index is searched again; -1 means the colour is already gone and
                    // onItemRemoved is skipped.
                    int index = indexOf(circleId);
                    if (adapterListener != null && index >= 0) {
                        adapterListener.onItemRemoved(index, circleId);
                    }
                    // Runs even when nothing removed the entry, in which case the swatch is
                    // rebound with translation and alpha back at rest.
                    notifyDataSetChanged();
                }
            });
        } else if (entry.getId() != animatingId) {
            // A recycled swatch may come from one that left.
            circle.setTranslationY(0f);
            circle.setAlpha(1f);
        }
    }

    /**
     * Linear search by colour number; returns the first match, or -1.
     */
    private int indexOf(int colorId) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getId() == colorId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The picture's folder holds one photo (ZipExtractor names it after the picture) with every
     * pattern in place; the editor's view loads it. A pattern's swatch is the piece of the photo
     * under the number label of its first region, which lies inside that region.
     */
    private Bitmap loadPattern(SvgDocument.BlockEntry entry) {
        // Works only when the adapter was given the PathActivity itself as context; with any other
        // context, or before its view holds a parsed picture and a valid photo, no pattern is
        // returned.
        PathViewPro view = context instanceof PathActivity ? ((PathActivity) context).pathView : null;
        if (view == null || view.svgEntity == null || !AppUtils.isBitmapValid(view.photoBackground)) {
            return null;
        }
        // A cache miss repeats the search on every binding of the swatch until a cut succeeds.
        if (!patterns.containsKey(entry.getPattern())) {
            Bitmap photo = view.photoBackground;
            // Labels are in tenths of SVG units; the photo spans the picture's width.
            float scale = photo.getWidth() / (view.svgEntity.getWidth() * 10f);
            for (SvgPath path : view.svgEntity.getPaths()) {
                if (path.getNumber() == entry.getId() && path.getTextBounds() != null) {
                    RectF box = path.getTextBounds();
                    // Left and top are truncated and right and bottom rounded up, so the cut never
                    // shrinks inside the label box.
                    Rect cut = new Rect((int) (box.left * scale), (int) (box.top * scale),
                            (int) Math.ceil(box.right * scale), (int) Math.ceil(box.bottom * scale));
                    // Clips the cut to the photo; a label lying wholly outside it caches nothing.
                    if (cut.intersect(0, 0, photo.getWidth(), photo.getHeight())) {
                        patterns.put(entry.getPattern(), Bitmap.createBitmap(photo, cut.left, cut.top, cut.width(), cut.height()));
                    }
                    // Only the first region with this colour number is used, whether or not its
                    // cut succeeded.
                    break;
                }
            }
        }
        // Keyed by pattern name, so entries sharing a pattern name share the first piece cut.
        return patterns.get(entry.getPattern());
    }

    @Override
    public long getItemId(int position) {
        // Entries must hold distinct colour numbers for these ids to satisfy the stable-id
        // contract.
        return entries.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * The swatch of this colour leaves on its next binding (the caller notifies the change).
     */
    public void markColorDone(int colorId) {
        doneId = colorId;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListener = listener;
    }

    public void setAdapterListener(AdapterListener listener) {
        adapterListener = listener;
    }

    /**
     * Recycles and forgets every cached piece; swatches bound afterwards cut new ones while the
     * photo stays valid, so call it once the swatches no longer draw the old bitmaps.
     */
    public void release() {
        for (Bitmap bitmap : patterns.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        patterns.clear();
    }
}
