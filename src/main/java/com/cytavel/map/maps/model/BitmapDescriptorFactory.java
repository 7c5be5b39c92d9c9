/*
 * Static factories that build BitmapDescriptor objects from a default marker, a hue, a Bitmap, a
 * View, an asset name, a file, a path or a resource id. Each factory asks
 * BitmapDescriptorFactoryWrapper for a wrapper and wraps it in a new BitmapDescriptor, which
 * registers itself as that wrapper's host. The asset, file, path and resource variants return null
 * when the wrapper factory yields null. The other four pass the wrapper factory's result straight
 * into the constructor. Reference arguments are checked first, so a null throws
 * NullPointerException before the wrapper factory runs.
 */
package com.cytavel.map.maps.model;

import android.graphics.Bitmap;
import android.view.View;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.wrappers.gaode.BitmapDescriptorFactoryWrapper;
import com.cytavel.map.maps.wrappers.gaode.BitmapDescriptorWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 位图对象描述类，位图封装接口
 */
public final class BitmapDescriptorFactory {

	/**
	 * 标注的颜色为红色，值为0.0f
	 */
	public static final float HUE_RED = 0.0F;
	/**
	 * 标注的颜色为橙色，值为30.0f
	 */
	public static final float HUE_ORANGE = 30.0F;
	/**
	 * 标注的颜色为黄色，值为60.0f
	 */
	public static final float HUE_YELLOW = 60.0F;
	/**
	 * 标注的颜色为绿色，值为120.0f
	 */
	public static final float HUE_GREEN = 120.0F;
	/**
	 * 标注的颜色为青色，值为180.0f
	 */
	public static final float HUE_CYAN = 180.0F;
	/**
	 * 标注的颜色为天蓝色，值为210.0f
	 */
	public static final float HUE_AZURE = 210.0F;
	/**
	 * 标注的颜色为蓝色，值为240.0f
	 */
	public static final float HUE_BLUE = 240.0F;
	/**
	 * 标注的颜色为紫色，值为270.0f
	 */
	public static final float HUE_VIOLET = 270.0F;
	/**
	 * 标注的颜色为洋红色，值为300.0f
	 */
	public static final float HUE_MAGENTA = 300.0F;
	/**
	 * 标注的颜色为玫瑰红，值为330.0f
	 */
	public static final float HUE_ROSE = 330.0F;


	/**
	 * 默认的标注图标
	 *
	 * @return BitmapDescriptor BitmapDescriptor对象，封装Bitmap接口
	 */
	@Nonnull
	public static BitmapDescriptor defaultMarker() {
		// No hue is given, so the marker's look is left entirely to the wrapper factory.
		return new BitmapDescriptor(BitmapDescriptorFactoryWrapper.createDefaultMarker());
	}

	/**
	 * 设置标注点的标注颜色
	 *
	 * @param hue 标注颜色的色相值
	 * @return BitmapDescriptor BitmapDescriptor对象，封装Bitmap接口
	 */
	@Nonnull
	public static BitmapDescriptor defaultMarker(float hue) {
		// The hue reaches the wrapper unchanged. Nothing here restricts it to the HUE_ constants,
		// which span 0 to 330 degrees, or to any other range.
		return new BitmapDescriptor(BitmapDescriptorFactoryWrapper.createDefaultMarkerWithHue(hue));

	}

	/**
	 * 以Bitmap对象建立自定义标注图标的BitmapDescriptor对象
	 *
	 * @param image 封装自定义标注图标数据的Bitmap对象
	 * @return BitmapDescriptor BitmapDescriptor对象，封装Bitmap接口
	 */
	@Nonnull
	public static BitmapDescriptor fromBitmap(@Nonnull Bitmap image) {
		Preconditions.checkNotNull(image);
		return new BitmapDescriptor(BitmapDescriptorFactoryWrapper.createFromBitmap(image));
	}

	/**
	 * 以assets文件中的图片为标注图标，建立自定义标注图标BitmapDescriptor对象
	 *
	 * @param assetName assets中的文件名称
	 * @return BitmapDescriptor BitmapDescriptor对象，封装Bitmap接口；创建失败时为null
	 */
	@Nullable
	public static BitmapDescriptor fromAsset(@Nonnull String assetName) {
		Preconditions.checkNotNull(assetName);
		BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.createFromAsset(assetName);
		// A null from the wrapper factory is passed on to the caller instead of being wrapped.
		if (wrapper == null) {
			return null;
		}
		return new BitmapDescriptor(wrapper);
	}

	/**
	 * 以本地文件中的图片为标注图标，建立自定义标注图标BitmapDescriptor对象
	 *
	 * @param imagePath 本地文件
	 * @return BitmapDescriptor BitmapDescriptor对象，封装Bitmap接口；创建失败时为null
	 */
	@Nullable
	public static BitmapDescriptor fromFile(@Nonnull String imagePath) {
		Preconditions.checkNotNull(imagePath);
		// Same null handling as fromAsset: a null wrapper becomes a null return.
		BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.createFromFile(imagePath);
		if (wrapper == null) {
			return null;
		}
		return new BitmapDescriptor(wrapper);
	}

	/**
	 * 以path路径为标注图标，建立自定义标注图标BitmapDescriptor对象
	 *
	 * @param path 指定的本地路径
	 * @return BitmapDescriptor BitmapDescriptor对象，封装Bitmap接口；创建失败时为null
	 */
	@Nullable
	@SuppressWarnings("unused")
	public static BitmapDescriptor fromPath(@Nonnull String path) {
		Preconditions.checkNotNull(path);
		// Same null handling as fromAsset: a null wrapper becomes a null return.
		BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.createFromPath(path);
		if (wrapper == null) {
			return null;
		}
		return new BitmapDescriptor(wrapper);
	}

	/**
	 * 以资源ID建立自定义标注图标BitmapDescriptor对象
	 *
	 * @param resourceId 资源id
	 * @return BitmapDescriptor BitmapDescriptor对象，封装Bitmap接口；创建失败时为null
	 */
	@SuppressWarnings("unused")
	@Nullable
	public static BitmapDescriptor fromResource(int resourceId) {
		// An int id needs no null check, so any id goes to the wrapper factory, and a null result
		// becomes a null return.
		BitmapDescriptorWrapper wrapper = BitmapDescriptorFactoryWrapper.createFromResource(resourceId);
		if (wrapper == null) {
			return null;
		}
		return new BitmapDescriptor(wrapper);
	}

	@Nonnull
	@SuppressWarnings("unused")
	public static BitmapDescriptor fromView(@Nonnull View view) {
		// The View is checked for null, and the wrapper factory's result is then handed straight
		// to the constructor.
		Preconditions.checkNotNull(view);
		return new BitmapDescriptor(BitmapDescriptorFactoryWrapper.createFromView(view));
	}

}
