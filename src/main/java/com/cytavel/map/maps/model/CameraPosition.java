/*
 * Immutable, parcelable camera state made of target, zoom, tilt and bearing, plus an isAbroad
 * flag. The public constructor rejects a null target and any tilt outside 0 to 90 inclusive. It
 * also folds bearing into the range from 0 up to, but not including, 360. Builder and
 * fromLatLngZoom both go through that constructor, so every instance created in code passes these
 * checks. Instances rebuilt from a Parcel skip the checks and take the written values as they are.
 * Equality and hashing cover only the four camera values.
 */
package com.cytavel.map.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * 定义地图状态。描述了地图可视区域所处的状态信息，包括地理位置、缩放级别、俯仰角、偏航角信息。
 */
@SuppressWarnings("unused")
public final class CameraPosition implements Parcelable {
    public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel source) {
            return new CameraPosition(source);
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };

    /**
     * The public constructor sets this to true; otherwise it is only restored from a parcel.
     */
    public final boolean isAbroad;

    /**
     * 地图目标的地理位置
     */
    public final LatLng target;

    /**
     * 地图缩放级别
     */
    public final float zoom;

    /**
     * 地图俯仰角
     */
    public final float tilt;

    /**
     * 地图偏航角
     */
    public final float bearing;


    /**
     * Reads must follow the order used by writeToParcel: target, zoom, tilt, bearing, then the
     * flag byte.
     */
    private CameraPosition(Parcel source) {
        this.target = source.readParcelable(LatLng.class.getClassLoader());
        this.zoom = source.readFloat();
        this.tilt = source.readFloat();
        this.bearing = source.readFloat();
        this.isAbroad = source.readByte() != 0;
    }

    public CameraPosition(@Nonnull LatLng target, float zoom, float tilt, float bearing) {
        Preconditions.checkNotNull(target);
        // checkArgument(false, ...) always throws IllegalArgumentException. A tilt of 95 or -1
        // stops construction here, while 0 and 90 are accepted.
        if (tilt < 0.0f || tilt > 90.0f) {
            Preconditions.checkArgument(false, "构建CameraPosition时，倾斜度(tilt)的范围为[0.0,90.0]。");
        }

        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        // Zero and negative bearings are shifted up by 360 before the final modulo. For example,
        // -90 gives -90 + 360 = 270, 0 gives 360 % 360 = 0, and 450 gives 90.
        this.bearing = ((bearing <= 0.0 ? bearing % 360 + 360 : bearing) % 360.0f);
        this.isAbroad = true;
    }

    /**
     * 获取CameraPosition.Builder，用来构造CameraPosition
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 获取CameraPosition.Builder，并用CameraPosition中现有参数设置初始值。
     *
     * @param previous 用来初始化CameraPosition.Builder中各项参数值。
     * @return 获取一个Builder以供创建一个CameraPosition。
     */
    public static Builder builder(@Nonnull CameraPosition previous) {
        Preconditions.checkNotNull(previous);
        return new Builder(previous);
    }

    /**
     * 根据地图可视区域的目标地理位置和地图缩放级別，返回地图可视区域状态信息。
     *
     * @param target 地图目标地理位置。
     * @param zoom   地图缩放級別。
     * @return 一个CameraPosition。
     */
    public static CameraPosition fromLatLngZoom(@Nonnull LatLng target, float zoom) {
        // Shortcut for tilt 0 and bearing 0; the target is still null-checked by the constructor.
        return new CameraPosition(target, zoom, 0, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraPosition)) {
            return false;
        }
        CameraPosition pos = (CameraPosition) obj;

        // Floats are compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ. This
        // matches the boxed Floats that hashCode feeds to Objects.hash.
        boolean res = true;
        res = res && this.target.equals(pos.target);
        res = res && Float.floatToIntBits(this.zoom) == Float.floatToIntBits(pos.zoom);
        res = res && Float.floatToIntBits(this.tilt) == Float.floatToIntBits(pos.tilt);
        res = res && Float.floatToIntBits(this.bearing) == Float.floatToIntBits(pos.bearing);
        return res;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.target, this.zoom, this.tilt, this.bearing);
    }

    @Override
    @Nonnull
    public String toString() {
        return MoreObjects.toStringHelper(this).add("target", this.target).add("zoom", this.zoom)
                .add("tilt", this.tilt).add("bearing", this.bearing).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.target, flags);
        dest.writeFloat(this.zoom);
        dest.writeFloat(this.tilt);
        dest.writeFloat(this.bearing);
        dest.writeByte(this.isAbroad ? (byte) 1 : (byte) 0);
    }

    /**
     * 地图可视区域状态信息的构造类。
     */
    public static final class Builder {
        /**
         * Fields start at null and 0. Calling build without setting a target throws
         * NullPointerException, and any unset zoom, tilt or bearing is 0.
         */
        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        public Builder() {
        }

        /**
         * Copies the previous values. The copied bearing is already normalized, so building again
         * gives the same bearing, for example 270 stays 270.
         */
        public Builder(@Nonnull CameraPosition previous) {
            this.target = previous.target;
            this.zoom = previous.zoom;
            this.tilt = previous.tilt;
            this.bearing = previous.bearing;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * 构造一个地图可视区域状态信息CameraPosition对象。
         *
         * @return 构造好的CameraPosition。
         */
        public CameraPosition build() {
            // Validation happens only here, through the constructor. The setters accept any value,
            // including a tilt outside 0 to 90.
            return new CameraPosition(this.target, this.zoom, this.tilt, this.bearing);
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /**
         * 设置地图可视区域的倾斜度。
         *
         * @param tilt 设置地图俯仰角，默认为0，范围是0到90度。
         * @return Builder
         */
        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }
    }
}
