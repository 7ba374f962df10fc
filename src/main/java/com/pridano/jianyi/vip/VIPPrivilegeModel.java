package com.pridano.jianyi.vip;

/**
 * A row of the privilege table: a function and whether average users have it too.
 */
public class VIPPrivilegeModel {
    private String productFunction;
    private boolean averageUser;

    /**
     * VipActivity builds these rows from resource arrays, where the value 1 becomes true.
     */
    public VIPPrivilegeModel(String productFunction, boolean averageUser) {
        this.productFunction = productFunction;
        this.averageUser = averageUser;
    }

    public String getProductFunction() {
        return productFunction;
    }

    public boolean isAverageUser() {
        return averageUser;
    }
}
