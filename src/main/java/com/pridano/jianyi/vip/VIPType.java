package com.pridano.jianyi.vip;

/**
 * A VIP plan: its name, price, original price and a short jingle (may be empty).
 */
public class VIPType {
    private String name;
    private String price;
    private String oldPrice;
    private String jingle;

    /**
     * Prices stay as text, and the selected plan's price goes unchanged to BillingService.pay.
     */
    public VIPType(String name, String price, String oldPrice, String jingle) {
        this.name = name;
        this.price = price;
        this.oldPrice = oldPrice;
        this.jingle = jingle;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getJingle() {
        return jingle;
    }
}
