/*
 * Full-screen viewer for a single image. It reads the address from the "URI" extra, loads a bitmap
 * through UserConst.returnBitMap with the "/320_480" suffix inside onCreate, and shows the bitmap
 * or, on null, a long error toast. The back button sends a back-key press and then finishes.
 */
package com.lanmebex.pingan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.util.UserConst;

public class ViewWebImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_web_image);

        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A down event and an up event together make one full back press; finish then
                // closes the screen however the key was handled.
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                finish();
            }

        });

        // Stays empty only if reading the intent throws; a missing extra gives null instead.
        String imageUrl = "";

        try {
            Intent itSrc = getIntent();
            imageUrl = itSrc.getStringExtra("URI");
        }
        catch (Exception ee) {

        }

        ImageView imview = (ImageView) findViewById(R.id.imview);

        Bitmap mIcon = UserConst.returnBitMap(imageUrl, "/320_480");
        if (mIcon != null) {
            imview.setImageBitmap(mIcon);
        }
        else {
            Toast.makeText(this, getString(R.string.err_load_data), Toast.LENGTH_LONG).show();
        }
    }
}
