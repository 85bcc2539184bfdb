/*
 * Holds the views of one search result row: avatar, name and description, plus three action views,
 * of which SearchFriendByPhoneListAdapter shows only one per bind. All are looked up once, when
 * the row is inflated.
 */
package com.torsarex.app.imlib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.imlib.R;

class SearchFriendByPhoneViewHolder extends RecyclerView.ViewHolder{
	TextView textSendMsg,textAdd,textExist;
	TextView textName;
	TextView textContent;
	ImageView imgIcon;
	
	public SearchFriendByPhoneViewHolder(View view) {
		super(view);
		textAdd=view.findViewById(R.id.textAdd);
		textSendMsg=view.findViewById(R.id.textSendMsg);
		
		textName=view.findViewById(R.id.textName);
		textContent=view.findViewById(R.id.textContent);
		imgIcon=view.findViewById(R.id.imgIcon);
		textExist=view.findViewById(R.id.textExist);
	}
}
