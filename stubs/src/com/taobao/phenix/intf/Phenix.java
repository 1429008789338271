/*
 * A stand-in for Phenix (com.taobao.phenix), the image loader, which can't be had here. It holds
 * only what this app calls and hands the work on to Universal Image Loader.
 */
package com.taobao.phenix.intf;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class Phenix {

	private static final Phenix INSTANCE = new Phenix();

	public static Phenix instance() {
		return INSTANCE;
	}

	/**
	 * Names the image to load; into() then shows it.
	 */
	public Creator load(String url) {
		return new Creator(url);
	}

	public static class Creator {

		private final String url;

		Creator(String url) {
			this.url = url;
		}

		/**
		 * Shows the image in imageView through Universal Image Loader.
		 */
		public void into(ImageView imageView) {
			ImageLoader.getInstance().displayImage(url, imageView);
		}
	}
}
