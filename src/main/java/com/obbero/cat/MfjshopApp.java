package com.obbero.cat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obbero.BeeFramework.BeeFrameworkApp;
import com.obbero.cat.model.ConfigModel;

/**
 * The shop's application: sets up the image loader that the goods cells use, and asks for the
 * shop's config that the screens share.
 */
public class MfjshopApp extends BeeFrameworkApp {
	/** How goods pictures are shown: the placeholder while loading or on failure, cached. */
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		// super goes first because it sets BeeFrameworkApp's instance, which the config reply's
		// log reads.
		super.onCreate();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true).build();
		// Must run before any cell asks the loader for a picture, since an uninitialised
		// ImageLoader throws.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Nothing listens on this model here, so only the model itself reads the reply.
		new ConfigModel(this).getConfig();
	}
}
