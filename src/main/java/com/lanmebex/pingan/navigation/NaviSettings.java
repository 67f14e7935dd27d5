/*
 * Shows the navigation settings screen and lets the user pick a route-planning option from a
 * string array. initContext inflates the layout and shows the array's first entry in a text view.
 * Tapping the route row opens a list dialog built from the same array, and the chosen entry
 * replaces the shown text. The three toggle buttons are looked up but get no listeners in this
 * method.
 */
package com.lanmebex.pingan.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.frame.BaseActivity;

public class NaviSettings extends BaseActivity {
    @Override
    public String initTitle() {
        return "导航设置";
    }

    @Override
    public void initContext() {
    	setContentView(R.layout.navi_settings);
    	
    	// The dialog is built from this same array resource, so the tapped index maps to the
    	// matching entry here; the switch cases assume at least four entries.
    	final String[] lines = getResources().getStringArray(R.array.items_line_edit) ;
    	LinearLayout layLineEdit = (LinearLayout) findViewById(R.id.lay_line_edit);
    	final TextView tvLine = (TextView) findViewById(R.id.data_line);
    	ToggleButton btnVoiceNote = (ToggleButton) findViewById(R.id.btn_voice_note);
    	ToggleButton btnTriffic = (ToggleButton) findViewById(R.id.btn_triffic);
    	ToggleButton btnPowerSaving = (ToggleButton) findViewById(R.id.btn_power_saving);
    	
    	
    	
    	// This line assumes the array is not empty; an empty array would throw an index exception.
    	tvLine.setText(lines[0]);
    	layLineEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
	            .setTitle("路线规划")
	            .setItems(R.array.items_line_edit, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {
                         // Each case shows the tapped entry by its index and closes the dialog;
                         // any index above 3 leaves the text unchanged.
                         switch (whichButton) {
                         case 0:
                        	 tvLine.setText(lines[0]);
                        	 dialog.dismiss();
                        	 break;
                         case 1:
                             tvLine.setText(lines[1]);
                             dialog.dismiss();
                             break;
                         case 2:
                        	 tvLine.setText(lines[2]);
                        	 dialog.dismiss();
                        	 break;
                         case 3:
                        	 tvLine.setText(lines[3]);
                        	 dialog.dismiss();
                        	 break;
                         default:
                        	 break;
                         }
	                }
	            })
	            .show() ;
			}
		}) ;
    }
}
