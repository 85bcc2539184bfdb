/*
 * Binds EaseUser rows. A row layout is inflated only when no recycled view is given, then the
 * nickname is set and Glide loads the avatar.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.domain.EaseUser;
import com.torsarex.app.imlib.R;

import java.util.List;

/**
 * Contact rows: each shows the user's avatar (ImageView avatar) and nickname (TextView name).
 * Resource 0 takes the plain row ease_row_contact; subclasses pass their own row and bind the rest.
 */
public class EaseContactAdapter extends ArrayAdapter<EaseUser> {

    /**
     * res is the layout getView inflates. The super constructor gets the raw resource, 0 included,
     * but getView does its own inflation.
     */
    private int res;

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        // Example: 0 becomes ease_row_contact, and any other layout id is used as passed.
        res = resource == 0 ? R.layout.ease_row_contact : resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
        }
        EaseUser user = getItem(position);
        ImageView avatar = convertView.findViewById(R.id.avatar);
        TextView name = convertView.findViewById(R.id.name);
        name.setText(user.getNick());
        // DiskCacheStrategy.ALL keeps the loaded image on disk, and the default avatar shows until
        // it arrives.
        Glide.with(getContext()).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(avatar);
        return convertView;
    }
}
