package com.pridano.jianyi.tools;

/**
 * A tool of the list: its icon (a drawable resource id) and name.
 */
public class ItemViewModel {
    /**
     * resource is a drawable id, and name is already resolved text rather than a string id.
     */
    private int resource;
    private String name;

    public ItemViewModel(int resource, String name) {
        this.resource = resource;
        this.name = name;
    }

    public int getResource() {
        return resource;
    }

    public String getName() {
        return name;
    }
}
