/*
 * Holds the metadata of one route: its type, target class, path, group, parameter types, priority
 * and an extra int. Values come from a Route annotation, the static build factories or the
 * chainable setters. Every constructor and factory except the empty one delegates to the
 * seven-argument constructor.
 */
package com.vallator.common.com_router.util;

import com.app.annotation.apt.Route;

import java.util.Map;

/**
 * 路由元数据，路径和类对应的信息
 */
public class RouteMeta {
    private RouteType type;         // Type of route
    private Class<?> destination;   // 路由的目标类
    private String path;            // 路由的路径

    /**
     * Stays -1 only for instances made with the empty constructor; every other constructor assigns
     * the priority it is given.
     */
    private int priority = -1;      // 路由优先级
    private int extra;              // Extra data
    /**
     * Maps parameter names to integer codes. It is left null by the annotation constructor that
     * takes a destination and by the six-argument build.
     */
    private Map<String, Integer> paramsType;  // 路由中的参数类型
    private String group;                     // 路由组

    public RouteMeta() {

    }

    /**
     * Main constructor that the other constructors and both build methods funnel into. It assigns
     * paramsType directly without copying the map.
     */
    public RouteMeta(RouteType type, Class<?> destination, String path, String group, Map<String, Integer> paramsType, int priority, int extra) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
        this.paramsType = paramsType;
        this.priority = priority;
        this.extra = extra;
    }

    /**
     * Takes path, group, priority and extras from the annotation when the target class is known;
     * paramsType stays null.
     */
    public RouteMeta(Route route, Class<?> destination, RouteType type) {
        this(type, destination, route.path(), route.group(), null, route.priority(), route.extras());
    }

    /**
     * Takes the annotation fields when only parameter types are known; destination is null and can
     * be filled in later with setDestination.
     */
    public RouteMeta(Route route, RouteType type, Map<String, Integer> paramsType) {
        this(type, null, route.path(), route.group(), paramsType, route.priority(), route.extras());
    }

    /**
     * Same as the seven-argument build with a null paramsType.
     */
    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group, int priority, int extra) {
        return new RouteMeta(type, destination, path, group, null, priority, extra);
    }

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group, Map<String, Integer> paramsType,
                                  int priority, int extra) {
        return new RouteMeta(type, destination, path, group, paramsType, priority, extra);
    }

    public Class<?> getDestination() {
        return destination;
    }

    public int getExtra() {
        return extra;
    }

    public String getGroup() {
        return group;
    }

    public Map<String, Integer> getParamsType() {
        return paramsType;
    }

    public String getPath() {
        return path;
    }

    public int getPriority() {
        return priority;
    }

    public RouteType getType() {
        return type;
    }

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * RouteMeta().setPath(p).setGroup(g).setPriority(1).
     */
    public RouteMeta setDestination(Class<?> destination) {
        this.destination = destination;
        return this;
    }

    public RouteMeta setExtra(int extra) {
        this.extra = extra;
        return this;
    }

    public RouteMeta setGroup(String group) {
        this.group = group;
        return this;
    }

    public RouteMeta setParamsType(Map<String, Integer> paramsType) {
        this.paramsType = paramsType;
        return this;
    }

    public RouteMeta setPath(String path) {
        this.path = path;
        return this;
    }

    public RouteMeta setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public RouteMeta setType(RouteType type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "RouteMeta{" +
                "type=" + type +
                ", destination=" + destination +
                ", path='" + path + '\'' +
                ", group='" + group + '\'' +
                ", priority=" + priority +
                ", extra=" + extra +
                '}';
    }
}
