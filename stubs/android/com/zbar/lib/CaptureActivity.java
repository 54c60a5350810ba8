/*
 * Stand-in for the zbar QR scanner and its camera. The camera is a device, so the one frame it
 * "sees" is the image file named by the system property capture.image; decoding is done by
 * zxing. The decoded text goes to SignInResultActi as "dept_id" (empty when nothing was found).
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.peldatro.fulado.activity.SignInResultActi;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, SignInResultActi.class);
		intent.putExtra("dept_id", scanFrame(System.getProperty("capture.image")));
		startActivity(intent);
		finish();
	}

	private static String scanFrame(String imagePath) {
		Bitmap frame = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
		if (frame == null) {
			return "";
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			return "";
		}
	}
}
