/*
 * Holds one category as Gson maps it from the JSON keys named in each @SerializedName, keeping
 * every value as a string except id. The same type also carries a "categories" list, so one
 * instance can act as a response wrapper whose nested list holds the individual categories. Gson
 * fills fields reflectively, so the getters and setters matter only to code that builds or reads
 * instances by hand.
 */
package quamevex.com.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryModel {
    private int id;
    @SerializedName("category_active")
    private String mCategoryActive;
    @SerializedName("category_id")
    private String mCategoryId;
    @SerializedName("category_image")
    private String mCategoryImage;
    @SerializedName("category_immunity")
    private String mCategoryImmunity;
    @SerializedName("category_name")
    private String mCategoryName;
    @SerializedName("category_order")
    private String mCategoryOrder;
    @SerializedName("category_show_in_apptab")
    private String mCategoryShowInApptab;
    @SerializedName("category_slug")
    private String mCategorySlug;
    /**
     * Has a getter but no setter, so only deserialization sets this value.
     */
    @SerializedName("cats_last_update")
    private String mCatsLastUpdate;
    @SerializedName("categories")
    private List<CategoryModel> mCategories;

    public List<CategoryModel> getCategories() {
        return mCategories;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCategories(List<CategoryModel> categories) {
        this.mCategories = categories;
    }

    public String getCategoryActive() {
        return mCategoryActive;
    }

    public void setCategoryActive(String categoryActive) {
        this.mCategoryActive = categoryActive;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    public String getCategoryImage() {
        return mCategoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.mCategoryImage = categoryImage;
    }

    public String getCategoryImmunity() {
        return mCategoryImmunity;
    }

    public void setCategoryImmunity(String categoryImmunity) {
        this.mCategoryImmunity = categoryImmunity;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public String getCategoryOrder() {
        return mCategoryOrder;
    }

    public void setCategoryOrder(String categoryOrder) {
        this.mCategoryOrder = categoryOrder;
    }

    public String getCategoryShowInApptab() {
        return mCategoryShowInApptab;
    }

    public void setCategoryShowInApptab(String categoryShowInApptab) {
        this.mCategoryShowInApptab = categoryShowInApptab;
    }

    public String getCategorySlug() {
        return mCategorySlug;
    }

    public void setCategorySlug(String categorySlug) {
        this.mCategorySlug = categorySlug;
    }

    public String getCatsLastUpdate() {
        return mCatsLastUpdate;
    }
}
