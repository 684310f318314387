package assetadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Holder of one item of an asset list: binds an item of type T and reports clicks to a callback
 * of type C. The payloads of a partial rebind are passed on; a full bind passes none.
 */
public abstract class BaseViewHolder<T, C> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** Context of the item view. */
    public Context getContext() {
        return itemView.getContext();
    }

    /** Full bind, without payloads. */
    public void bind(T itemData, C callback) {
        bind(itemData, callback, Collections.emptyList());
    }

    public abstract void bind(T itemData, C callback, List<Bundle> payloads);
}
