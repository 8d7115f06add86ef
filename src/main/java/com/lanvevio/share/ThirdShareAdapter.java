/*
 * Feeds share targets into a grid. Each cell is inflated from the share item layout once, and its
 * icon and label views are cached in a holder stored on the view's tag. Later binds reuse that
 * holder to set the target's label and drawable. A null or empty list yields zero cells.
 */
package com.lanvevio.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.thridlogin.R;

import java.util.List;

public class ThirdShareAdapter extends BaseAdapter {

    private List<BoboShareViewItem> data;
    private Context mContext;
    private LayoutInflater mInflater;

    public ThirdShareAdapter(Context context, List<BoboShareViewItem> data) {
        this.mContext = context;
        this.data = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero cells, so the grid asks for no views at all.
        return !ThirdShareUtil.isCollectionEmpty(data) ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return !ThirdShareUtil.isCollectionEmpty(data) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only freshly inflated cells get a holder; recycled cells already carry one on their tag,
        // which the cast below relies on.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bobo_share_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.mIcon = (ImageView) convertView.findViewById(R.id.bobo_share_item_icon);
            holder.mLabel = (TextView) convertView.findViewById(R.id.bobo_share_item_label);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The position comes from the grid and stays below getCount, so the list is non-empty
        // whenever this runs.
        BoboShareViewItem shareItem = data.get(position);
        holder.mLabel.setText(shareItem.getName());
        holder.mIcon.setImageResource(shareItem.getSourceId());
        return convertView;
    }

    private class ViewHolder {
        public ImageView mIcon;
        public TextView mLabel;
    }
}
