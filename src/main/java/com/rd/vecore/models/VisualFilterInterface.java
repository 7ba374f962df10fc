/*
 * Contract for objects whose filters can be replaced as a whole list, by id and parameter values,
 * or by one config; each change may throw InvalidArgumentException.
 */
package com.rd.vecore.models;

import com.rd.vecore.exception.InvalidArgumentException;

import java.util.List;

/**
 * 可设置滤镜的对象
 */
public interface VisualFilterInterface {
    void changeFilterList(List<VisualFilterConfig> filterConfigs) throws InvalidArgumentException;

    void changeFilter(int filterId, float... params) throws InvalidArgumentException;

    void changeFilter(VisualFilterConfig filterConfig) throws InvalidArgumentException;

    List<VisualFilterConfig> getFilterList();
}
