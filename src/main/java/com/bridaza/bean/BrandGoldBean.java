/*
 * Plain holder of one brand gold row: brand, type, price and purity. All four are kept as text
 * that starts empty, and price and purity are never parsed here.
 */
package com.bridaza.bean;

public class BrandGoldBean {
    private String mBrand = "";
    private String mType = "";
    private String mPrice = "";
    private String mPurity = "";

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getPurity() {
        return mPurity;
    }

    public void setPurity(String purity) {
        mPurity = purity;
    }
}
