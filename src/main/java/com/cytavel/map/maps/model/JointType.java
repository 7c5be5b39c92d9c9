package com.cytavel.map.maps.model;

/**
 * 线连接处样式
 */
public enum JointType {
    JOINT_TYPE_BEVEL, JOINT_TYPE_ROUND, JOINT_TYPE_MITER
}
