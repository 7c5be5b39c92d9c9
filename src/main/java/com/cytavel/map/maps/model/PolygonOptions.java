/*
 * Mutable builder holding a polygon's outline points, its holes and its styling (stroke width and
 * color, fill color, z-order, visibility, joint type), with defaults set in the field
 * initializers. Each setter returns this for chaining. It is Parcelable: writeToParcel and the
 * private Parcel constructor must write and read the same fields in the same order, with the joint
 * type carried as its ordinal and -1 for null. clone builds a new instance and copies the point
 * list and each hole into new lists, so the copy's lists can be edited without touching the
 * source.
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

/**
 * 地图上用来构造Polygon对象的选项类，包含多边形的属性（多边形的地理位置，多边形边框宽度等）
 */
public final class PolygonOptions extends BaseOptions {

    /**
     * 构造函数
     */
    public PolygonOptions() {
        // Both lists start empty; the getters hand out these same lists, so a caller's edits to
        // them change this options object.
        this.points = new ArrayList<>();
        this.holes = new ArrayList<>();
    }

    private PolygonOptions(Parcel in) {
        // Read order mirrors writeToParcel: points, hole count, each hole, then stroke width,
        // stroke color, fill color, z-order, visibility byte and joint ordinal.
        this.points = in.createTypedArrayList(LatLng.CREATOR);
        // The hole count written by writeToParcel; it is zero when holes were empty, so the loop
        // below reads nothing.
        final int size = in.readInt();
        this.holes = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            this.holes.add(in.createTypedArrayList(LatLng.CREATOR));
        }
        this.strokeWidth = in.readFloat();
        this.strokeColor = in.readInt();
        this.fillColor = in.readInt();
        this.zIndex = in.readFloat();
        this.isVisible = in.readByte() != 0;

        final int jointTypeIndex = in.readInt();
        // An ordinal of -1 restores a null joint type; any other value indexes JointType.values(),
        // so writer and reader must share the same enum order.
        this.jointType = jointTypeIndex == -1 ? null : JointType.values()[jointTypeIndex];
    }

    /**
     * 添加经纬度点
     *
     * @param point 经纬度（不能为空）
     * @return 当前options
     */
    public PolygonOptions add(@Nonnull LatLng point) {
        Preconditions.checkNotNull(point, "point不能为null。");
        this.points.add(point);
        return this;
    }

    /**
     * 添加经纬度点
     *
     * @param points 经纬度点列表（不能为空）
     * @return 当前options
     */
    public PolygonOptions add(@Nonnull LatLng... points) {
        Preconditions.checkNotNull(points, "points不能为null。");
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
    public PolygonOptions addAll(@Nonnull Iterable<LatLng> coordinates) {
        Preconditions.checkNotNull(coordinates, "points不能为null。");
        // Each point is appended to this options' own list, so the caller's iterable itself is not
        // kept.
        for (LatLng point : coordinates) {
            this.points.add(point);
        }
        return this;
    }

    /**
     * 设置多边形的孔
     *
     * @param hole 孔的坐标点（不能为空）
     * @return 当前options
     */
    public PolygonOptions addHole(@Nonnull Iterable<LatLng> hole) {
        Preconditions.checkNotNull(hole, "hole不能为null。");
        // The hole is copied into a fresh list, so later changes to the caller's iterable do not
        // affect this options object.
        final List<LatLng> points = new ArrayList<>();
        for (LatLng point : hole) {
            points.add(point);
        }
        this.holes.add(points);
        return this;
    }

    /**
     * 克隆当前option，包括其属性
     *
     * @return 克隆后的对象（不为空）
     */
    @Nonnull
    @Override
    public PolygonOptions clone() {
        try {
            // The result of super.clone() is discarded; the copy is built field by field below,
            // and a CloneNotSupportedException from the base is rethrown unchecked.
            super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        final PolygonOptions options = new PolygonOptions();
        // Points go through addAll, giving the copy its own list that shares the same LatLng
        // elements.
        options.addAll(this.points);
        for (List<LatLng> hole : this.holes) {
            // Each hole is copied into a new list and addHole copies it again, so the clone's
            // holes are independent of this object's lists.
            options.addHole(new ArrayList<>(hole));
        }
        options.strokeWidth = this.strokeWidth;
        options.strokeColor = this.strokeColor;
        options.fillColor = this.fillColor;
        options.zIndex = this.zIndex;
        options.isVisible = this.isVisible;
        // Scalar and enum fields are copied directly; a new field has to be added here as well as
        // to both parcel methods.
        options.jointType = this.jointType;

        return options;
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
     * 设置多边形的填充颜色
     *
     * @param fillColor 提供色值
     * @return 当前options
     */
    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    /**
     * @return 返回多边形的填充颜色
     */
    public int getFillColor() {
        return this.fillColor;
    }

    /**
     * @return 返回多边形的孔
     */
    @Nonnull
    public List<List<LatLng>> getHoles() {
        // Returns the live list, not a copy.
        return this.holes;
    }

    /**
     * @return 返回多边形的线段连接类型
     */
    @Nonnull
    public JointType getJointType() {
        return this.jointType;
    }

    /**
     * @return 返回多边形的点
     */
    @Nonnull
    public List<LatLng> getPoints() {
        return this.points;
    }

    /**
     * @return 返回多边形的边框颜色
     */
    public int getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * @return 返回多边形的边框宽度
     */
    @Nonnegative
    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * @return 返回多边形的层叠顺序
     */
    public float getzIndex() {
        return this.zIndex;
    }

    /**
     * 设置多边形的线段连接类型（默认是JointType.JOINT_TYPE_BEVEL）
     *
     * @param jointType 线段连接类型（不能为空）
     * @return 当前options
     */
    public PolygonOptions jointType(@Nonnull JointType jointType) {
        Preconditions.checkNotNull(jointType);
        this.jointType = jointType;
        return this;
    }

    /**
     * 设置多边形 边框颜色
     *
     * @param strokeColor 多遍线边框色值
     * @return 当前options
     */
    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    /**
     * 设置多边形 边框宽度
     *
     * @param strokeWidth 线宽度
     * @return 当前options
     */
    public PolygonOptions strokeWidth(@Nonnegative float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * @return 返回多边形是否可见
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 设置多边形是否可见
     *
     * @param isVisible 是否显示
     * @return 当前options
     */
    public PolygonOptions visible(boolean isVisible) {
        this.isVisible = isVisible;
        return this;
    }

    /**
     * 打包options对象
     *
     * @param dest  Parcel对象（不能为空）
     * @param flags 标志位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.points);
        // A null holes list is written as count 0, so it reads back as an empty list.
        final int size = this.holes == null ? 0 : this.holes.size();
        dest.writeInt(size);
        for (int i = 0; i < size; ++i) {
            // Each hole is written as its own typed list and read back with createTypedArrayList
            // in the same loop order.
            dest.writeTypedList(holes.get(i));
        }
        dest.writeFloat(this.strokeWidth);
        dest.writeInt(this.strokeColor);
        dest.writeInt(this.fillColor);
        dest.writeFloat(this.zIndex);
        dest.writeByte((byte) (this.isVisible ? 1 : 0));
        // A null joint type is stored as -1; any other value as its ordinal, which the Parcel
        // constructor maps back through JointType.values().
        dest.writeInt(this.jointType == null ? -1 : this.jointType.ordinal());
    }

    /**
     * 设置多边形的层叠顺序
     *
     * @param zIndex zIndex
     * @return 当前options
     */
    public PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 多边形 线宽度
     */
    private float strokeWidth = 10;
    /**
     * 多边形边框颜色
     */
    private int strokeColor = Color.BLACK;
    /**
     * 多边形填充颜色
     */
    private int fillColor = Color.BLACK;
    /**
     * 层叠顺序
     */
    private float zIndex = .0f;
    /**
     * 是否可见
     */
    private boolean isVisible = true;
    /**
     * 点连接类型
     */
    private JointType jointType = JointType.JOINT_TYPE_BEVEL;
    /**
     * 点位置
     */
    private final List<LatLng> points;
    /**
     * 多边形的孔
     */
    private final List<List<LatLng>> holes;

    /**
     * Creator required by Parcelable; createFromParcel delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PolygonOptions> CREATOR = new Parcelable.Creator<PolygonOptions>() {
        @Override
        public PolygonOptions createFromParcel(Parcel in) {
            return new PolygonOptions(in);
        }

        @Override
        public PolygonOptions[] newArray(int size) {
            // Array factory used when Parcel builds typed arrays; the elements start out null.
            return new PolygonOptions[size];
        }
    };
}
