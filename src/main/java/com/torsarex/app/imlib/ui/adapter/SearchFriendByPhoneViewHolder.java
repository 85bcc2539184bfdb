package com.torsarex.app.imlib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.imlib.R;

/**
 * Holds a search-result row's views. The adapter shows exactly one of textSendMsg, textAdd and
 * textExist per row.
 */
class SearchFriendByPhoneViewHolder extends RecyclerView.ViewHolder{
	TextView textSendMsg,textAdd,textExist;
	TextView textName;
	TextView textContent;
	ImageView imgIcon;
	
	public SearchFriendByPhoneViewHolder(View view) {
		super(view);
		textAdd=(TextView) view.findViewById(R.id.textAdd);
		textSendMsg=(TextView) view.findViewById(R.id.textSendMsg);
		
		textName=(TextView) view.findViewById(R.id.textName);
		textContent=(TextView) view.findViewById(R.id.textContent);
		imgIcon=(ImageView) view.findViewById(R.id.imgIcon);
		textExist=(TextView) view.findViewById(R.id.textExist);
	}
}
