/*
 * Holds app-wide storage paths and the request and result codes for taking, picking and cropping
 * photos.
 */
package com.sylavio.sh50.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 常量
 * 
 */
public class Constants {
	/**
	 * Evaluated once when the class loads, so it keeps whatever external storage path was current
	 * then.
	 */
	public static final String ROOT_DIR = Environment
			.getExternalStorageDirectory() + "/sh50/";

	

	 
	public interface SelectPic {
		public static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;
		public static final int REQUEST_CODE_PICK_IMAGE = 1;
		public static final int REQUEST_CODE_CROP_IMAGE = 2;
		public static final int RESULT_CODE_GET_PIC = 3;
		public static final String TAKE_PHOTO_TEMP = Constants.ROOT_DIR
				+ "/Picture/";

		/**
		 * Written in date-pattern syntax, where quoted parts are literal text and the rest is
		 * filled from a date.
		 */
		public static final String FULL_PIC = "'pull'_yyyyMMdd_HHmmss.'jpg'";
		public static final File FULL_PIC_DIR = new File(TAKE_PHOTO_TEMP
				+ "/full_pic");
		public static final String CROP_PIC = "'crop'_yyyyMMdd_HHmmss.'jpg'";
		public static final File CROP_PIC_DIR = new File(TAKE_PHOTO_TEMP
				+ "/crop_pic");

		public static final String TEMP_CROPED_PIC_NAME = "temp_croped";

		/**
		 * Built when the interface's fields are first initialized, by asking Utils for the
		 * cropped-photo file named "temp_croped".
		 */
		public static final Uri mCropPhotoUri = Uri.fromFile(Utils.fileForCroppedPhoto(TEMP_CROPED_PIC_NAME));
	}

}
