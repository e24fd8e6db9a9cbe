/*
 * Shows invited friends, one row per user with the user name and phone number. Rows are reused
 * through a holder stored as the view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetia.Entity.InviteInnerEntity;
import com.nortetia.R;
import com.nortetia.base.BasicAdapter;

import java.util.List;

/**
 * 已邀请的好友（InviteFriend）：每行显示用户名和手机号。列表（ArrayList）由调用方持有并原地更新，再 notifyDataSetChanged。
 */
public class InviteFriendAdapter extends BasicAdapter<List<InviteInnerEntity.mUser>> {

    public InviteFriendAdapter(Context mcontext, List<InviteInnerEntity.mUser> mdata) {
        super(mcontext, mdata);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its two text views are looked up once; a recycled row takes
        // the holder from its tag.
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_invite_friend, null);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Both fields are set again for every position, so a recycled row never shows the previous
        // user's data.
        InviteInnerEntity.mUser user = list.get(position);
        vh.tv_name.setText(user.userName);
        vh.tv_phone.setText(user.phone);
        return convertView;
    }

    /**
     * Keeps the two text views of one row so that scrolling does not repeat the lookups.
     */
    private class ViewHolder {
        TextView tv_name, tv_phone;
    }
}
