/*
 * Shows a single-choice dialog of image group names taken from TigerLoadNet's static lists and
 * returns the chosen group's number to the caller. The result goes in the GROUP_IMAGE extra with
 * RESULT_OK. Names and numbers are matched by index, so the two static lists must stay aligned.
 */
package com.lanmebex.pingan.game.tiger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lanmebex.pingan.abc.R;

import java.util.List;

public class TigerImgGroupAct extends Activity {

	public static Context mContext;
	/**
	 * Both references are taken when the activity is created, so they point at the lists
	 * TigerLoadNet held at that moment.
	 */
	List<String> list = TigerLoadNet.imageTypeList;
	List<String> listImgTypeNo = TigerLoadNet.imageTypeGroupNoList;
	String imgGroupName = "";

	/**
	 * Copies the names into an array for setSingleChoiceItems, and returns null when TigerLoadNet
	 * has no list.
	 */
	private CharSequence[] getCharSe() {
		if (TigerLoadNet.imageTypeList != null) {

			CharSequence[] cs = new CharSequence[list.size()];
			for (int i = 0, j = list.size(); i < j; i++) {
				cs[i] = list.get(i);
			}
			return cs;
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final CharSequence[] imageTypeItemss = getCharSe();

		new AlertDialog.Builder(this).setTitle(R.string.tiger_img_group_text)
				.setSingleChoiceItems(imageTypeItemss, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Records the tapped name; the list returns to the item's name when OK is
						// pressed.
						imgGroupName = imageTypeItemss[whichButton].toString();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// no selection made: fall back to the first group
						if ("".equals(imgGroupName)) {
							// Item 0 is checked at first, so pressing OK without tapping selects
							// the first group, matching the initial check mark.
							imgGroupName = list.get(0);
						}

						for (int i = 0; i < list.size(); i++) {
							// Finds the index of the chosen name and returns the group number at
							// that index; for names "A","B" and numbers "7","8", choosing B
							// returns "8".
							if (imgGroupName.equals(list.get(i))) {
								Intent ii = new Intent();
								ii.putExtra("GROUP_IMAGE", listImgTypeNo.get(i));
								TigerImgGroupAct.this.setResult(RESULT_OK, ii);
								TigerImgGroupAct.this.finish();
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Finishes without calling setResult, so the caller receives the default
						// canceled result.
						TigerImgGroupAct.this.finish();
					}
				}).create().show();

	}
}
