/*
 * Sets drawables and starts animations on up to four ImageViews according to a type code from "1"
 * to "11". Each branch decodes a new bitmap from resources for every image it sets. Views a branch
 * does not touch keep whatever image and animation they already had, so clearing them is left to
 * the caller. A null or unmatched type changes nothing, because the literal is on the left of each
 * equals call.
 */
package com.lanmebex.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanmebex.pingan.abc.R;

public class WeatherDispatch {

	/**
	 * image4 is used only by types 4, 5, 7 and 8, and image1 is left alone only by type 11; every
	 * view a branch uses must be non-null.
	 */
	public static void weatherPlay(ImageView image1, ImageView image2,
			ImageView image3, ImageView image4, String type, Context context) {
		if ("1".equals(type)) {
			// Only image1 changes here; the other three views are left as they were.
			image1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.weather_sun));
			image1.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.sun_anim1));
		} else if ("2".equals(type)) {
			// Same cloud layout as types 4, 5, 7 and 8, but with nothing on image4 and no second
			// animation on image1, so image1 keeps clouds_tomid_anim while image2 and image3 get
			// their own animations.
			image1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_mid));
			image1.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_tomid_anim));
			
			
			image2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_left));
			image3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_right));
			image2.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toright_anim));
			image3.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toleft_anim));
		} else if ("3".equals(type)) {
			// image1 gets a still image with no animation; only image2 and image3 move, using the
			// anim2 and anim1 variants.
			image1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_sun));
			image2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_1));
			image3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_2));
			image2.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toright_anim2));
			image3.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toright_anim1));
		} else if ("4".equals(type)) {
			// Types 4, 5, 7 and 8 run the same cloud setup and differ only in the drawable put on
			// image4, which gets rain_down_anim in every one of them.
			image1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_mid));
			image1.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_tomid_anim));
			
			image2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_left));
			image3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_right));
			image2.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toright_anim));
			image3.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toleft_anim));
			// startAnimation replaces the animation started on image1 above, so image1 ends up
			// running sun_anim rather than clouds_tomid_anim.
			image1.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.sun_anim));   
			// rain_s here; type 5 uses rain_b, type 7 snow and type 8 snow_b.
			image4.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.rain_s));
			image4.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.rain_down_anim));
		} else if ("5".equals(type)) {
			image1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_mid));
			image1.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_tomid_anim));
			
			image2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_left));
			image3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_right));
			image2.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toright_anim));
			image3.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toleft_anim));
			// As in type 4, this replaces clouds_tomid_anim on image1.
			image1.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.sun_anim));   
			image4.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.rain_b));
			image4.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.rain_down_anim));
		} else if ("6".equals(type)) {
			// image1 is static; only image2 is animated, with thunder_anim.
			image1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.lei_1));
			image2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.lei_2));
			image2.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.thunder_anim));
		} else if ("7".equals(type)) {
			image1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_mid));
			image1.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_tomid_anim));
			
			image2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_left));
			image3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_right));
			image2.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toright_anim));
			image3.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toleft_anim));
			image1.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.sun_anim));   
			image4.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.snow));
			image4.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.rain_down_anim));
		} else if ("8".equals(type)) {
			image1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_mid));
			image1.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_tomid_anim));
		
			image2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_left));
			image3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.yun_right));
			image2.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toright_anim));
			image3.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toleft_anim));
			image1.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.sun_anim));   
			image4.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.snow_b));
			image4.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.rain_down_anim));
		} else if ("9".equals(type)) {
			// image1 matches type 6, while image2 shows the snow drawable with rain_down_anim, the
			// same animation that types 4, 5, 7 and 8 use on image4.
			image1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.lei_1));
			image2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.snow));
			image2.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.rain_down_anim));
		} else if ("10".equals(type)) {
			// image1 stays still while image2 and image3 reuse the cloud animations from type 2.
			image1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.fog_1));
			image2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.fog_2));
			image3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.fog_3));
			image2.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toright_anim));
			image3.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toleft_anim));
		} else if ("11".equals(type)) {
			// image1 is not touched in this branch, so it keeps any image set by an earlier call.
			image2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.fog_1));
			image3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.dust));
			image2.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toright_anim));
			image3.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.clouds_toleft_anim));

		}
	}

}
