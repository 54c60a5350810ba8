package com.peldatro.fulado.model;

/**
 * 占位类。
 */
public final class Placeholder {
}
