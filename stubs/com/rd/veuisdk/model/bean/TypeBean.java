// Stand-in for the SDK UI's resource type (outside code that no registry serves): one entry of the
// type list the server sends, {"id": ..., "name": ...}.
package com.rd.veuisdk.model.bean;

public class TypeBean {
    private final String id;
    private final String name;

    public TypeBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
