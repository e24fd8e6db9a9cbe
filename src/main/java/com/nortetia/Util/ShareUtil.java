/*
 * Builds one plain-text message from an invite entity and offers it through the system share
 * chooser. A null entity only shows a "please try again" toast.
 */
package com.nortetia.Util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nortetia.Entity.InviteFriendEntity;

/**
 * 分享：用系统的分享面板分享邀请内容和链接
 */
public class ShareUtil {

	public static void showMyShare(Activity activity, InviteFriendEntity entity) {
		if (entity == null) {
			ToastUtil.show(activity, "正在获取邀请信息，请稍后再试～");
			return;
		}
		// A null or empty shareContent becomes "" so the url can be appended safely.
		String text = TextUtils.isEmpty(entity.shareContent) ? "" : entity.shareContent;
		if (!TextUtils.isEmpty(entity.shareUrl)) {
			// The url is joined with one space: content "A" with url "B" gives "A B"; no content
			// gives just "B"; no url leaves the content alone.
			text = text.length() == 0 ? entity.shareUrl : text + " " + entity.shareUrl;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "邀请好友"));
	}
}
