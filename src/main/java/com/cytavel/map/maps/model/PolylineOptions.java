/*
 * Mutable builder for a line: its points, a single color or a list of color values, a custom
 * texture or a texture list with segment indexes, width, z-order, visibility, geodesic, gradient,
 * texture and dotted flags, transparency, and dotted, cap and joint styles. Several properties
 * have two setters, a short builder name and a set-prefixed alias that delegates to it, and every
 * setter returns this for chaining. It is Parcelable; writeToParcel and the private Parcel
 * constructor must keep the same field order, with the three enums stored as ordinals and -1 for
 * null. clone copies the fields shallowly and then gives the copy its own lists for points, color
 * values, texture list and indexes.
 */
package com.cytavel.map.maps.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 地图上用来构造Polyline对象的选项类，包含线的属性（线的地理位置，线宽度等）
 */
public final class PolylineOptions extends BaseOptions {


    /**
     * 构造函数
     */
    public PolylineOptions() {
        // Only points is created here; colorValues, customTexture, customTextureList and
        // customIndexes stay null until set, and their getters are marked nullable.
        this.points = new ArrayList<>();
    }

    private PolylineOptions(@Nonnull Parcel parcel) {
        // Field order here is the contract with writeToParcel; an insertion or reorder on one side
        // has to be made on the other as well.
        this.points = parcel.createTypedArrayList(LatLng.CREATOR);
        // readList fills an existing list, so a fresh one is made first; a null colorValues that
        // was written comes back as an empty list rather than null.
        this.colorValues = new ArrayList<>();
        parcel.readList(this.colorValues, Integer.class.getClassLoader());
        // readParcelable returns null when null was written, so a missing custom texture
        // round-trips as null.
        this.customTexture = parcel.readParcelable(BitmapDescriptor.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so a null texture list
        // stays null after the round trip.
        this.customTextureList = parcel.createTypedArrayList(BitmapDescriptor.CREATOR);
        this.customIndexes = new ArrayList<>();
        // As with colorValues, a null index list written by writeToParcel is read back as an empty
        // list.
        parcel.readList(this.customIndexes, Integer.class.getClassLoader());
        this.width = parcel.readFloat();
        this.color = parcel.readInt();
        this.zIndex = parcel.readFloat();
        this.visible = parcel.readByte() != 0;
        this.geodesic = parcel.readByte() != 0;
        this.useGradient = parcel.readByte() != 0;
        this.isUseTexture = parcel.readByte() != 0;
        // The five flags are stored as single bytes, non-zero meaning true, in exactly this order.
        this.isDottedLine = parcel.readByte() != 0;
        this.transparency = parcel.readFloat();

        int dottedLineTypeIndex = parcel.readInt();
        // An ordinal of -1 restores null; any other value indexes the enum's values(), so the enum
        // order must match between writer and reader.
        this.dottedLineType = dottedLineTypeIndex == -1 ? null : DottedLineType.values()[dottedLineTypeIndex];

        int lineCapTypeIndex = parcel.readInt();
        this.capType = lineCapTypeIndex == -1 ? null : CapType.values()[lineCapTypeIndex];

        int lineJoinTypeIndex = parcel.readInt();
        // The joint type is the last value read, matching the final writeInt in writeToParcel.
        this.jointType = lineJoinTypeIndex == -1 ? null : JointType.values()[lineJoinTypeIndex];
    }

    /**
     * 添加经纬度点
     *
     * @param point 经纬度（不能为空）
     * @return 当前options
     */
    public PolylineOptions add(@Nonnull LatLng point) {
        Preconditions.checkNotNull(this.points);
        // Appends at the end; the order of add calls is the order of vertices along the line.
        this.points.add(point);
        return this;
    }

    /**
     * 添加经纬度点
     *
     * @param points 经纬度点列表（不能为空）
     * @return 当前options
     */
    public PolylineOptions add(@Nonnull LatLng... points) {
        Preconditions.checkNotNull(points);
        // The varargs array is appended in order; a call with no arguments adds nothing.
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    /**
     * 添加定点列表
     *
     * @param coordinates 一组坐标点（不能为空）
     * @return 当前options
     */
    public PolylineOptions addAll(@Nonnull Iterable<LatLng> coordinates) {
        Preconditions.checkNotNull(coordinates);
        // Each element is appended to this options' own list; the iterable itself is not kept.
        for (final LatLng point : coordinates) {
            this.points.add(point);
        }
        return this;
    }

    @Nonnull
    @Override
    public PolylineOptions clone() {
        try {
            // Object.clone copies every field shallowly, including enum and texture references;
            // the lists are then replaced with copies so edits to the clone's lists do not reach
            // this object.
            final PolylineOptions clone = (PolylineOptions) super.clone();
            clone.points = new ArrayList<>(this.points);
            // Null lists stay null in the clone; only lists that are present are copied.
            if (this.colorValues != null) {
                clone.colorValues = new ArrayList<>(this.colorValues);
            }
            if (this.customTextureList != null) {
                clone.customTextureList = new ArrayList<>(this.customTextureList);
            }
            if (this.customIndexes != null) {
                clone.customIndexes = new ArrayList<>(this.customIndexes);
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // Rethrown unchecked so clone keeps a signature without checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * 设置线的颜色, 包含透明度
     *
     * @param color 线的颜色（带透明度）
     * @return 当前options
     */
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * 用来绘制当前线的颜色列表
     *
     * @param colorValues 颜色列表
     * @return 当前options
     */
    public PolylineOptions colorValues(@Nullable List<Integer> colorValues) {
        // The caller's list is stored as is, not copied, so later edits to it show through here;
        // null clears it.
        this.colorValues = colorValues;
        return this;
    }

    /**
     * 内容描述符号（使用默认的描述符号）
     *
     * @return 描述符号
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * 设置线的大地曲线
     *
     * @param isGeodesic 是否是大地曲线
     * @return 当前options
     */
    public PolylineOptions geodesic(boolean isGeodesic) {
        this.geodesic = isGeodesic;
        return this;
    }

    /**
     * @return 返回该线覆盖物的颜色
     */
    public int getColor() {
        return this.color;
    }

    /**
     * @return 返回用来绘制当前线的颜色列表
     */
    @Nullable
    public List<Integer> getColorValues() {
        return this.colorValues;
    }

    /**
     * @return 返回自定义纹理
     */
    @Nullable
    public BitmapDescriptor getCustomTexture() {
        return this.customTexture;
    }

    /**
     * @return 返回多段纹理索引
     */
    @Nullable
    public List<Integer> getCustomTextureIndex() {
        return this.customIndexes;
    }

    /**
     * @return 返回多段纹理列表
     */
    @Nullable
    public List<BitmapDescriptor> getCustomTextureList() {
        return this.customTextureList;
    }

    /**
     * 是否是虚线
     *
     * @return 是：true，否，false
     */
    public boolean getDottedLine() {
        // Alias of isDottedLine, which returns the stored flag.
        return this.isDottedLine();
    }

    /**
     * 获取虚线样式
     *
     * @return DottedLineType
     */
    @Nonnull
    public DottedLineType getDottedLineType() {
        return this.dottedLineType;
    }

    /**
     * @return 是否是大地曲线
     */
    public boolean getGeodesic() {
        return this.isGeodesic();
    }

    /**
     * @return 返回线覆盖物的顶点类型
     */
    @Nonnull
    public CapType getLineCapType() {
        return this.capType;
    }

    /**
     * @return 返回线覆盖物的线段连接类型
     */
    @Nonnull
    public JointType getLineJoinType() {
        return this.jointType;
    }

    /**
     * @return 返回该线连接的地理坐标点的列表
     */
    @Nonnull
    public List<LatLng> getPoints() {
        // Returns a copy, so editing the result leaves the stored points unchanged; setPoints, by
        // contrast, stores the caller's list itself.
        return new ArrayList<>(this.points);
    }

    /**
     * @return 返回该线的透明度
     */
    public float getTransparency() {
        return this.transparency;
    }

    /**
     * 获取渐变
     *
     * @return 是否支持渐变
     */
    public boolean getUseGradient() {
        return this.isUseGradient();
    }

    /**
     * 是否使用纹理
     *
     * @return 同上
     */
    public boolean getUseTexture() {
        return this.isUseTexture();
    }

    /**
     * @return 返回线是否显示
     */
    public boolean getVisible() {
        return this.isVisible();
    }

    /**
     * @return 返回线的宽度
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * @return 返回线覆盖物的层叠顺序
     */
    public float getZIndex() {
        return this.zIndex;
    }

    /**
     * 是否是虚线
     *
     * @return 是否是
     */
    public boolean isDottedLine() {
        return this.isDottedLine;
    }

    /**
     * @return 是否是大地曲线
     */
    public boolean isGeodesic() {
        return this.geodesic;
    }

    /**
     * 是否支持渐变
     *
     * @return 是否支持
     */
    public boolean isUseGradient() {
        return this.useGradient;
    }

    /**
     * 是否支持纹理
     *
     * @return 是否支持
     */

    public boolean isUseTexture() {
        return this.isUseTexture;
    }

    /**
     * @return 返回线覆盖物是否可见
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * 设置线覆盖物的顶点类型
     *
     * @param lineCapTYpe 顶点类型（不能为空）
     * @return 当前option
     */
    public PolylineOptions lineCapType(@Nonnull CapType lineCapTYpe) {
        // A null cap type throws NullPointerException here, so the value stays non-null when set
        // through this method or its setLineCapType alias.
        Preconditions.checkNotNull(lineCapTYpe);
        this.capType = lineCapTYpe;
        return this;
    }

    /**
     * 设置线覆盖物的线段连接类型
     *
     * @param lineJoinType 线段连接类型（不能为空）
     * @return 当前option
     */
    public PolylineOptions lineJoinType(@Nonnull JointType lineJoinType) {
        // A null joint type throws NullPointerException here; setLineJoinType routes through this
        // same check.
        Preconditions.checkNotNull(lineJoinType);
        this.jointType = lineJoinType;
        return this;
    }

    /**
     * 设置自定义纹理
     *
     * @param descriptor 描述
     * @return 当前option
     */
    public PolylineOptions setCustomTexture(@Nullable BitmapDescriptor descriptor) {
        // Null clears the custom texture, and it then round-trips through a parcel as null.
        this.customTexture = descriptor;
        return this;
    }

    /***** 设置多段纹理索引 **********/
    public PolylineOptions setCustomTextureIndex(@Nullable List<Integer> customTextureIndex) {
        // The caller's index list is stored without copying; clone copies it and writeToParcel
        // writes it with writeList.
        this.customIndexes = customTextureIndex;
        return this;
    }

    /***** 设置多段纹理列表 **********/
    public PolylineOptions setCustomTextureList(@Nullable List<BitmapDescriptor> customTextureList) {
        // The caller's texture list is stored without copying; it is written to a parcel as a
        // typed list of BitmapDescriptor.
        this.customTextureList = customTextureList;
        return this;
    }

    /**
     * 设置虚线
     *
     * @param isDottedLine 是否是虚线
     * @return 当前option
     */
    public PolylineOptions setDottedLine(boolean isDottedLine) {
        this.isDottedLine = isDottedLine;
        return this;
    }

    /**
     * 设置虚线样式
     *
     * @param dottedLineType 虚线样式
     * @return 当前option
     */
    public PolylineOptions setDottedLineType(@Nonnull DottedLineType dottedLineType) {
        Preconditions.checkNotNull(dottedLineType);
        this.dottedLineType = dottedLineType;
        return this;
    }

    /**
     * 设置大地曲线
     *
     * @param isGeodesic 是否是大地曲线
     * @return 当前option
     */
    public PolylineOptions setGeodesic(boolean isGeodesic) {
        // Delegates to geodesic; the other set-prefixed aliases below delegate to their
        // short-named setters in the same way.
        return this.geodesic(isGeodesic);
    }

    /**
     * lineCapType的另一个命名
     *
     * @param capType 顶点样式
     * @return 当前option
     */
    public PolylineOptions setLineCapType(@Nonnull CapType capType) {
        return this.lineCapType(capType);
    }

    /**
     * lineJoinType的另一个命名
     *
     * @param capType 连接样式
     * @return 当前option
     */
    public PolylineOptions setLineJoinType(@Nonnull JointType capType) {
        return this.lineJoinType(capType);
    }

    /**
     * 设置点的坐标
     *
     * @param points 坐标列表（不能为空）
     * @return 当前option
     */
    public PolylineOptions setPoints(@Nonnull List<LatLng> points) {
        Preconditions.checkNotNull(points);
        // Stores the caller's list itself, so later add calls append to that list and a caller
        // still holding it sees the new points.
        this.points = points;
        return this;
    }

    /**
     * 设置透明度
     *
     * @param transparency 透明度
     * @return 当前option
     */
    public PolylineOptions setTransparency(@Nonnegative float transparency) {
        // Alias of transparency; the value is not range-checked on either path.
        return this.transparency(transparency);
    }

    /**
     * 设置是否支持渐变
     *
     * @param useGradient 是否渐变
     * @return 当前option
     */
    public PolylineOptions setUseGradient(boolean useGradient) {
        // Alias of useGradient, which stores the flag.
        return this.useGradient(useGradient);
    }

    /**
     * 设置是否支持纹理
     *
     * @param useTexture 是否支持纹理
     * @return 当前option
     */
    public PolylineOptions setUseTexture(boolean useTexture) {
        this.isUseTexture = useTexture;
        return this;
    }

    /**
     * 设置是否可见
     *
     * @param visible 是否可见
     * @return 当前option
     */
    public PolylineOptions setVisible(boolean visible) {
        return this.visible(visible);
    }

    /**
     * 设置宽度
     *
     * @param width 宽度
     * @return 当前option
     */
    public PolylineOptions setWidth(float width) {
        // This alias carries no non-negative annotation, unlike width; the value passes through
        // unchanged.
        return this.width(width);
    }

    /**
     * 设置层叠顺序
     *
     * @param zIndex 层叠顺序
     * @return 当前option
     */
    public PolylineOptions setZIndex(float zIndex) {
        return this.zIndex(zIndex);
    }

    /**
     * 设置透明度
     *
     * @param transparency 透明度
     * @return 当前option
     */
    public PolylineOptions transparency(@Nonnegative float transparency) {
        // The default of 1 comes from the field initializer; no range check is made here.
        this.transparency = transparency;
        return this;
    }

    /**
     * 是否支持渐变
     *
     * @param useGradient 是否支持渐变
     * @return 当前option
     */
    public PolylineOptions useGradient(boolean useGradient) {
        this.useGradient = useGradient;
        return this;
    }

    /**
     * 设置是否可见
     *
     * @param visible 是否可见
     * @return 当前option
     */
    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * 设置宽度
     *
     * @param width 宽度
     * @return 当前option
     */
    public PolylineOptions width(@Nonnegative float width) {
        this.width = width;
        return this;
    }

    /**
     * 打包options对象
     *
     * @param dest  Parcel对象（不能为空）
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(@Nonnull Parcel dest, int flags) {
        // Write order: points, color values, texture, texture list, indexes, then width, color,
        // z-order, five flag bytes, transparency and three enum ordinals; the Parcel constructor
        // reads in this order.
        dest.writeTypedList(this.points);
        dest.writeList(this.colorValues);
        // flags is passed on so the nested BitmapDescriptor is written with the caller's write
        // flags.
        dest.writeParcelable(this.customTexture, flags);
        dest.writeTypedList(this.customTextureList);
        dest.writeList(this.customIndexes);
        dest.writeFloat(this.width);
        dest.writeInt(this.color);
        dest.writeFloat(this.zIndex);
        dest.writeByte((byte) (this.visible ? 1 : 0));
        dest.writeByte((byte) (this.geodesic ? 1 : 0));
        dest.writeByte((byte) (this.useGradient ? 1 : 0));
        dest.writeByte((byte) (this.isUseTexture ? 1 : 0));
        dest.writeByte((byte) (this.isDottedLine ? 1 : 0));
        dest.writeFloat(this.transparency);
        // Each enum is written as its ordinal, or -1 when null, and is decoded through values() on
        // read.
        dest.writeInt(this.dottedLineType == null ? -1 : this.dottedLineType.ordinal());
        dest.writeInt(this.capType == null ? -1 : this.capType.ordinal());
        dest.writeInt(this.jointType == null ? -1 : this.jointType.ordinal());
    }

    /**
     * 设置z轴
     *
     * @param zIndex 层级
     * @return 当前option
     */
    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 线宽度
     */
    private float width = 10;
    /**
     * 线的颜色色值
     */
    private int color = Color.BLACK;
    /**
     * 线的层叠顺序
     */
    private float zIndex = .0f;
    /**
     * 线是否显示
     */
    private boolean visible = true;
    /**
     * 大地曲线
     */
    private boolean geodesic = false;
    /**
     * 渐变
     */
    private boolean useGradient = false;
    /**
     * 纹理
     */
    private boolean isUseTexture = true;
    /**
     * 虚线
     */
    private boolean isDottedLine = false;
    /**
     * 透明度
     */
    private float transparency = 1f;
    /**
     * 虚线样式
     */
    private DottedLineType dottedLineType = DottedLineType.DOTTED_LINE_TYPE_NONE;
    /**
     * 线顶点类型
     */
    private CapType capType = CapType.CAP_TYPE_ROUND;
    /**
     * 线段连接类型
     */
    private JointType jointType = JointType.JOINT_TYPE_BEVEL;
    /**
     * 点列表
     */
    private List<LatLng> points;
    /**
     * 用来绘制当前线的颜色列表
     */
    private List<Integer> colorValues;
    /**
     * 自定义纹理
     */
    private BitmapDescriptor customTexture;
    /**
     * 多段纹理列表
     */
    private List<BitmapDescriptor> customTextureList;
    /**
     * 多段纹理索引
     */
    private List<Integer> customIndexes;

    /**
     * Creator required by Parcelable; createFromParcel uses the private Parcel constructor.
     */
    public static final Parcelable.Creator<PolylineOptions> CREATOR = new Parcelable.Creator<PolylineOptions>() {
        @Override
        public PolylineOptions createFromParcel(Parcel parcel) {
            return new PolylineOptions(parcel);
        }

        @Override
        public PolylineOptions[] newArray(int size) {
            // Array factory used when Parcel builds typed arrays; the elements start out null.
            return new PolylineOptions[size];
        }
    };
}
