/*
 * Binds a list of PurchaseBean packs to store rows and reports which pack was tapped. Each bind
 * reads the bean at that position, fills the name and price views the holder found once, and
 * attaches a click handler that captures that bean. The list is kept by reference, so the caller
 * notifies after changing it.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.pay.PurchaseBean;

import java.util.List;

/**
 * The store's list of packs: each row shows what the pack gives and its price; a tap on the row
 * hands the pack to the OnPurchaseClickListener.
 */
public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseHolder> {

    public interface OnPurchaseClickListener {
        void onPurchaseClick(PurchaseBean purchaseBean);
    }

    private final List<PurchaseBean> purchaseList;
    private final Context context;
    private OnPurchaseClickListener onPurchaseClickListener;

    public PurchaseAdapter(List<PurchaseBean> purchaseList, Context context) {
        this.purchaseList = purchaseList;
        this.context = context;
    }

    public void setOnPurchaseClickListener(OnPurchaseClickListener listener) {
        onPurchaseClickListener = listener;
    }

    @NonNull
    @Override
    public PurchaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PurchaseHolder(LayoutInflater.from(context).inflate(R.layout.item_purchase, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseHolder holder, int position) {
        PurchaseBean purchaseBean = purchaseList.get(position);
        // Empty or null content text falls back to a label built from the pack's hint count.
        holder.nameTv.setText(TextUtils.isEmpty(purchaseBean.getPurchaseContent())
                ? String.format("%d个提示", purchaseBean.getHintCount()) : purchaseBean.getPurchaseContent());
        // The real price is rounded to the nearest whole number, so 5.5 shows as 6 and 5.49 as 5.
        holder.priceTv.setText("¥ " + Math.round(purchaseBean.getPurchaseRealPrice()));
        // The listener field is read when the row is tapped, so it must be set before the first
        // tap; the captured bean stays the one bound here until the row is rebound.
        holder.itemView.setOnClickListener(v -> onPurchaseClickListener.onPurchaseClick(purchaseBean));
    }

    @Override
    public int getItemCount() {
        return purchaseList.size();
    }

    static class PurchaseHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView priceTv;

        PurchaseHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.purchase_item_name_tv);
            priceTv = itemView.findViewById(R.id.purchase_item_price_tv);
        }
    }
}
