/*
 * Holds initial map settings: a camera, a map type, a logo position and eight boolean control and
 * gesture flags, set by chained setters that each return this. Instances move between Android
 * components as a Parcelable. writeToParcel writes the fields in one fixed order, and the private
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Field defaults
 * apply only to new instances; a parceled copy takes every value from the parcel.
 */
package com.cytavel.map.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.CameraPosition;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class HLMapOptions implements Parcelable {
    /**
     * Android looks up this static CREATOR by name to rebuild instances; createFromParcel and
     * newArray just forward to the two helper methods.
     */
    public static final Creator<HLMapOptions> CREATOR = new Creator<HLMapOptions>() {
        public HLMapOptions parseParcel(Parcel parcel) {
            return new HLMapOptions(parcel);
        }

        public HLMapOptions[] allocateArray(int size) {
            return new HLMapOptions[size];
        }

        @Override
        public HLMapOptions createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override
        public HLMapOptions[] newArray(int size) {
            return allocateArray(size);
        }

    };

    /**
     * Null until camera() is called, and camera(null) clears it again; it is the only field the
     * setters allow to be null.
     */
    private CameraPosition cameraPosition;

    private MapType mapType = MapType.MAP_TYPE_NORMAL;

    private LogoPosition logoPosition = LogoPosition.LOGO_POSITION_BOTTOM_LEFT;

    /**
     * Defaults: compass, rotate, scroll, tilt, zoom controls and zoom gestures start true; scale
     * controls and zOrderOnTop start false.
     */
    private boolean compassEnabled = true;

    private boolean rotateGesturesEnabled = true;

    private boolean scaleControlsEnabled = false;

    private boolean scrollGesturesEnabled = true;

    private boolean tiltGesturesEnabled = true;

    private boolean zoomControlsEnabled = true;

    private boolean zoomGesturesEnabled = true;

    private boolean zOrderOnTop = false;

    /**
     * Reads in exactly the order writeToParcel writes: the camera, two enum ordinals, then eight
     * flag bytes. Changing the order on one side only shifts every later field.
     */
    private HLMapOptions(Parcel parcel) {
        // Uses CameraPosition's class loader to resolve the nested Parcelable; a null camera
        // written by writeParcelable comes back as null.
        cameraPosition = parcel.readParcelable(CameraPosition.class.getClassLoader());
        // The int is an index into values(), so with the current MapType order 0 is
        // MAP_TYPE_NORMAL and 3 is MAP_TYPE_NAVI. Reordering constants changes what a stored value
        // decodes to, and an out-of-range int throws ArrayIndexOutOfBoundsException.
        mapType = MapType.values()[parcel.readInt()];
        logoPosition = LogoPosition.values()[parcel.readInt()];
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        compassEnabled = parcel.readByte() != 0;
        rotateGesturesEnabled = parcel.readByte() != 0;
        scaleControlsEnabled = parcel.readByte() != 0;
        scrollGesturesEnabled = parcel.readByte() != 0;
        tiltGesturesEnabled = parcel.readByte() != 0;
        zoomControlsEnabled = parcel.readByte() != 0;
        zoomGesturesEnabled = parcel.readByte() != 0;
        zOrderOnTop = parcel.readByte() != 0;
    }

    public HLMapOptions() {

    }

    /**
     * 设置地图的初始视角
     * @param camera
     * @return 此HLMapOptions对象。
     */
    public HLMapOptions camera(@Nullable CameraPosition camera) {
        this.cameraPosition = camera;
        return this;
    }

    /**
     * 默认情况下，指南针控件是打开的。
     *
     * @param enabled 如果启用，则显示指南针。
     * @return 此HLMapOptions对象。
     */
    public HLMapOptions compassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
        return this;
    }
    /**
     * 获取地图的初始视角
     */
    @Nullable
    public CameraPosition getCamera() {
        return cameraPosition;
    }

    /**
     * 指南针是否显示
     */
    public boolean getCompassEnabled() {
        return compassEnabled;
    }
    /**
     * 获取当前水印位置
     */
    public LogoPosition getLogoPosition() {
        return logoPosition;
    }
    /**
     * 获取地图类型
     */
    public MapType getMayType() {
        return mapType;
    }

    public boolean getRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public boolean getScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public boolean getScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public boolean getTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public boolean getZOrderOnTop() {
        return zOrderOnTop;
    }

    public boolean getZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean getZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public HLMapOptions logoPosition(@Nonnull LogoPosition value) {
        // A null value throws NullPointerException here, so writeToParcel's ordinal() call always
        // has a value.
        Preconditions.checkNotNull(value);
        this.logoPosition = value;
        return this;
    }

    public HLMapOptions mapType(@Nonnull MapType mapType) {
        Preconditions.checkNotNull(mapType);
        this.mapType = mapType;
        return this;
    }

    public HLMapOptions rotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
        return this;
    }

    public HLMapOptions scaleControlsEnabled(boolean enabled) {
        this.scaleControlsEnabled = enabled;
        return this;
    }

    public HLMapOptions scrollGesturesEnabled(boolean enabled) {
        this.scrollGesturesEnabled = enabled;
        return this;
    }

    public HLMapOptions tiltGesturesEnabled(boolean enabled) {
        this.tiltGesturesEnabled = enabled;
        return this;
    }

    public HLMapOptions zOrderOnTop(boolean enabled) {
        this.zOrderOnTop = enabled;
        return this;
    }

    public HLMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }

    public HLMapOptions zoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
        return this;
    }
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(cameraPosition, i);
        // Written as an ordinal int, so the enum's order must match on both the writing and the
        // reading side.
        parcel.writeInt(mapType.ordinal());
        parcel.writeInt(logoPosition.ordinal());
        parcel.writeByte((byte) (compassEnabled ? 1 : 0));
        parcel.writeByte((byte) (rotateGesturesEnabled ? 1 : 0));
        parcel.writeByte((byte) (scaleControlsEnabled ? 1 : 0));
        parcel.writeByte((byte) (scrollGesturesEnabled ? 1 : 0));
        parcel.writeByte((byte) (tiltGesturesEnabled ? 1 : 0));
        parcel.writeByte((byte) (zoomControlsEnabled ? 1 : 0));
        parcel.writeByte((byte) (zoomGesturesEnabled ? 1 : 0));
        parcel.writeByte((byte) (zOrderOnTop ? 1 : 0));
    }


}
