/*
 * Backs a list view of payment types: each PayItem in the supplied list becomes one row that shows
 * an icon picked by its type id, plus its name and its remark. Row views are inflated once from a
 * layout looked up by name through MCHInflaterUtils. Each inflated row stores a ViewHolder in its
 * tag, so a recycled row reuses the cached child views instead of finding them again.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.util.List;

import sdk.pay.launch.PayItem;

public class JFTPayTypeAdapter extends BaseAdapter {
    /**
     * Stored without copying; getCount, getItem and getView read it directly, so it must not be
     * null.
     */
    private List<PayItem> mArrayList;
    /**
     * Used only to resolve layout, view id and drawable names through MCHInflaterUtils; inflation
     * itself uses the parent's context.
     */
    private Context context;

    public JFTPayTypeAdapter(List<PayItem> arrayList, Context context) {
        mArrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup
                .getContext());
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so the layout is inflated and its three
        // child views are found once and cached in the tag. Otherwise the cached holder is read
        // back, which relies on every recycled view having come from this method.
        if (view == null) {
            // Inflated with a null root, so the layout's root layout params are not resolved
            // against the parent.
            view = layoutInflater.inflate(MCHInflaterUtils.getLayout(context, "item_jft"),
                    null);
            viewHolder = new ViewHolder();
            viewHolder.image_junpay_type = (ImageView) view
                    .findViewById(MCHInflaterUtils.getControl(context, "image_junpay_type"));
            viewHolder.TextView_junpay_type_name = (TextView) view
                    .findViewById(MCHInflaterUtils.getControl(context, "TextView_junpay_type_name"));

            viewHolder.TextView_junpay_type_tips = (TextView) view
                    .findViewById(MCHInflaterUtils.getControl(context, "TextView_junpay_type_tips"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        int channelType = mArrayList.get(position).getTypeId();


        // Type ids 3, 4, 11 and 12 get a named drawable; 1, 2, 5 and any other id clear the image,
        // which keeps a recycled row from showing the previous item's icon.
        switch (channelType) {
            case 3:
                viewHolder.image_junpay_type.setImageResource(MCHInflaterUtils.getDrawable(context, "u43"));
                break;
            case 4:
                viewHolder.image_junpay_type.setImageResource(MCHInflaterUtils.getDrawable(context, "u29"));

                break;
            case 1:
            case 2:
            case 5:
                viewHolder.image_junpay_type.setImageURI(null);
                break;
            case 12:
                viewHolder.image_junpay_type.setImageResource(MCHInflaterUtils.getDrawable(context, "u12"));

                break;
            case 11:
                viewHolder.image_junpay_type.setImageResource(MCHInflaterUtils.getDrawable(context, "u11"));

                break;
            default:
                viewHolder.image_junpay_type.setImageURI(null);
                break;
        }

        // Formatting with %s turns a null name into the text "null" instead of throwing.
        viewHolder.TextView_junpay_type_name
                .setText(String.format("%s", mArrayList.get(position).getName()));
        String tips = mArrayList.get(position).getRemark();
        // A null or empty remark shows the placeholder 暂无 instead.
        if (TextUtils.isEmpty(tips)) {
            tips = "暂无";
        }
        viewHolder.TextView_junpay_type_tips.setText(String.format("%s", tips));
        return view;
    }

    /**
     * Holds one row's child views so each later bind skips the findViewById lookups.
     */
    private static final class ViewHolder {
        TextView TextView_junpay_type_name;
        TextView TextView_junpay_type_tips;
        ImageView image_junpay_type;
    }


}
