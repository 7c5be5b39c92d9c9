/*
 * Turns a latitude/longitude pair into a Base32 string by halving the longitude and latitude
 * ranges in turn, one bit per halving and five bits per character. It also finds the cell of the
 * same length east, west, north or south of a code. The static block fills the per-level cell-size
 * tables, which the precision and meter methods read. The axis alternation carries over from one
 * character to the next, so odd-numbered characters hold three longitude bits and two latitude
 * bits, and even-numbered ones the reverse; the neighbor methods read the grid axes by code-length
 * parity for this reason.
 */
package com.cytavel.map.base;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * GeoHash 是一种空间索引技术，可将二维经纬度坐标转换为一维字符串。
 * 算法核心思想：二分递归 + 空间填充
 *
 * 核心算法流程：
 * 1. 地球表面二分：对经度、纬度交替进行二分
 * 2. 二进制编码：根据经纬度位置生成0/1编码
 * 3. 字符映射：5位二进制 → 1个Base32字符
 * 4. 位交错处理：经度和纬度的位交错顺序生成最终编码
 * 5. 递归终止：达到指定精度后停止递归
 */
public class GeoHash {

    // 默认精度
    private static final int DEFAULT_PRECISION = 10;

    // 最大精度
    public static final int MAX_PRECISION = 24;

    // 度与米的换算系数（1度约按100000米计）
    private static final double SCALE = 100000.0;

    // Base32编码表 - 核心字符集，避免使用易混淆的字符
    private static final char[] BASE32_CHARS = "0123456789bcdefghjkmnpqrstuvwxyz".toCharArray();

    // 二进制掩码 - 用于位运算
    private static final int[] BIT_MASKS = {0x10, 0x08, 0x04, 0x02, 0x01};

    // 字符到索引的快速映射表
    private static final int[] CHAR_INDEX;

    // 精度与网格大小的映射表 - 用于快速定位层级
    private static final double[] LAT_ERRORS = new double[MAX_PRECISION + 1];
    /**
     * Both tables are indexed by level 0 to MAX_PRECISION, and each entry is one cell's span in
     * degrees. For example, level 1 is 45 by 45 degrees, and level 2 is 5.625 degrees of latitude
     * by 11.25 of longitude.
     */
    private static final double[] LON_ERRORS = new double[MAX_PRECISION + 1];

    /**
     * Base32字符在8x4网格中的排列，用于查找相邻编码。
     * 奇数层级中第一维为经度方向位置，第二维为纬度方向位置；偶数层级中两者互换。
     */
    public static final char[][] NEIGHBORS = {
            { '0', '2', '8', 'b' }, // 0
            { '1', '3', '9', 'c' }, // 1
            { '4', '6', 'd', 'f' }, // 2
            { '5', '7', 'e', 'g' }, // 3
            { 'h', 'k', 's', 'u' }, // 4
            { 'j', 'm', 't', 'v' }, // 5
            { 'n', 'q', 'w', 'y' }, // 6
            { 'p', 'r', 'x', 'z' }  // 7
    };

    /**
     * 网格位置映射表 - 存储每个字符在Base32网格中的(行,列)位置
     * 用于确定字符之间的空间关系
     */
    public static final Map<String, int[]> GRID_POSITIONS = new HashMap<>();

    // 静态初始化块 - 预计算静态数据
    static {
        // 构建字符到Base32网格位置的映射
        GRID_POSITIONS.put("0", new int[] { 0, 0 });
        // Each pair is the [row][column] where the character sits in NEIGHBORS, so 'k' maps to {4,
        // 1}. Characters outside the Base32 set, including uppercase letters, have no entry.
        GRID_POSITIONS.put("1", new int[] { 1, 0 });
        GRID_POSITIONS.put("2", new int[] { 0, 1 });
        GRID_POSITIONS.put("3", new int[] { 1, 1 });
        GRID_POSITIONS.put("4", new int[] { 2, 0 });
        GRID_POSITIONS.put("5", new int[] { 3, 0 });
        GRID_POSITIONS.put("6", new int[] { 2, 1 });
        GRID_POSITIONS.put("7", new int[] { 3, 1 });
        GRID_POSITIONS.put("8", new int[] { 0, 2 });
        GRID_POSITIONS.put("9", new int[] { 1, 2 });
        GRID_POSITIONS.put("b", new int[] { 0, 3 });
        GRID_POSITIONS.put("c", new int[] { 1, 3 });
        GRID_POSITIONS.put("d", new int[] { 2, 2 });
        GRID_POSITIONS.put("e", new int[] { 3, 2 });
        GRID_POSITIONS.put("f", new int[] { 2, 3 });
        GRID_POSITIONS.put("g", new int[] { 3, 3 });
        GRID_POSITIONS.put("h", new int[] { 4, 0 });
        GRID_POSITIONS.put("j", new int[] { 5, 0 });
        GRID_POSITIONS.put("k", new int[] { 4, 1 });
        GRID_POSITIONS.put("m", new int[] { 5, 1 });
        GRID_POSITIONS.put("n", new int[] { 6, 0 });
        GRID_POSITIONS.put("p", new int[] { 7, 0 });
        GRID_POSITIONS.put("q", new int[] { 6, 1 });
        GRID_POSITIONS.put("r", new int[] { 7, 1 });
        GRID_POSITIONS.put("s", new int[] { 4, 2 });
        GRID_POSITIONS.put("t", new int[] { 5, 2 });
        GRID_POSITIONS.put("u", new int[] { 4, 3 });
        GRID_POSITIONS.put("v", new int[] { 5, 3 });
        GRID_POSITIONS.put("w", new int[] { 6, 2 });
        GRID_POSITIONS.put("x", new int[] { 7, 2 });
        GRID_POSITIONS.put("y", new int[] { 6, 3 });
        GRID_POSITIONS.put("z", new int[] { 7, 3 });

        // 构建字符索引表 - 用于快速字符到索引的转换
        CHAR_INDEX = new int[BASE32_CHARS[BASE32_CHARS.length - 1] - BASE32_CHARS[0] + 1];
        // The table spans '0' to 'z' (75 slots), indexed by offset from '0'. Slots for characters
        // not in the set keep -500, and the loop fills the rest with each character's position, so
        // 'b' maps to 10.
        Arrays.fill(CHAR_INDEX, -500);
        for (int i = 0; i < BASE32_CHARS.length; i++) {
            CHAR_INDEX[BASE32_CHARS[i] - BASE32_CHARS[0]] = i;
        }

        // 预计算精度误差数组 - 每个精度级别对应的网格大小
        LAT_ERRORS[0] = 180.0; // 初始纬度范围
        // An odd level adds three longitude bits and two latitude bits, so it splits longitude
        // into 8 parts and latitude into 4. An even level does the reverse, which is why the
        // divisor alternates.
        LON_ERRORS[0] = 360.0; // 初始经度范围

        // 逐级计算各精度下的网格大小
        for (int i = 1; i <= MAX_PRECISION; i++) {
            // 纬度网格大小计算：奇数位精度平均分为4份，偶数位平均分为8份
            LAT_ERRORS[i] = LAT_ERRORS[i - 1] / ((i & 1) == 1 ? 4 : 8);
            // 经度网格大小计算：奇数位精度平均分为8份，偶数位平均分为4份
            LON_ERRORS[i] = LON_ERRORS[i - 1] / ((i & 1) == 1 ? 8 : 4);
        }
    }

    private GeoHash() {
        // 工具类，禁止实例化
    }

    /**
     * 将经纬度编码为GeoHash字符串（使用默认精度）
     *
     * @param latitude  纬度 (-90.0 to 90.0)
     * @param longitude 经度 (-180.0 to 180.0)
     * @return GeoHash字符串
     */
    public static String encode(double latitude, double longitude) {
        return encode(latitude, longitude, DEFAULT_PRECISION);
    }

    /**
     * 将经纬度编码为GeoHash字符串
     *
     * 核心算法流程：
     * 1. 初始化经纬度范围和结果变量
     * 2. 循环：直到达到指定精度
     *    2.1 对当前要编码的维度进行二分处理
     *    2.2 根据二分结果更新编码值或调整范围
     *    2.3 每积累5位二进制，转换为1个Base32字符
     * 3. 返回最终的GeoHash字符串
     *
     * @param latitude  纬度，范围 [-90.0, 90.0]
     * @param longitude 经度，范围 [-180.0, 180.0]
     * @param precision 精度，超过MAX_PRECISION时按MAX_PRECISION处理
     * @return GeoHash字符串
     */
    public static String encode(double latitude, double longitude, int precision) {
        // 精度安全校验 - 防止超出最大支持精度
        precision = Math.min(precision, MAX_PRECISION);

        // Each bit halves one range. A value outside a range still encodes, landing in the edge
        // cell on that side. A precision of zero or below yields an empty string because the loop
        // never runs.
        double[] latRange = { -90.0, 90.0 };
        double[] lonRange = { -180.0, 180.0 };

        // 预分配StringBuilder容量
        StringBuilder geohash = new StringBuilder(precision);
        int bit = 0; // 当前处理的位（0-4）
        int ch = 0; // 累积的5位二进制码（用于转换为Base32字符）
        // isLon is not reset per character. The first character starts with longitude, and the
        // second starts with latitude because five is odd.
        boolean isLon = true; // 是否处理经度

        // 主循环：生成Base32字符，直到达到指定精度
        while (geohash.length() < precision) {
            double mid; // 当前维度的中点

            if (isLon) { // 处理经度维度
                // 计算经度范围中点 - 核心二分操作
                mid = (lonRange[0] + lonRange[1]) / 2;
                // A value exactly on the midpoint takes the lower half, so longitude 0 gives bit 0
                // at the first step.
                if (longitude > mid) {
                    ch |= BIT_MASKS[bit]; // 设置当前位为1
                    lonRange[0] = mid; // 保留上半部分
                } else {
                    lonRange[1] = mid; // 保留下半部分
                }
            } else { // 处理纬度维度
                // 计算纬度范围中点 - 核心二分操作
                mid = (latRange[0] + latRange[1]) / 2;
                if (latitude > mid) {
                    ch |= BIT_MASKS[bit]; // 设置当前位为1
                    latRange[0] = mid; // 保留上半部分（高于中点）
                } else {
                    latRange[1] = mid; // 保留下半部分（低于中点）
                }
            }

            isLon = !isLon; // 切换到另一个维度，实现维度交错

            // 每积累5位二进制，转换为一个Base32字符
            if (bit < 4) {
                bit++; // 移动到下一位
            } else {
                // Example with latitude 0, longitude 10 and precision 1. The bits are 1 (10 > 0),
                // 0 (0 is not > 0), 0 (10 is not > 90), 1 (0 > -45) and 0 (10 is not > 45). That
                // gives ch = 0x10 | 0x02 = 18, and BASE32_CHARS[18] is 'k'.
                geohash.append(BASE32_CHARS[ch]); // 转换为Base32字符
                bit = 0; // 重置位计数
                ch = 0; // 重置二进制累积
            }
        }
        // Characters are appended only after the fifth bit, so the result has exactly precision
        // characters.
        return geohash.toString();
    }

    /**
     * 获取Base32编码字符数组
     * 
     * @return Base32编码字符数组
     */
    public static char[] getBase32Chars() {
        // Returns the array that encode reads, not a copy; callers must not write to it.
        return BASE32_CHARS;
    }

    /**
     * 获取指定精度级别的网格大小（度）
     * 
     * @param precision 精度级别(0-MAX_PRECISION)
     * @return 包含纬度和经度误差的双精度数组
     */
    public static double[] getCellBounds(int precision) {
        // The pair is the latitude span, then the longitude span. A level outside 0..MAX_PRECISION
        // throws ArrayIndexOutOfBoundsException.
        return new double[] { LAT_ERRORS[precision], LON_ERRORS[precision] };
    }

    /**
     * 获取默认精度级别
     * 
     * @return 默认精度级别值
     */
    public static int getDefaultPrecision() {
        return DEFAULT_PRECISION;
    }

    /**
     * 根据经纬度误差确定合适的精度级别
     * 
     * @param latError  纬度误差(度)
     * @param lonError  经度误差(度)
     * @return 网格尺寸均小于误差的最低精度级别，都不满足时返回MAX_PRECISION
     */
    public static int getPrecisionFor(double latError, double lonError) {
        // 遍历可能的精度级别，从低到高
        for (int level = 1; level < MAX_PRECISION; level++) {
            // 检查当前精度级别的网格尺寸是否满足要求
            if (LAT_ERRORS[level] < latError && LON_ERRORS[level] < lonError) {
                // The comparison is strict on both axes. Example: errors of 1 degree fail at level
                // 3 (1.40625 by 1.40625) and match at level 4 (0.17578125 by 0.3515625), so the
                // method returns 4.
                return level;
            }
        }
        // Levels 1 to 23 are the only ones checked. Zero or negative errors never match and end
        // here.
        return MAX_PRECISION; // 默认返回最高层级
    }

    /**
     * 获取北邻编码
     * 
     * @param geoCode 当前 GeoHash 编码
     * @return 北侧相邻编码
     */
    public static String getNorthNeighbor(String geoCode) {
        // Each wrapper passes the full length, so the neighbor has the same length as the input.
        // An empty code throws StringIndexOutOfBoundsException from charAt.
        return findNeighborColumn(geoCode, geoCode.length(), -1);
    }

    /**
     * 获取西邻编码
     * 
     * @param geoCode 当前 GeoHash 编码
     * @return 西侧相邻编码
     */
    public static String getWestNeighbor(String geoCode) {
        return findNeighborRow(geoCode, geoCode.length(), -1);
    }

    /**
     * 获取东邻编码
     * 
     * @param geoCode 当前 GeoHash 编码
     * @return 东侧相邻编码
     */
    public static String getEastNeighbor(String geoCode) {
        // Example: getEastNeighbor("k") moves from NEIGHBORS[4][1] to NEIGHBORS[5][1], giving "m".
        return findNeighborRow(geoCode, geoCode.length(), 1);
    }

    /**
     * 获取南邻编码
     *
     * @param geoCode 当前 GeoHash 编码
     * @return 南侧相邻编码
     */
    public static String getSouthNeighbor(String geoCode) {
        return findNeighborColumn(geoCode, geoCode.length(), 1);
    }

    /**
     * 通过GeoHash前缀查找同层级东西方向的邻居（递归实现）
     * 末尾字符处于边界时，对父级编码递归求邻居，末尾字符回绕到另一侧边界。
     *
     * @param geoCode   当前 GeoHash 编码
     * @param length    参与计算的编码长度
     * @param direction 方向参数(-1表示西邻，1表示东邻)
     * @return 目标层级的东西方向邻居编码
     */
    public static String findNeighborRow(String geoCode, int length, int direction) {
        // 取最后一个字符及其网格位置
        char lastChar = geoCode.charAt(length - 1);
        // Only the first length characters are read, and the result has exactly length characters.
        // A character with no GRID_POSITIONS entry gives null here, and the array read below
        // throws NullPointerException.
        int[] gridPosition = GRID_POSITIONS.get(String.valueOf(lastChar));

        // 根据层级奇偶性进行处理
        if (length % 2 == 1) {
            int verticalPos = gridPosition[1]; // 纬度方向位置(0-3)
            int horizontalPos = gridPosition[0]; // 经度方向位置(0-7)

            // At an edge, the last character wraps to the opposite row of the same column, and the
            // parent code steps one cell in the same direction. A single character has no parent,
            // so it only wraps.
            if (horizontalPos == 0 && direction < 0) { // 处于西侧边界
                return (length == 1) ? String.valueOf(NEIGHBORS[7][verticalPos])
                        : findNeighborRow(geoCode.substring(0, length - 1), length - 1, direction)
                                + NEIGHBORS[7][verticalPos];
            } else if (horizontalPos == 7 && direction > 0) { // 处于东侧边界
                // Example: 'z' sits at row 7, so getEastNeighbor("z") wraps to NEIGHBORS[0][3],
                // which is "b".
                return (length == 1) ? String.valueOf(NEIGHBORS[0][verticalPos])
                        : findNeighborRow(geoCode.substring(0, length - 1), length - 1, direction)
                                + NEIGHBORS[0][verticalPos];
            } else {
                return (direction < 0) ? geoCode.substring(0, length - 1) + NEIGHBORS[horizontalPos - 1][verticalPos]
                        : geoCode.substring(0, length - 1) + NEIGHBORS[horizontalPos + 1][verticalPos];
            }
        } else { // 偶数层级处理，第二维为经度方向位置(0-3)
            // At even lengths the column (0-3) is the east-west position and the row is
            // north-south.
            int horizontalPos = gridPosition[0];
            int verticalPos = gridPosition[1];

            // An even length is at least 2, so a parent always exists and no length == 1 check is
            // needed.
            if (verticalPos == 0 && direction < 0) { // 处于西侧边界
                return findNeighborRow(geoCode.substring(0, length - 1), length - 1, direction)
                        + NEIGHBORS[horizontalPos][3];
            } else if (verticalPos == 3 && direction > 0) { // 处于东侧边界
                // Example: in getEastNeighbor("kb"), 'b' is at column 3. The method recurses to
                // "m" for "k" and appends NEIGHBORS[0][0], giving "m0".
                return findNeighborRow(geoCode.substring(0, length - 1), length - 1, direction)
                        + NEIGHBORS[horizontalPos][0];
            } else {
                return (direction < 0)
                        ? geoCode.substring(0, length - 1) + NEIGHBORS[horizontalPos][verticalPos - 1]
                        : geoCode.substring(0, length - 1) + NEIGHBORS[horizontalPos][verticalPos + 1];
            }
        }
    }

    /**
     * 通过GeoHash前缀查找同层级南北方向的邻居（递归实现）
     * 末尾字符处于边界时，对父级编码递归求邻居，末尾字符回绕到另一侧边界。
     * 
     * @param geoCode   当前 GeoHash 编码
     * @param length    参与计算的编码长度
     * @param direction 方向参数(-1表示北邻，1表示南邻)
     * @return 目标层级的南北方向邻居编码
     */
    public static String findNeighborColumn(String geoCode, int length, int direction) {
        // 取最后一个字符及其网格位置
        char lastChar = geoCode.charAt(length - 1);
        int[] gridPosition = GRID_POSITIONS.get(String.valueOf(lastChar));

        // 根据层级奇偶性进行处理
        if (length % 2 == 1) {
            // South is the lower latitude position, so direction 1 decreases the column here and
            // decreases the row in the even branch.
            int verticalPos = gridPosition[1]; // 纬度方向位置(0-3)
            int horizontalPos = gridPosition[0]; // 经度方向位置(0-7)

            if (verticalPos == 0 && direction > 0) { // 处于南侧边界
                // For a single character, the north and south edges wrap to the opposite edge of
                // the same row.
                return (length == 1) ? String.valueOf(NEIGHBORS[horizontalPos][3])
                        : findNeighborColumn(geoCode.substring(0, length - 1), length - 1, direction)
                                + NEIGHBORS[horizontalPos][3];
            } else if (verticalPos == 3 && direction < 0) { // 处于北侧边界
                return (length == 1) ? String.valueOf(NEIGHBORS[horizontalPos][0])
                        : findNeighborColumn(geoCode.substring(0, length - 1), length - 1, direction)
                                + NEIGHBORS[horizontalPos][0];
            } else {
                // Example: getNorthNeighbor("k") has 'k' at column 1, not at an edge, so it
                // becomes NEIGHBORS[4][2], which is "s".
                return (direction > 0) ? geoCode.substring(0, length - 1) + NEIGHBORS[horizontalPos][verticalPos - 1]
                        : geoCode.substring(0, length - 1) + NEIGHBORS[horizontalPos][verticalPos + 1];
            }
        } else { // 偶数层级处理，第一维为纬度方向位置(0-7)
            int horizontalPos = gridPosition[0];
            int verticalPos = gridPosition[1];

            if (horizontalPos == 0 && direction > 0) { // 处于南侧边界
                return findNeighborColumn(geoCode.substring(0, length - 1), length - 1, direction)
                        + NEIGHBORS[7][verticalPos];
            } else if (horizontalPos == 7 && direction < 0) { // 处于北侧边界
                return findNeighborColumn(geoCode.substring(0, length - 1), length - 1, direction)
                        + NEIGHBORS[0][verticalPos];
            } else {
                return (direction > 0)
                        ? geoCode.substring(0, length - 1) + NEIGHBORS[horizontalPos - 1][verticalPos]
                        : geoCode.substring(0, length - 1) + NEIGHBORS[horizontalPos + 1][verticalPos];
            }
        }
    }

    /**
     * 获取指定精度级别的网格大小(米)
     *
     * @param level 精度级别(0-MAX_PRECISION)
     * @return 包含纬度和经度网格大小的数组[纬度大小, 经度大小]
     */
    public static double[] getCellSizeMeters(int level) {
        // 纬度系数约为111.32km/度，经度系数为111.32km/度*cos(纬度)
        // 使用简化的转换系数(1度≈100km)
        double latMeters = LAT_ERRORS[level] * SCALE;
        double lonMeters = LON_ERRORS[level] * SCALE;
        // Example: level 1 gives {4500000.0, 4500000.0}, and level 2 gives {562500.0, 1125000.0}.
        return new double[] { latMeters, lonMeters };
    }

    /**
     * 根据米级误差获取最接近的精度级别
     *
     * @param latMeters  纬度误差(米)
     * @param lonMeters  经度误差(米)
     * @return 最接近的精度级别(1-MAX_PRECISION)
     */
    public static int getPrecisionForMeters(double latMeters, double lonMeters) {
        // 将米转换为度
        double latDegrees = latMeters / SCALE;
        double lonDegrees = lonMeters / SCALE;

        // Example: 100000 meters on both axes becomes 1 degree, which resolves to level 4.
        return getPrecisionFor(latDegrees, lonDegrees);
    }

    /**
     * 获取指定GeoHash的子网格编码列表
     * <p>
     * 在GeoHash空间划分中，每个编码可以扩展为32个子编码（Base32的32个字符）
     * 本方法返回所有可能的子编码
     *
     * @param prefix 父级GeoHash编码前缀
     * @return 子网格编码数组，按Base32字符顺序排列
     */
    public static String[] getChildHashes(String prefix) {
        String[] childHashes = new String[BASE32_CHARS.length];
        for (int i = 0; i < BASE32_CHARS.length; i++) {
            // Children follow BASE32_CHARS order, so index i ends in the character of value i. A
            // null prefix is concatenated as the text "null".
            childHashes[i] = prefix + BASE32_CHARS[i]; // 拼接子编码
        }
        return childHashes;
    }
}
