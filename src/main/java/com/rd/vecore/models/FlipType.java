/*
 * Four flip choices: none, horizontal, vertical, or both at once.
 */
package com.rd.vecore.models;

/**
 * 翻转类型（序号会被存储）
 */
public enum FlipType {
    FLIP_TYPE_NONE,
    FLIP_TYPE_HORIZONTAL,
    FLIP_TYPE_VERTICAL,
    FLIP_TYPE_VERTICAL_HORIZONTAL
}
