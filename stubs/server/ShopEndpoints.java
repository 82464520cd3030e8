// Stands in for the app's backend (which can't be had): the merchant's shop catalogue (categoryItems/*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * categoryItems/* : categories and their items (add, list, edit, delete), the items of a sale,
 * and the image uploads for them (Retrofit calls of MerchantApiService).
 */
public final class ShopEndpoints {

    private ShopEndpoints() {
    }

    static void register(MerchantServer s) {
        s.on("categoryItems/getCategory", ShopEndpoints::categories);
        s.on("categoryItems/addCategory", ShopEndpoints::addCategory);
        s.on("categoryItems/editCategory", ShopEndpoints::editCategory);
        s.on("categoryItems/deleteCategory", ShopEndpoints::deleteCategory);
        s.on("categoryItems/getCategoryItems", ShopEndpoints::items);
        s.on("categoryItems/addCategoryItem", ShopEndpoints::addItem);
        s.on("categoryItems/editCategoryItem", ShopEndpoints::editItem);
        s.on("categoryItems/deleteCategoryItem", ShopEndpoints::deleteItem);
        s.on("categoryItems/saleTranItems", ShopEndpoints::saleItems);
        s.on("categoryItems/uploadCategoryImage", c -> MerchantEndpoints.upload(c, "category"));
        s.on("categoryItems/uploadCategoryImageForUpdate", c -> MerchantEndpoints.upload(c, "category"));
        s.on("categoryItems/addItemWithImage", c -> MerchantEndpoints.upload(c, "item"));
        s.on("categoryItems/updateItemWithImage", c -> MerchantEndpoints.upload(c, "item"));
    }

    static JsonObject json(ServerState state, ServerState.Category cat) {
        JsonObject o = new JsonObject();
        o.addProperty("categoryId", cat.categoryId);
        o.addProperty("merchantid", cat.merchantId);
        o.addProperty("nameEn", cat.nameEn);
        o.addProperty("nameDr", cat.nameDr);
        o.addProperty("namePa", cat.namePa);
        o.addProperty("categoryImage", cat.image);
        o.addProperty("items", state.itemCount(cat.categoryId));
        return o;
    }

    static JsonObject json(ServerState.Item i) {
        JsonObject o = new JsonObject();
        o.addProperty("itemId", i.itemId);
        o.addProperty("categoryId", i.categoryId);
        o.addProperty("unitId", i.unitId);
        o.addProperty("unit", i.unit);
        o.addProperty("currencyId", i.currencyId);
        o.addProperty("currency", i.currency);
        o.addProperty("itemName", i.itemName);
        o.addProperty("costPrice", i.costPrice);
        o.addProperty("sellPrice", i.sellPrice);
        o.addProperty("itemAmount", i.itemAmount);
        o.addProperty("description", i.description);
        o.addProperty("itemImage", i.itemImage);
        return o;
    }

    static ServerState.Category ownCategory(ServerCall c, ServerState.Merchant m) throws Exception {
        ServerState.Category cat = c.state.categories.get(ServerCall.num(c.secure(), "categoryId", -1));
        ServerCall.require(cat != null && cat.merchantId == m.merchantId, "Category not found");
        return cat;
    }

    static ServerState.Item ownItem(ServerCall c, ServerState.Merchant m) throws Exception {
        ServerState.Item item = c.state.items.get(ServerCall.num(c.secure(), "itemId", -1));
        ServerCall.require(item != null && item.merchantId == m.merchantId, "Item not found");
        return item;
    }

    /** ENC {userid, merchantId} -> {category: ENC [category...]} */
    static JsonObject categories(ServerCall c) throws Exception {
        ServerState.Merchant m = c.merchant();
        JsonArray list = new JsonArray();
        for (ServerState.Category cat : c.state.categories.values()) {
            if (cat.merchantId == m.merchantId) {
                list.add(json(c.state, cat));
            }
        }
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("category", c.enc(list));
        return reply;
    }

    static void names(ServerState.Category cat, JsonObject d) {
        cat.nameEn = ServerCall.str(d, "nameEn");
        cat.nameDr = ServerCall.str(d, "nameDr");
        cat.namePa = ServerCall.str(d, "namePa");
        if (!ServerCall.str(d, "categoryImage").isEmpty()) {
            cat.image = ServerCall.str(d, "categoryImage");
        }
    }

    /** ENC {userid, merchantId, nameEn, nameDr, namePa, categoryImage} -> {category: ENC category} */
    static JsonObject addCategory(ServerCall c) throws Exception {
        ServerState.Merchant m = c.merchant();
        JsonObject d = c.secure();
        ServerCall.require(!ServerCall.str(d, "nameEn").isEmpty(), "Category name is required");
        ServerState.Category cat = c.state.addCategory(m.merchantId);
        names(cat, d);
        JsonObject reply = ServerCall.ok("Category added");
        reply.addProperty("category", c.enc(json(c.state, cat)));
        return reply;
    }

    /** ENC {userid, merchantId, categoryId, nameEn, nameDr, namePa[, categoryImage]} -> {category: ENC category} */
    static JsonObject editCategory(ServerCall c) throws Exception {
        ServerState.Merchant m = c.merchant();
        ServerState.Category cat = ownCategory(c, m);
        ServerCall.require(!ServerCall.str(c.secure(), "nameEn").isEmpty(), "Category name is required");
        names(cat, c.secure());
        JsonObject reply = ServerCall.ok("Category updated");
        reply.addProperty("category", c.enc(json(c.state, cat)));
        return reply;
    }

    /** ENC {userid, merchantId, categoryId} -> the category and its items are removed. */
    static JsonObject deleteCategory(ServerCall c) throws Exception {
        ServerState.Merchant m = c.merchant();
        ServerState.Category cat = ownCategory(c, m);
        c.state.items.values().removeIf(i -> i.categoryId == cat.categoryId);
        c.state.categories.remove(cat.categoryId);
        return ServerCall.ok("Category deleted");
    }

    /** ENC {userid, merchantId, categoryId} -> {items: ENC [item...]} */
    static JsonObject items(ServerCall c) throws Exception {
        ServerState.Merchant m = c.merchant();
        ServerState.Category cat = ownCategory(c, m);
        JsonArray list = new JsonArray();
        for (ServerState.Item i : c.state.items.values()) {
            if (i.categoryId == cat.categoryId) {
                list.add(json(i));
            }
        }
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("items", c.enc(list));
        return reply;
    }

    static void fields(ServerCall c, ServerState.Item item, JsonObject d) {
        item.itemName = ServerCall.str(d, "itemName");
        item.costPrice = ServerCall.amount(d, "costPrice");
        item.sellPrice = ServerCall.amount(d, "sellPrice");
        item.itemAmount = ServerCall.num(d, "itemAmount", 0);
        item.description = ServerCall.str(d, "description");
        item.unitId = ServerCall.num(d, "unitId", 0);
        item.unit = c.ref.nameOf("units", item.unitId);
        item.currencyId = ServerCall.num(d, "currencyId", 27);
        item.currency = c.ref.nameOf("currencies", item.currencyId);
        if (!ServerCall.str(d, "itemImage").isEmpty()) {
            item.itemImage = ServerCall.str(d, "itemImage");
        }
        ServerCall.require(!item.itemName.isEmpty(), "Item name is required");
    }

    /** ENC {userid, merchantId, categoryId, itemName, costPrice, sellPrice, itemAmount, description, unitId, currencyId, itemImage} -> {item: ENC item} */
    static JsonObject addItem(ServerCall c) throws Exception {
        ServerState.Merchant m = c.merchant();
        ServerState.Category cat = ownCategory(c, m);
        ServerCall.require(!ServerCall.str(c.secure(), "itemName").isEmpty(), "Item name is required");
        ServerState.Item item = c.state.addItem(m.merchantId, cat.categoryId);
        try {
            fields(c, item, c.secure());
        } catch (ServerCall.Refused r) {
            c.state.items.remove(item.itemId);
            throw r;
        }
        JsonObject reply = ServerCall.ok("Item added");
        reply.addProperty("item", c.enc(json(item)));
        return reply;
    }

    /** ENC {userid, merchantId, itemId, itemName, ...} -> {item: ENC item} */
    static JsonObject editItem(ServerCall c) throws Exception {
        ServerState.Merchant m = c.merchant();
        ServerState.Item item = ownItem(c, m);
        ServerState.Item edited = new ServerState.Item();
        edited.itemImage = item.itemImage;
        fields(c, edited, c.secure());
        fields(c, item, c.secure());
        JsonObject reply = ServerCall.ok("Item updated");
        reply.addProperty("item", c.enc(json(item)));
        return reply;
    }

    /** ENC {userid, merchantId, itemId} */
    static JsonObject deleteItem(ServerCall c) throws Exception {
        ServerState.Merchant m = c.merchant();
        c.state.items.remove(ownItem(c, m).itemId);
        return ServerCall.ok("Item deleted");
    }

    /** ENC {userid, historyId} -> {items: ENC [{trans_id, unitId, itemName, totalItem, unitPrice, payableAmount, totalPrice, discount, msg}]} */
    static JsonObject saleItems(ServerCall c) throws Exception {
        ServerState.User u = c.user();
        ServerState.Transaction t = c.state.transaction(ServerCall.num(c.secure(), "historyId", -1));
        ServerCall.require(t != null && t.userId == u.userId, "Transaction not found");
        JsonObject reply = ServerCall.ok("");
        reply.addProperty("items", c.enc(itemsOf(t)));
        return reply;
    }

    /** The sale's items as the app's MTHItem parser reads them. */
    static JsonArray itemsOf(ServerState.Transaction t) {
        JsonArray list = new JsonArray();
        for (JsonElement e : t.items) {
            JsonObject b = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("trans_id", t.id);
            o.addProperty("unitId", ServerCall.str(b, "item_unit"));
            o.addProperty("itemName", ServerCall.str(b, "item_name"));
            o.addProperty("totalItem", ServerCall.num(b, "total_item", 0));
            o.addProperty("unitPrice", ServerCall.str(b, "unit_price"));
            o.addProperty("payableAmount", ServerCall.str(b, "payable_amount"));
            o.addProperty("totalPrice", ServerCall.str(b, "total_price"));
            o.addProperty("discount", ServerCall.str(b, "discount"));
            o.addProperty("msg", t.message);
            list.add(o);
        }
        return list;
    }
}
