/*
 * Binds FavouriteItem records to rows of layout_favourite_row and fills six text fields per row
 * from the item's getters. Each new row gets a ViewHolder stored in its tag, so recycled rows skip
 * the findViewById lookups. When showButton is set, each row's delete image removes the matching
 * record through FavouriteDb and then calls back into the hosting MainActivity; otherwise the
 * image is hidden.
 */
package remote.favourites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cysalin.tvremote.sanyo.R;
import cysalin.tvremote.sanyo.activities.MainActivity;

public class FavouriteAdapter extends ArrayAdapter {
    Context context;
    FavouriteDb database;
    ContextHelper helper;
    /**
     * Read only when a new row is inflated, so changing it after construction would not affect
     * rows that are already created or recycled.
     */
    boolean showButton = false;
    public FavouriteAdapter(Context context, List values, boolean showButton) {
        super(context, R.layout.layout_favourite_row, values);
        this.context = context;
        this.showButton = showButton;
        helper = new ContextHelper(context);
        database = new FavouriteDb(context);


    }

    private static class ViewHolder {
        TextView idText;
        TextView modelNameText;
        TextView isWifiText;
        TextView isIrText;
        TextView isIrFavouriteText;
        TextView isWifiFavouriteText;
        ImageView deleteButton;

    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        final FavouriteItem item = (FavouriteItem) getItem(position);
        View v = convertview;
        if (v == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.layout_favourite_row, parent, false);
            holder.idText = v.findViewById(R.id.tv_id);
            holder.modelNameText = v.findViewById(R.id.tv_model_name);
            holder.isWifiText = v.findViewById(R.id.tv_is_wifi);
            holder.isIrText = v.findViewById(R.id.tv_is_ir);
            holder.isWifiFavouriteText = v.findViewById(R.id.tv_is_wifi_favourite);
            holder.isIrFavouriteText = v.findViewById(R.id.tv_is_ir_favourite);
            holder.deleteButton = v.findViewById(R.id.img_delete);
            if (showButton) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                // A final copy is needed because holder is assigned in two branches and so cannot
                // be captured by the anonymous listener.
                final ViewHolder finalHolder = holder;
                // removes the row's remote from favourites and reloads the list
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is read from the row's text at click time rather than captured
                        // from item, because a recycled view keeps this listener while showing
                        // another item. The cast below requires the adapter's context to be
                        // MainActivity, or the click throws ClassCastException.
                        database.removeFavourite(finalHolder.idText.getText().toString());
                        ((MainActivity) context).loadRemotes(context,"");
                    }
                });
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }


        // Runs for new and recycled rows alike, so each view shows the item at position; skipping
        // it for recycled rows would leave stale values.
        holder.idText.setText(item.getId());
        holder.modelNameText.setText(item.getModelName());
        holder.isWifiText.setText(item.getIsWifi());
        holder.isIrText.setText(item.getIsIr());
        holder.isWifiFavouriteText.setText(item.getIsWifiFavourite());
        holder.isIrFavouriteText.setText(item.getIsIrFavourite());

        return v;
    }
}
